/*
 * A raw-typed contract: the input must be a String permission name, and the result is a Boolean.
 * createIntent asks for that single permission, and parseResult reads the grant from the returned
 * intent. getSynchronousResult skips the request when the permission is already held.
 */
package contract;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.activity.result.contract.ActivityResultContract;

/** Asks for one permission (the input's name); the output is whether it is granted. */
public class PermissionContract extends ActivityResultContract {
    @Override
    public Intent createIntent(Context context, Object input) {
        // The single name is wrapped in a one-element array.
        return new Intent(ACTION_REQUEST_PERMISSIONS).putExtra(EXTRA_PERMISSIONS, new String[] {(String) input});
    }

    @Override
    public Object parseResult(int resultCode, Intent intent) {
        int[] grants = intent == null ? null : intent.getIntArrayExtra(EXTRA_PERMISSION_GRANT_RESULTS);
        // A null intent, a missing array or an empty array each give false, and only the first
        // grant is read.
        return grants != null && grants.length > 0 && grants[0] == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public Object getSynchronousResult(Context context, Object input) {
        // Only an already granted permission gives a result here; otherwise null lets the request
        // go ahead.
        return context.checkSelfPermission((String) input) == PackageManager.PERMISSION_GRANTED ? Boolean.TRUE : null;
    }
}
