/*
 * Wraps one of three private SharedPreferences files, chosen by the constructor's kind byte, and
 * reads and writes typed values in it. Those values are a random salt, service flags, transport
 * settings with a custom line list, and a screen-off mode with two counters. Readers substitute
 * defaults for missing, unknown or negative values. Writers go through an Editor and commit
 * synchronously. getSplitConfig and getSyncState both read the key "mode", so each getter only
 * fits the file it was written for.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

public final class SettingsStore {
    public final SharedPreferences preferences;

    /**
     * Synchronized so that two first callers on this instance cannot each create and store a
     * different salt.
     */
    public final synchronized byte[] getOrCreateTagSalt() {
        String stored = this.preferences.getString("tag_salt", null);
        if (stored != null) {
            try {
                // NO_WRAP, matching the encoder below.
                return Base64.decode(stored, Base64.NO_WRAP);
            } catch (IllegalArgumentException ignored) {
            }
        }
        // The 16 random bytes are stored before they are returned, so later calls decode the same
        // bytes.
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putString("tag_salt", Base64.encodeToString(salt, Base64.NO_WRAP));
        editor.commit();
        return salt;
    }

    public final PrefsState getSettings() {
        SharedPreferences sharedPreferences = this.preferences;
        // Missing keys default to enabled, no start at boot, restart watch on and not wanted
        // running.
        return new PrefsState(sharedPreferences.getBoolean("enabled", true), sharedPreferences.getBoolean("start_at_boot", false), sharedPreferences.getBoolean("restart_watch", true), sharedPreferences.getBoolean("want_running", false));
    }

    public final TorSettings getSplitConfig() {
        SharedPreferences sharedPreferences = this.preferences;
        List list = null;
        String modeName = sharedPreferences.getString("mode", null);
        String custom = sharedPreferences.getString("custom", null);
        int i = 0;
        boolean reducedPadding = sharedPreferences.getBoolean("reduced_padding", false);
        List defaults = Collections.emptyList();
        // A missing or unrecognised mode name becomes AUTO.
        TransportMode mode = ModeLookup.torModeOf(modeName);
        TransportMode autoMode = TransportMode.AUTO;
        if (mode == null) {
            mode = autoMode;
        }
        List lines;
        try {
            // "custom" holds a JSON array of strings, and an absent value counts as "[]". Any
            // parse error yields the empty defaults list instead.
            JSONArray array = new JSONArray(custom == null ? "[]" : custom);
            IntSpan range = ServiceHelpers.until(0, array.length());
            ArrayList read = new ArrayList<>(CollectionUtils.sizeOrDefault(range, 10));
            lines = read;
            Iterator iterator = range.iterator();
            while (((IntSpanIterator) iterator).hasMore) {
                read.add(array.optString(((IntSpanIterator) iterator).nextInt()));
            }
        } catch (Exception e) {
            lines = defaults;
        }
        // Any result other than ValidLines discards the whole list, not just the lines that
        // failed.
        ParseResult result = BridgeLineParser.parseBridgeLines(lines);
        ValidLines parsed;
        if (result instanceof ValidLines) {
            parsed = (ValidLines) result;
        } else {
            parsed = null;
        }
        if (parsed != null) {
            ArrayList items = parsed.lines;
            ArrayList values = new ArrayList<>(CollectionUtils.sizeOrDefault(items, 10));
            int size = items.size();
            while (i < size) {
                Object o = items.get(i);
                i++;
                // Only each parsed BridgeLine's line text is kept.
                values.add(((BridgeLine) o).line);
            }
            list = values;
        }
        if (list == null) {
            list = defaults;
        }
        // Custom mode without usable entries falls back to the automatic defaults
        return mode == TransportMode.CUSTOM && list.isEmpty() ? new TorSettings(autoMode, defaults, reducedPadding) : new TorSettings(mode, list, reducedPadding);
    }

    public final ScreenOffState getSyncState() {
        SharedPreferences sharedPreferences = this.preferences;
        String modeKey = sharedPreferences.getString("mode", null);
        ScreenMode mode = ModeLookup.screenOffModeOf(modeKey);
        // A missing or unknown mode becomes OFF.
        if (mode == null) {
            mode = ScreenMode.OFF;
        }
        long pending = sharedPreferences.getLong("pending", 0L);
        // Negative stored counters read as 0, e.g. -3 becomes 0. The stored value itself is left
        // as it was.
        if (pending < 0) {
            pending = 0;
        }
        long seq = sharedPreferences.getLong("seq", 0L);
        if (seq < 0) {
            seq = 0;
        }
        return new ScreenOffState(mode, pending, seq);
    }

    public final void setSyncState(ScreenOffState state) {
        SharedPreferences.Editor editor = this.preferences.edit();
        // The mode key and both counters are written together in a single commit.
        editor.putString("mode", state.mode.key);
        editor.putLong("pending", state.pending);
        editor.putLong("seq", state.seq);
        editor.commit();
    }

    public SettingsStore(Context context, byte kind) {
        // 1 selects screen_off, 2 tor_settings, any other value background.
        switch (kind) {
            case 1:
                this.preferences = context.getApplicationContext().getSharedPreferences("screen_off", Context.MODE_PRIVATE);
                return;
            case 2:
                this.preferences = context.getApplicationContext().getSharedPreferences("tor_settings", Context.MODE_PRIVATE);
                return;
            default:
                this.preferences = context.getApplicationContext().getSharedPreferences("background", Context.MODE_PRIVATE);
                return;
        }
    }

    /**
     * Each set bit in mask nulls the matching argument, and a null argument leaves its key
     * untouched. For example, mask 5 skips enabled and restartWatch and writes only startAtBoot
     * and wantRunning, if they are non-null.
     */
    public static void updateSettings$default(SettingsStore store, Boolean enabled, Boolean startAtBoot, Boolean restartWatch, Boolean wantRunning, int mask) {
        if ((mask & 1) != 0) {
            enabled = null;
        }
        if ((mask & 2) != 0) {
            startAtBoot = null;
        }
        if ((mask & 4) != 0) {
            restartWatch = null;
        }
        if ((mask & 8) != 0) {
            wantRunning = null;
        }

        SharedPreferences.Editor editor = store.preferences.edit();

        if (enabled != null) {
            editor.putBoolean("enabled", enabled.booleanValue());
        }
        if (startAtBoot != null) {
            editor.putBoolean("start_at_boot", startAtBoot.booleanValue());
        }
        if (restartWatch != null) {
            editor.putBoolean("restart_watch", restartWatch.booleanValue());
        }
        if (wantRunning != null) {
            editor.putBoolean("want_running", wantRunning.booleanValue());
        }
        editor.commit();
    }
}
