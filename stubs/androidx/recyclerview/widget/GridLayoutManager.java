// Stand-in for AndroidX's GridLayoutManager: a fixed number of columns.
package androidx.recyclerview.widget;

public class GridLayoutManager extends RecyclerView.LayoutManager {
    static final int COLUMNS = 3;

    @Override
    int columns() {
        return COLUMNS;
    }
}
