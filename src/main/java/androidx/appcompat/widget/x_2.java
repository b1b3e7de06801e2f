package androidx.appcompat.widget;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

/** The view binding of fragment_album. */
public final class x_2 {
    public final View b;
    public final View c_3;

    public x_2(FrameLayout root, RecyclerView recyclerView) {
        this.b = root;
        this.c_3 = recyclerView;
    }
}
