// Stand-in for AndroidX's RecyclerView: makes a view for every item of its adapter at once and lays
// them out in the columns of its GridLayoutManager, each item at its own layout height. A vertical
// drag scrolls the rows. No recycling.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Sizes each child to one column's width, stacks rows by their tallest child and clamps scrolling
 * to that content height; unlike AndroidX, it has no fling, item animation or change
 * notifications.
 */
public class RecyclerView extends ViewGroup {
    public abstract static class LayoutManager {
        abstract int columns();
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();
    }

    private final int touchSlop;
    private int columns = 1;
    private int contentHeight;
    private float lastY;
    private boolean dragging;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        columns = layoutManager.columns();
        requestLayout();
    }

    public <VH extends ViewHolder> void setAdapter(Adapter<VH> adapter) {
        removeAllViews();
        scrollTo(0, 0);
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // The view type is always 0 here, whereas AndroidX passes the adapter's
            // getItemViewType for each position.
            VH holder = adapter.onCreateViewHolder(this, 0);
            adapter.onBindViewHolder(holder, i);
            addView(holder.itemView);
        }
    }

    /** Places the rows from the top (when place is set) and returns their total height. */
    private int rows(boolean place) {
        int cell = getMeasuredWidth() / columns, top = 0;
        for (int row = 0; row * columns < getChildCount(); row++) {
            int height = 0;
            for (int i = row * columns; i < Math.min(getChildCount(), (row + 1) * columns); i++) {
                View child = getChildAt(i);
                int left = (i % columns) * cell;
                if (place) child.layout(left, top, left + cell, top + child.getMeasuredHeight());
                height = Math.max(height, child.getMeasuredHeight());
            }
            top += height;
        }
        return top;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int width = MeasureSpec.getSize(widthSpec);
        for (int i = 0; i < getChildCount(); i++) {
            int height = getChildAt(i).getLayoutParams().height;
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width / columns, MeasureSpec.EXACTLY),
                    height >= 0 ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY) : MeasureSpec.UNSPECIFIED);
        }
        contentHeight = rows(false);
        setMeasuredDimension(width, resolveSize(contentHeight, heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        rows(true);
        scrollTo(0, getScrollY());
    }

    @Override
    public void scrollTo(int x, int y) {
        // Clamps and scrolls to an absolute offset, unlike AndroidX, whose scrollTo only logs a
        // warning and leaves the position unchanged.
        super.scrollTo(0, Math.max(0, Math.min(y, contentHeight - getHeight())));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastY = event.getY();
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getY() - lastY) > touchSlop) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) lastY = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            scrollBy(0, (int) (lastY - event.getY()));
            lastY = event.getY();
        }
        return true;
    }
}
