package androidx.appcompat.widget;

import android.view.View;

import com.renvonix.markermagic.MainFragment;

/** The app's merged layout-change listeners, picked by case. */
public final class t2_2 implements View.OnLayoutChangeListener {
    private final int kind;
    private final Object target;

    public t2_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom,
            int oldLeft, int oldTop, int oldRight, int oldBottom) {
        switch (kind) {
            case 2:
                // MainFragment's button bar has its size: store it once.
                view.removeOnLayoutChangeListener(this);
                MainFragment.Companion.onLayoutChanged((MainFragment) target);
                break;
        }
    }
}
