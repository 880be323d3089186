/*
 * An activity-result contract whose kind byte selects the request. Kind 0 requests several
 * permissions and yields a name-to-granted map. Kind 1 requests one permission and yields a
 * Boolean. Kind 2 passes an Intent through and kind 3 creates an openable document, yielding its
 * Uri. Any other kind launches an IntentSender request. createIntent builds the launch intent and
 * getSynchronousResult can skip the launch when permissions are already held. parseResult turns
 * the returned code and intent into the typed result for the same kind.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

public final class MultiResultContract extends BooleanUtils {
    public final byte kind;

    public MultiResultContract(byte kind) {
        this.kind = kind;
    }

    @Override // BooleanUtils
    public final Intent createIntent(Context context, Object input) {
        switch (this.kind) {
            case 0:
                String[] permissions = (String[]) input;
                permissions.getClass();
                Intent permissionsIntent = new Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS").putExtra("androidx.activity.result.contract.extra.PERMISSIONS", permissions);
                permissionsIntent.getClass();
                return permissionsIntent;
            case 1:
                // A single permission is wrapped in a one-element array, so the intent has the
                // same shape as a kind-0 request.
                String[] singlePermission = new String[1];
                String permission = (String) input;
                permission.getClass();
                singlePermission[0] = permission;
                Intent permissionIntent = new Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS").putExtra("androidx.activity.result.contract.extra.PERMISSIONS", singlePermission);
                permissionIntent.getClass();
                return permissionIntent;
            case 2:
                Intent intent = (Intent) input;
                intent.getClass();
                return intent;
            case 3:
                ValuePair nameAndType = (ValuePair) input;
                nameAndType.getClass();
                // The pair's first value becomes the suggested title and its second the MIME type.
                // Both are cast to String.
                Intent documentIntent = new Intent("android.intent.action.CREATE_DOCUMENT").addCategory("android.intent.category.OPENABLE").setType((String) nameAndType.second).putExtra("android.intent.extra.TITLE", (String) nameAndType.first);
                documentIntent.getClass();
                return documentIntent;
            default:
                SenderRequest request = (SenderRequest) input;
                Intent senderIntent = new Intent("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST");
                Intent fillInIntent = request.fillInIntent;
                if (fillInIntent != null) {
                    // An options bundle found on the fill-in intent is moved onto the outer intent
                    // and removed from the fill-in. This happens only when the bundle is present.
                    Bundle bundleExtra = fillInIntent.getBundleExtra("androidx.activity.result.contract.extra.ACTIVITY_OPTIONS_BUNDLE");
                    if (bundleExtra != null) {
                        senderIntent.putExtra("androidx.activity.result.contract.extra.ACTIVITY_OPTIONS_BUNDLE", bundleExtra);
                        fillInIntent.removeExtra("androidx.activity.result.contract.extra.ACTIVITY_OPTIONS_BUNDLE");
                        // When the fragment flag is set, the request is rebuilt without its
                        // fill-in intent, keeping the sender, flags mask and flag values.
                        if (fillInIntent.getBooleanExtra("androidx.fragment.extra.ACTIVITY_OPTIONS_BUNDLE", false)) {
                            request = new SenderRequest(request.intentSender, null, request.flagsMask, request.flagsValues);
                        }
                    }
                }
                senderIntent.putExtra("androidx.activity.result.contract.extra.INTENT_SENDER_REQUEST", request);
                if (FragmentManager.isLoggingEnabled(Log.VERBOSE)) {
                    senderIntent.toString();
                }
                return senderIntent;
        }
    }

    @Override // BooleanUtils
    public final FragmentController getSynchronousResult(Context context, Object input) {
        FragmentController fragmentController;
        byte kind = this.kind;
        FragmentController grantedResult = null;
        switch (kind) {
            case 1:
                String requested = (String) input;
                requested.getClass();
                // If the permission is not granted, null is returned and the request is launched.
                if (ResourceUtils.checkSelfPermission(context, requested) == PackageManager.PERMISSION_GRANTED) {
                    grantedResult = new FragmentController(Boolean.TRUE);
                }
                return grantedResult;
            default:
                // Kinds other than 0 and 1 defer to the superclass default.
                if (kind != 0) {
                    return super.getSynchronousResult(context, input);
                }
                String[] permissions = (String[]) input;
                permissions.getClass();
                // An empty permission array resolves at once to an empty map, with no launch.
                if (permissions.length == 0) {
                    fragmentController = new FragmentController(EmptyMap.INSTANCE);
                } else {
                    for (String permission : permissions) {
                        // A single missing permission returns null, so the request is launched for
                        // the whole array, not just the missing ones.
                        if (ResourceUtils.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                            return grantedResult;
                        }
                    }
                    // The capacity is whatever mapCapacity gives for the permission count, raised
                    // to 16 if smaller.
                    int capacity = CollectionUtils.mapCapacity(permissions.length);
                    if (capacity < 16) {
                        capacity = 16;
                    }
                    // LinkedHashMap keeps the request order, and a permission listed twice ends up
                    // as one key.
                    LinkedHashMap linkedHashMap = new LinkedHashMap(capacity);
                    for (String permission : permissions) {
                        linkedHashMap.put(permission, Boolean.TRUE);
                    }
                    fragmentController = new FragmentController(linkedHashMap);
                }
                return fragmentController;
        }
    }

    @Override // BooleanUtils
    public final Object parseResult(int resultCode, Intent intent) {
        Boolean granted;
        switch (this.kind) {
            case 0:
                // A cancelled or empty result yields an empty map.
                if (resultCode != Activity.RESULT_OK || intent == null) {
                    return EmptyMap.INSTANCE;
                }
                String[] stringArrayExtra = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");
                int[] intArrayExtra = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
                // Without both the name array and the result array there is nothing to pair, so
                // the map is empty.
                if (intArrayExtra == null || stringArrayExtra == null) {
                    return EmptyMap.INSTANCE;
                }
                ArrayList grants = new ArrayList(intArrayExtra.length);
                for (int grantResult : intArrayExtra) {
                    grants.add(Boolean.valueOf(grantResult == PackageManager.PERMISSION_GRANTED));
                }
                ArrayList permissions = ByteArrays.toList(stringArrayExtra);
                Iterator it = permissions.iterator();
                Iterator it2 = grants.iterator();
                // Names and results are zipped, stopping at the shorter list. For example, three
                // names and two results give two entries and the third name is dropped.
                ArrayList pairs = new ArrayList(Math.min(CollectionUtils.sizeOrDefault(permissions, 10), CollectionUtils.sizeOrDefault(grants, 10)));
                while (it.hasNext() && it2.hasNext()) {
                    pairs.add(new ValuePair(it.next(), it2.next()));
                }
                return CollectionUtils.toMap(pairs);
            case 1:
                if (intent != null && resultCode == Activity.RESULT_OK) {
                    boolean anyGranted = false;
                    int[] grantResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
                    if (grantResults != null) {
                        // The permission counts as granted if any result is PERMISSION_GRANTED.
                        for (int grantResult : grantResults) {
                            if (grantResult == PackageManager.PERMISSION_GRANTED) {
                                anyGranted = true;
                                break;
                            }
                        }
                    }
                    // A missing result array leaves anyGranted false, so the answer is false.
                    granted = anyGranted;
                } else {
                    // A non-OK code or a null intent is reported as not granted rather than null.
                    granted = Boolean.FALSE;
                }
                return granted;
            case 2:
                return new ActivityResultData(resultCode, intent);
            case 3:
                if (resultCode != Activity.RESULT_OK || intent == null) {
                    // A cancelled or empty result gives null. Otherwise the returned intent's data
                    // Uri is the created document.
                    return null;
                }
                return intent.getData();
            default:
                return new ActivityResultData(resultCode, intent);
        }
    }
}
