package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import app.dorvatia.MainActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Activity result contract chosen by kind. Kind 0 requests several permissions, 1 a single
 * permission, 2 starts a plain intent, 3 creates a document, and any other value launches an
 * IntentSender.
 */
public final class MultiResultContract extends BooleanUtils {
    public final byte kind;

    public MultiResultContract(byte kind) {
        this.kind = kind;
    }

    @Override // BooleanUtils
    public final Intent createIntent(Context mainActivity, Object obj) {
        switch (this.kind) {
            case 0:
                String[] strArr = (String[]) obj;
                // getClass() serves as a null check, so a null argument throws
                // NullPointerException here instead of producing an intent.
                strArr.getClass();
                Intent putExtra = new Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS").putExtra("androidx.activity.result.contract.extra.PERMISSIONS", strArr);
                putExtra.getClass();
                return putExtra;
            case 1:
                String[] strArr2 = new String[1];
                String str = (String) obj;
                str.getClass();
                strArr2[0] = str;
                Intent putExtra2 = new Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS").putExtra("androidx.activity.result.contract.extra.PERMISSIONS", strArr2);
                putExtra2.getClass();
                return putExtra2;
            case 2:
                Intent intent = (Intent) obj;
                intent.getClass();
                return intent;
            case 3:
                ValuePair decryptRequest = (ValuePair) obj;
                decryptRequest.getClass();
                // first holds the suggested file name and second the MIME type.
                Intent type = new Intent("android.intent.action.CREATE_DOCUMENT").addCategory("android.intent.category.OPENABLE").setType((String) decryptRequest.second);
                Intent putExtra3 = type.putExtra("android.intent.extra.TITLE", (String) decryptRequest.first);
                putExtra3.getClass();
                return putExtra3;
            default:
                SenderRequest request = (SenderRequest) obj;
                Intent intent2 = new Intent("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST");
                Intent intent3 = request.fillInIntent;
                if (intent3 != null) {
                    // Activity options travel on the launching intent rather than inside the
                    // fill-in intent, so they are moved out of it.
                    Bundle bundleExtra = intent3.getBundleExtra("androidx.activity.result.contract.extra.ACTIVITY_OPTIONS_BUNDLE");
                    if (bundleExtra != null) {
                        intent2.putExtra("androidx.activity.result.contract.extra.ACTIVITY_OPTIONS_BUNDLE", bundleExtra);
                        intent3.removeExtra("androidx.activity.result.contract.extra.ACTIVITY_OPTIONS_BUNDLE");
                        // When the options came from a fragment, the request is rebuilt without
                        // its fill-in intent.
                        if (intent3.getBooleanExtra("androidx.fragment.extra.ACTIVITY_OPTIONS_BUNDLE", false)) {
                            IntentSender intentSender = request.intentSender;
                            request = new SenderRequest(intentSender, null, request.flagsMask, request.flagsValues);
                        }
                    }
                }
                intent2.putExtra("androidx.activity.result.contract.extra.INTENT_SENDER_REQUEST", request);
                if (FragmentManager.isLoggingEnabled(2)) {
                    intent2.toString();
                }
                return intent2;
        }
    }

    @Override // BooleanUtils
    public final FragmentController getSynchronousResult(Context mainActivity, Object obj) {
        FragmentController fragmentController;
        byte b = this.kind;
        FragmentController fragmentController2 = null;
        switch (b) {
            case 1:
                String str = (String) obj;
                str.getClass();
                // 0 is PERMISSION_GRANTED. If the permission is not granted, null is returned and
                // the request is launched.
                if (ResourceUtils.checkSelfPermission(mainActivity, str) == 0) {
                    fragmentController2 = new FragmentController(Boolean.TRUE);
                }
                return fragmentController2;
            default:
                if (b != 0) {
                    return super.getSynchronousResult(mainActivity, obj);
                }
                String[] strArr = (String[]) obj;
                strArr.getClass();
                // Asking for no permissions gives an empty map at once, with no launch.
                if (strArr.length == 0) {
                    fragmentController = new FragmentController(EmptyMap.INSTANCE);
                } else {
                    for (String permission : strArr) {
                        if (ResourceUtils.checkSelfPermission(mainActivity, permission) != 0) {
                            // A single missing permission means the request must be launched, so
                            // null is returned.
                            return fragmentController2;
                        }
                    }
                    int capacity = CollectionUtils.mapCapacity(strArr.length);
                    // At least 16 buckets, the HashMap default.
                    if (capacity < 16) {
                        capacity = 16;
                    }
                    LinkedHashMap linkedHashMap = new LinkedHashMap(capacity);
                    for (String str2 : strArr) {
                        linkedHashMap.put(str2, Boolean.TRUE);
                    }
                    fragmentController = new FragmentController(linkedHashMap);
                }
                return fragmentController;
        }
    }

    @Override // BooleanUtils
    public final Object parseResult(int i, Intent intent) {
        Boolean valueOf;
        switch (this.kind) {
            case 0:
                // -1 is RESULT_OK. A cancelled or empty result yields an empty map.
                if (i != -1 || intent == null) {
                    return EmptyMap.INSTANCE;
                }
                String[] stringArrayExtra = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");
                int[] intArrayExtra = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
                if (intArrayExtra == null || stringArrayExtra == null) {
                    return EmptyMap.INSTANCE;
                }
                ArrayList arrayList = new ArrayList(intArrayExtra.length);
                // A result of 0 means granted.
                for (int i2 : intArrayExtra) {
                    arrayList.add(Boolean.valueOf(i2 == 0));
                }
                ArrayList permissions = ByteArrays.toList(stringArrayExtra);
                Iterator it = permissions.iterator();
                Iterator it2 = arrayList.iterator();
                ArrayList arrayList2 = new ArrayList(Math.min(CollectionUtils.sizeOrDefault(permissions, 10), CollectionUtils.sizeOrDefault(arrayList, 10)));
                // Pairs names with results by position. Extra entries in the longer array are
                // dropped.
                while (it.hasNext() && it2.hasNext()) {
                    Object next = it.next();
                    Object next2 = it2.next();
                    arrayList2.add(new ValuePair(next, next2));
                }
                return CollectionUtils.toMap(arrayList2);
            case 1:
                if (intent != null && i == -1) {
                    boolean granted = false;
                    int[] intArrayExtra2 = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
                    if (intArrayExtra2 != null) {
                        // The permission counts as granted if any result is 0.
                        for (int i3 : intArrayExtra2) {
                            if (i3 == 0) {
                                granted = true;
                                break;
                            }
                        }
                    }
                    valueOf = granted;
                } else {
                    valueOf = Boolean.FALSE;
                }
                return valueOf;
            case 2:
                return new ActivityResultData(i, intent);
            case 3:
                // Returns the created document's URI, or null when cancelled.
                if (i != -1 || intent == null) {
                    return null;
                }
                return intent.getData();
            default:
                return new ActivityResultData(i, intent);
        }
    }
}
