package androidx.appcompat.widget;

import android.view.View;

import com.renvonix.markermagic.MainFragment;

/** MainFragment's layout-change listeners, merged and picked by case. */
public final class MainFragmentLayoutListener implements View.OnLayoutChangeListener {
    private final int kind;
    private final Object target;

    public MainFragmentLayoutListener(int kind, Object target) {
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
