/*
 * Receives the result of the read-images permission request. Only a Boolean TRUE result navigates
 * from MainFragment to the album destination; false, null or any other value does nothing.
 */
package callback;

import androidx.activity.result.ActivityResultCallback;
import androidx.navigation.fragment.NavHostFragment;

import com.renvonix.markermagic.MainFragment;
import com.renvonix.markermagic.R;

/** With the read-images permission granted, takes MainFragment's user to the album. */
public class PermissionCallback implements ActivityResultCallback {
    private final MainFragment fragment;

    public PermissionCallback(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onActivityResult(Object granted) {
        if (Boolean.TRUE.equals(granted))
            NavHostFragment.findNavController(fragment).navigate(R.id.albumFragment);
    }
}
