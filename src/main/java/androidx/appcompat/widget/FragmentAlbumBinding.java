/*
 * Holds the album screen's root FrameLayout and its RecyclerView, each set once in the
 * constructor.
 */
package androidx.appcompat.widget;

import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

/** The view binding of fragment_album. */
public final class FragmentAlbumBinding {
    public final FrameLayout root;
    public final RecyclerView recyclerView;

    public FragmentAlbumBinding(FrameLayout root, RecyclerView recyclerView) {
        this.root = root;
        this.recyclerView = recyclerView;
    }
}
