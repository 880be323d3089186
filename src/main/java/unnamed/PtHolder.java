/*
 * Bundles several unrelated roles in one class, selected by the type byte each constructor stores.
 * The instance methods read the untyped slot fields assuming the layout written by the matching
 * constructor. Type 3 owns a pt-state directory, two maps for rate-limited logging, a
 * session-handle map and a lazy controller value; type 0 holds a Context, a FetchClient, a
 * main-thread Handler, a settings loader and its own lazy value. Type 4 is a request value
 * converted from and back into a RequestBuilder and printed by toString. Type 2 reads a
 * public-suffix database from app assets and releases a latch when done. Every other type holds
 * drawable id tables that getTintList consults, next to static tint and rating-drawable helpers.
 */
package unnamed;

import RalsaLix.Controller;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import app.dorvatia.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

public final class PtHolder {
    /**
     * Role selector: 0, 3 and 4 come from the dedicated constructors, and 2 or any other value
     * comes from the byte constructor; any value other than 2 gets the drawable-table layout.
     */
    public final byte type;
    public final Object slot1;
    public final Object slot2;
    /**
     * slot3 to slot6 are not final because loadDatabase replaces slot3 and slot4 after
     * construction, under a lock on this; the other roles set them once in their constructor.
     */
    public Object slot3;
    public Object slot4;
    public Object slot5;
    public Object slot6;

    public PtHolder(Context context) {
        this.type = 3;
        File file = new File(context.getFilesDir(), "pt-state");
        // mkdirs returns false when the directory already exists, and that result is not checked.
        file.mkdirs();
        this.slot1 = file;
        this.slot2 = new HeaderBuilder(this);
        // slot3 maps a log message to the elapsedRealtime of its last emitted line; slot4 maps the
        // same message to the number of repeats suppressed since then.
        this.slot3 = new HashMap();
        this.slot4 = new HashMap();
        // LazyValue wraps a SwitchSupplier given this holder and selector 5; getController reads
        // the value through it.
        this.slot5 = new LazyValue(new SwitchSupplier(this, (byte) 5));
        // slot6 maps session handle strings to entries, and stopAllSessions drains it.
        this.slot6 = new HashMap();
    }

    /**
     * Emits msg at debug level at most once per 30 seconds for each distinct text, and counts the
     * repeats in between. Example: lines at 0 s, 10 s and 20 s log the first and count two; at 31
     * s the line logs with " (and 2 more since the last such line)" appended. elapsedRealtime is
     * monotonic, so wall-clock changes do not move the window.
     */
    public final void logRateLimited(String msg) {
        long now = SystemClock.elapsedRealtime();
        HashMap hashMap = (HashMap) this.slot3;
        // Both maps are guarded by the slot3 map's monitor; the actual log call runs after the
        // lock is released.
        synchronized (hashMap) {
            Long last = (Long) ((HashMap) this.slot3).get(msg);
            if (last == null || now - last.longValue() >= 30000) {
                ((HashMap) this.slot3).put(msg, Long.valueOf(now));
                // remove rather than get, so the suppressed count restarts at zero for the next
                // window.
                Integer dropped = (Integer) ((HashMap) this.slot4).remove(msg);
                int droppedCount = dropped == null ? 0 : dropped.intValue();
                if (droppedCount > 0) {
                    msg = msg + " (and " + droppedCount + " more since the last such line)";
                }
            } else {
                Integer dropped = (Integer) ((HashMap) this.slot4).get(msg);
                int droppedCount = dropped == null ? 0 : dropped.intValue();
                ((HashMap) this.slot4).put(msg, Integer.valueOf(droppedCount + 1));
                return;
            }
        }
        AppLogger.logger.log('D', "PtManager", msg);
    }

    /**
     * Returns the EntryList.keys entries that have at least one item in bridgesByTransport, in the
     * order of EntryList.keys. It casts slot1 to Context, so it relies on the type 0 layout.
     */
    public final ArrayList collectActiveEntries() {
        EntryList entryList = ListenerRegistry.loadEntries((Context) this.slot1);
        ArrayList active = new ArrayList();
        for (Object entry : EntryList.keys) {
            ViewKey viewKey = (ViewKey) entry;
            Collection entries = (List) entryList.bridgesByTransport.get(viewKey);
            // A key absent from the map counts as empty and is skipped.
            if (entries == null) {
                entries = EmptyList.INSTANCE;
            }
            if (!entries.isEmpty()) {
                active.add(entry);
            }
        }
        return active;
    }

    public final Controller getController() {
        return (Controller) ((LazyValue) this.slot5).get();
    }

    /**
     * Stops each handle in slot6 through the controller, then removes it. An exception from stop
     * is swallowed, so one failing handle neither aborts the loop nor stays in the map.
     */
    public final void stopAllSessions() {
        HashMap sessions = (HashMap) this.slot6;
        Set keys = sessions.keySet();
        for (String handle : (List<String>) CollectionUtils.toList(keys)) {
            try {
                getController().stop(handle);
            } catch (Exception ignored) {
            }
            sessions.remove(handle);
        }
    }

    /**
     * Reverses PtHolder(RequestBuilder) for a type 4 holder: url, method, body and tags are handed
     * back as they are, and the header list is turned back into a header builder.
     */
    public final RequestBuilder newBuilder() {
        RequestBuilder builder = new RequestBuilder(0);
        builder.url = (ParsedUrl) this.slot1;
        builder.method = (String) this.slot2;
        builder.body = (RequestBody) this.slot4;
        builder.tags = (ChatState) this.slot5;
        builder.headers = HeadersUtil.toHeaderBuilder((HeaderList) this.slot3);
        return builder;
    }

    /**
     * Loads the two public-suffix tables from the asset named in slot6 and publishes them into
     * slot3 and slot4. The latch in slot2 counts down in the finally block whether loading
     * succeeds or throws. A waiting thread is therefore released either way, and after a failure
     * it finds slot3 and slot4 still null.
     */
    public final void loadDatabase() throws IOException {
        try {
            BufferedSourceReader resourceReader = new BufferedSourceReader(openSource());
            EchConfigHolder publicSuffixList;
            EchConfigHolder unmodifiableList;
            try {
                // Each table is read as an int followed by a snapshot sized by that int; the first
                // goes to slot3 and the second to slot4.
                publicSuffixList = resourceReader.readSnapshot(resourceReader.readInt());
                unmodifiableList = resourceReader.readSnapshot(resourceReader.readInt());
            } catch (Throwable th) {
                // On a read failure the reader is closed with the original throwable passed along,
                // and that throwable is then rethrown.
                ServiceHelpers.closeFinally(resourceReader, th);
                throw th;
            }
            resourceReader.close();
            // Both fields are assigned under the same lock on this, so a reader that synchronizes
            // on this sees neither table or both.
            synchronized (this) {
                this.slot3 = publicSuffixList;
                this.slot4 = unmodifiableList;
            }
        } finally {
            ((CountDownLatch) this.slot2).countDown();
        }
    }

    /**
     * Opens the asset named by slot6 through the application context kept by
     * PlatformContextHolder, and wraps the stream with a fresh Timeout. Without an AssetManager it
     * reports through ErrorThrower. It uses the unit-test message when Build.FINGERPRINT is null
     * and the disabled-initializer message otherwise.
     */
    public final InputStreamSource openSource() throws IOException {
        ApplicationContextHolder applicationContextHolder = PlatformContextHolder.INSTANCE;
        Context context = applicationContextHolder != null ? applicationContextHolder.getContext() : null;
        AssetManager assets = context != null ? context.getAssets() : null;
        if (assets == null) {
            if (Build.FINGERPRINT == null) {
                ErrorThrower.throwIoAsUnchecked("Platform applicationContext not initialized. Possibly running Android unit test without Robolectric. Android tests should run with Robolectric and call OkHttp.initialize before test");
                return null;
            }
            ErrorThrower.throwIoAsUnchecked("Platform applicationContext not initialized. Startup Initializer possibly disabled, call OkHttp.initialize before test.");
            return null;
        }
        return new InputStreamSource(assets.open((String) this.slot6), new Timeout());
    }

    @Override
    public final String toString() {
        // Only type 4 has a custom form, for example Request{method=GET, url=...,
        // headers=[Accept:text/plain]}. The headers part appears only when the list is non-empty,
        // and every other type falls back to Object.toString.
        switch (this.type) {
            case 4:
                ChatState tags = (ChatState) this.slot5;
                StringBuilder sb = new StringBuilder(32);
                sb.append("Request{method=");
                sb.append((String) this.slot2);
                sb.append(", url=");
                sb.append((ParsedUrl) this.slot1);
                HeaderList headers = (HeaderList) this.slot3;
                if (headers.size() != 0) {
                    sb.append(", headers=[");
                    int i = 0;
                    Iterator it = headers.iterator();
                    while (it.hasNext()) {
                        Object next = it.next();
                        int nextIndex = i + 1;
                        // Guards the running index against int overflow: once it has wrapped
                        // negative, the loop throws ArithmeticException instead of printing
                        // further.
                        if (i < 0) {
                            throw new ArithmeticException("Index overflow has happened.");
                        }
                        ValuePair pair = (ValuePair) next;
                        String name = (String) pair.first;
                        String value = (String) pair.second;
                        // A separator goes before every header except the first.
                        if (i > 0) {
                            sb.append(", ");
                        }
                        sb.append(name);
                        sb.append(':');
                        // Values of headers that SensitiveHeaders flags are replaced by a mask, so
                        // toString never prints them.
                        if (SensitiveHeaders.isSensitive(name)) {
                            value = "██";
                        }
                        sb.append(value);
                        i = nextIndex;
                    }
                    sb.append(']');
                }
                // Tags are printed only when BooleanUtils.equal says they differ from
                // ChatState.EMPTY.
                if (!BooleanUtils.equal(tags, ChatState.EMPTY)) {
                    sb.append(", tags=");
                    sb.append(tags);
                }
                sb.append('}');
                return sb.toString();
            default:
                return super.toString();
        }
    }

    /**
     * Type 0: the Handler posts to the main looper, and the lazy value in slot5 uses
     * SwitchSupplier selector 0 rather than the selector 5 of type 3.
     */
    public PtHolder(Context context, FetchClient coreService) {
        this.type = 0;
        this.slot1 = context;
        this.slot2 = coreService;
        this.slot3 = new Handler(Looper.getMainLooper());
        this.slot4 = new BackgroundSettingsLoader(context, (byte) 0);
        this.slot5 = new LazyValue(new SwitchSupplier(this, (byte) 0));
    }

    /**
     * Classifies an exception by keywords in its lower-cased message and returns a suffix like "
     * (SocketTimeoutException: timeout)", or an empty string for null. Checks run in the order
     * timeout/timed out/deadline, refused, reset, eof/closed, unreachable. So "connection reset
     * after timeout" reports timeout, and a null or unmatched message yields "other". Locale.ROOT
     * keeps the lower-casing independent of the device locale.
     */
    public static String describeError(Exception e) {
        if (e == null) {
            return "";
        }
        String message = e.getMessage();
        String lowerCase = (message != null ? message : "").toLowerCase(Locale.ROOT);
        String category = "timeout";
        if (!StringUtils.contains(lowerCase, "timeout", false) && !StringUtils.contains(lowerCase, "timed out", false) && !StringUtils.contains(lowerCase, "deadline", false)) {
            category = "refused";
            if (!StringUtils.contains(lowerCase, "refused", false)) {
                category = "reset";
                if (!StringUtils.contains(lowerCase, "reset", false)) {
                    if (!StringUtils.contains(lowerCase, "eof", false) && !StringUtils.contains(lowerCase, "closed", false)) {
                        category = "unreachable";
                        if (!StringUtils.contains(lowerCase, "unreachable", false)) {
                            category = "other";
                        }
                    } else {
                        category = "closed";
                    }
                }
            }
        }
        return " (" + e.getClass().getSimpleName() + ": " + category + ")";
    }

    /**
     * Type 4: takes the builder's url, method, body and tags, and builds its headers into a
     * HeaderList. A null url is rejected through ErrorThrower with "url == null".
     */
    public PtHolder(RequestBuilder builder) {
        this.type = 4;
        ParsedUrl parsedUrl = builder.url;
        if (parsedUrl == null) {
            ErrorThrower.throwIllegalStateMessage("url == null");
            throw null;
        }
        this.slot1 = parsedUrl;
        this.slot2 = builder.method;
        this.slot3 = HeadersUtil.buildHeaderList(builder.headers);
        this.slot4 = builder.body;
        this.slot5 = (ChatState) builder.tags;
    }

    /**
     * Type 2 sets up the public-suffix state: an unset AtomicBoolean in slot1, a one-count latch
     * that loadDatabase releases, and the asset name that openSource opens. Any other type gets
     * the drawable id tables, and getTintList reads slot2, slot5 and slot6 among them.
     */
    public PtHolder(byte type) {
        this.type = type;
        switch (type) {
            case 2:
                this.slot1 = new AtomicBoolean(false);
                this.slot2 = new CountDownLatch(1);
                this.slot6 = "PublicSuffixDatabase.list";
                return;
            default:
                this.slot1 = new int[]{R.drawable.abc_textfield_search_default_mtrl_alpha, R.drawable.abc_textfield_default_mtrl_alpha, R.drawable.abc_ab_share_pack_mtrl_alpha};
                this.slot2 = new int[]{R.drawable.abc_ic_commit_search_api_mtrl_alpha, R.drawable.abc_seekbar_tick_mark_material, R.drawable.abc_ic_menu_share_mtrl_alpha, R.drawable.abc_ic_menu_copy_mtrl_am_alpha, R.drawable.abc_ic_menu_cut_mtrl_alpha, R.drawable.abc_ic_menu_selectall_mtrl_alpha, R.drawable.abc_ic_menu_paste_mtrl_am_alpha};
                this.slot3 = new int[]{R.drawable.abc_textfield_activated_mtrl_alpha, R.drawable.abc_textfield_search_activated_mtrl_alpha, R.drawable.abc_cab_background_top_mtrl_alpha, R.drawable.abc_text_cursor_material, R.drawable.abc_text_select_handle_left_mtrl, R.drawable.abc_text_select_handle_middle_mtrl, R.drawable.abc_text_select_handle_right_mtrl};
                this.slot4 = new int[]{R.drawable.abc_popup_background_mtrl_mult, R.drawable.abc_cab_background_internal_bg, R.drawable.abc_menu_hardkey_panel_mtrl_mult};
                this.slot5 = new int[]{R.drawable.abc_tab_indicator_material, R.drawable.abc_textfield_search_material};
                this.slot6 = new int[]{R.drawable.abc_btn_check_material, R.drawable.abc_btn_radio_material, R.drawable.abc_btn_check_material_anim, R.drawable.abc_btn_radio_material_anim};
                return;
        }
    }

    /**
     * Linear scan over the array; an empty array returns false. getTintList uses it to test
     * membership in a drawable table.
     */
    public static boolean containsId(int[] array, int value) {
        for (int i : array) {
            if (i == value) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a four-state tint for a button whose normal color is baseColor. ColorStateList
     * returns the color of the first matching state set, so disabled is checked first. Focused and
     * pressed follow, both using ColorBlender.blend of the highlight and baseColor, and enabled
     * comes last with baseColor itself.
     */
    public static ColorStateList createButtonTint(Context context, int baseColor) {
        int highlight = ViewTintHelper.getAttrColor(context, R.attr.colorControlHighlight);
        int[] colors = {ViewTintHelper.getDisabledAttrColor(context, R.attr.colorButtonNormal), ColorBlender.blend(highlight, baseColor), ColorBlender.blend(highlight, baseColor), baseColor};
        int[][] states = new int[4][];
        states[0] = ViewTintHelper.STATE_DISABLED;
        states[1] = ViewTintHelper.STATE_FOCUSED;
        states[2] = ViewTintHelper.STATE_PRESSED;
        states[3] = ViewTintHelper.STATE_ENABLED;
        return new ColorStateList(states, colors);
    }

    /**
     * Builds a three-layer rating drawable from the star and half-star icons, each at the pixel
     * size of the dimension resource size. The layers get the framework ids background,
     * secondaryProgress and progress, so a progress bar can find them by id.
     */
    public static LayerDrawable createRatingDrawable(DrawableLoader drawableLoader, Context context, int size) {
        int fullBitmapSize = context.getResources().getDimensionPixelSize(size);
        Drawable star = drawableLoader.loadDrawable(context, R.drawable.abc_star_black_48dp);
        Drawable starHalf = drawableLoader.loadDrawable(context, R.drawable.abc_star_half_black_48dp);
        BitmapDrawable backgroundDrawable;
        BitmapDrawable progressDrawable;
        // An icon that is already a BitmapDrawable of exactly that size is reused; otherwise it is
        // drawn into a new ARGB_8888 bitmap of that size. In both branches the background and
        // progress layers share one bitmap.
        if ((star instanceof BitmapDrawable) && star.getIntrinsicWidth() == fullBitmapSize && star.getIntrinsicHeight() == fullBitmapSize) {
            backgroundDrawable = (BitmapDrawable) star;
            progressDrawable = new BitmapDrawable(backgroundDrawable.getBitmap());
        } else {
            Bitmap fullBitmap = Bitmap.createBitmap(fullBitmapSize, fullBitmapSize, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(fullBitmap);
            star.setBounds(0, 0, fullBitmapSize, fullBitmapSize);
            star.draw(canvas);
            backgroundDrawable = new BitmapDrawable(fullBitmap);
            progressDrawable = new BitmapDrawable(fullBitmap);
        }
        // Only the progress layer repeats along x; when its bounds are wider than one star, the
        // bitmap tiles horizontally instead of stretching.
        progressDrawable.setTileModeX(Shader.TileMode.REPEAT);
        BitmapDrawable secondaryDrawable;
        if ((starHalf instanceof BitmapDrawable) && starHalf.getIntrinsicWidth() == fullBitmapSize && starHalf.getIntrinsicHeight() == fullBitmapSize) {
            secondaryDrawable = (BitmapDrawable) starHalf;
        } else {
            Bitmap halfBitmap = Bitmap.createBitmap(fullBitmapSize, fullBitmapSize, Bitmap.Config.ARGB_8888);
            Canvas canvas2 = new Canvas(halfBitmap);
            starHalf.setBounds(0, 0, fullBitmapSize, fullBitmapSize);
            starHalf.draw(canvas2);
            secondaryDrawable = new BitmapDrawable(halfBitmap);
        }
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{backgroundDrawable, secondaryDrawable, progressDrawable});
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.secondaryProgress);
        layerDrawable.setId(2, android.R.id.progress);
        return layerDrawable;
    }

    /**
     * Maps a drawable resource id to its default tint, or null when none applies. Single ids are
     * checked first, then the tables from the byte constructor: slot2 gives colorControlNormal,
     * slot5 gives abc_tint_default and slot6 gives abc_tint_btn_checkable. Color resource results
     * are resolved through ServiceHelpers.getColorStateList at the end.
     */
    public final ColorStateList getTintList(Context context, int drawable) {
        int colorRes;
        if (drawable == R.drawable.abc_edit_text_material) {
            colorRes = R.color.abc_tint_edittext;
        } else if (drawable == R.drawable.abc_switch_track_mtrl_alpha) {
            colorRes = R.color.abc_tint_switch_track;
        } else if (drawable == R.drawable.abc_switch_thumb_material) {
            int[][] states = new int[3][];
            int[] colors = new int[3];
            ColorStateList thumbColors = ViewTintHelper.getAttrColorStateList(context, R.attr.colorSwitchThumbNormal);
            // When the theme gives a stateful thumb color list, its own disabled color and default
            // color are used; otherwise both come from the colorSwitchThumbNormal attribute, the
            // disabled one via getDisabledAttrColor. Checked always uses colorControlActivated.
            if (thumbColors != null && thumbColors.isStateful()) {
                states[0] = ViewTintHelper.STATE_DISABLED;
                colors[0] = thumbColors.getColorForState(states[0], 0);
                states[1] = ViewTintHelper.STATE_CHECKED;
                colors[1] = ViewTintHelper.getAttrColor(context, R.attr.colorControlActivated);
                states[2] = ViewTintHelper.STATE_ENABLED;
                colors[2] = thumbColors.getDefaultColor();
            } else {
                states[0] = ViewTintHelper.STATE_DISABLED;
                colors[0] = ViewTintHelper.getDisabledAttrColor(context, R.attr.colorSwitchThumbNormal);
                states[1] = ViewTintHelper.STATE_CHECKED;
                colors[1] = ViewTintHelper.getAttrColor(context, R.attr.colorControlActivated);
                states[2] = ViewTintHelper.STATE_ENABLED;
                colors[2] = ViewTintHelper.getAttrColor(context, R.attr.colorSwitchThumbNormal);
            }
            return new ColorStateList(states, colors);
        } else {
            if (drawable == R.drawable.abc_btn_default_mtrl_shape) {
                return createButtonTint(context, ViewTintHelper.getAttrColor(context, R.attr.colorButtonNormal));
            }
            if (drawable == R.drawable.abc_btn_borderless_material) {
                // Base color 0 means the enabled state of a borderless button maps to color 0.
                return createButtonTint(context, 0);
            }
            if (drawable == R.drawable.abc_btn_colored_material) {
                return createButtonTint(context, ViewTintHelper.getAttrColor(context, R.attr.colorAccent));
            }
            if (drawable == R.drawable.abc_spinner_mtrl_am_alpha || drawable == R.drawable.abc_spinner_textfield_background_material) {
                colorRes = R.color.abc_tint_spinner;
            } else if (containsId((int[]) this.slot2, drawable)) {
                return ViewTintHelper.getAttrColorStateList(context, R.attr.colorControlNormal);
            } else {
                if (containsId((int[]) this.slot5, drawable)) {
                    colorRes = R.color.abc_tint_default;
                } else if (containsId((int[]) this.slot6, drawable)) {
                    colorRes = R.color.abc_tint_btn_checkable;
                } else if (drawable == R.drawable.abc_seekbar_thumb_material) {
                    colorRes = R.color.abc_tint_seek_thumb;
                } else {
                    return null;
                }
            }
        }
        return ServiceHelpers.getColorStateList(context, colorRes);
    }

    /**
     * Applies the tint as a color filter on the mutated drawable. mutate() gives the drawable its
     * own state, so the filter does not spread to other drawables loaded from the same resource. A
     * null mode falls back to DrawableManager.tintMode, and filter creation is serialized on the
     * DrawableManager class lock.
     */
    public static void applyTint(Drawable drawable, int tint, PorterDuff.Mode tintMode) {
        Drawable mutated = drawable.mutate();
        PorterDuff.Mode resolvedMode = tintMode != null ? tintMode : DrawableManager.tintMode;
        PorterDuffColorFilter filter;
        synchronized (DrawableManager.class) {
            filter = DrawableLoader.createColorFilter(tint, resolvedMode);
        }
        mutated.setColorFilter(filter);
    }
}
