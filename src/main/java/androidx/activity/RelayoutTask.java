package androidx.activity;

import ui.AppState;

/** AppState's delayed relayout, among the app's merged Runnable lambdas picked by case. */
public final class RelayoutTask implements Runnable {
    private final int kind;
    private final Object target;

    public RelayoutTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 10: {
                // AppState's delayed relayout after a configuration change.
                AppState st = (AppState) target;
                st.relayoutScheduled = false;
                if (st.pendingRelayout) {
                    st.pendingRelayout = false;
                    st.refreshDisplay();
                    st.needsRefresh = true;
                    st.bar.needsRefresh = true;
                    st.refresh();
                }
            } break;
        }
    }
}
