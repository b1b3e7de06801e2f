// Stand-in for AndroidX's ActivityResultRegistry: each launcher gets its own request code; the
// activity hands results back through dispatchResult.
package androidx.activity.result;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseArray;

import androidx.activity.result.contract.ActivityResultContract;

public class ActivityResultRegistry {
    private static final int FIRST_REQUEST_CODE = 0x100;
    private final Activity activity;
    private final SparseArray<ActivityResultContract> contracts = new SparseArray<>();
    private final SparseArray<ActivityResultCallback> callbacks = new SparseArray<>();

    public ActivityResultRegistry(Activity activity) {
        this.activity = activity;
    }

    public ActivityResultLauncher register(final ActivityResultContract contract, final ActivityResultCallback callback) {
        // Codes count up from 0x100 in registration order, unlike AndroidX, which draws a random
        // code for each key.
        final int requestCode = FIRST_REQUEST_CODE + contracts.size();
        contracts.put(requestCode, contract);
        callbacks.put(requestCode, callback);
        return new ActivityResultLauncher() {
            @Override
            public void launch(Object input) {
                Object known = contract.getSynchronousResult(activity, input);
                if (known != null) {
                    callback.onActivityResult(known);
                    return;
                }
                Intent intent = contract.createIntent(activity, input);
                if (ActivityResultContract.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction()))
                    activity.requestPermissions(
                            intent.getStringArrayExtra(ActivityResultContract.EXTRA_PERMISSIONS), requestCode);
                else
                    activity.startActivityForResult(intent, requestCode);
            }
        };
    }

    /** Hands a result to its launcher's callback; false when the code is not a launcher's. */
    public boolean dispatchResult(int requestCode, int resultCode, Intent data) {
        ActivityResultContract contract = contracts.get(requestCode);
        if (contract == null) return false;
        callbacks.get(requestCode).onActivityResult(contract.parseResult(resultCode, data));
        return true;
    }
}
