/*
 * A static holder that cannot be instantiated and passes child-view lookups by id straight to
 * Utils.findChildViewById.
 */
package util;

import android.view.View;

import common.Utils;

public final class ViewBindingUtils {
    private ViewBindingUtils() {}

    public static View findChildViewById(View root, int id) {
        return Utils.findChildViewById(root, id);
    }
}
