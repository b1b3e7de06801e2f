package storage;

import android.content.Intent;

import com.renvonix.markermagic.R;

import ui.AppState;

public final class StorageHelper {
    private StorageHelper() {}

    /** With the storage permission granted, starts the image pick (request 5) unless it is locked. */
    public static void onGranted(AppState state) {
        if (state.pickImageDisabled) {
            state.showMessage(R.string.lock_on);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        state.activity.startActivityForResult(intent, 5);
    }
}
