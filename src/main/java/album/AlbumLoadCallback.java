/*
 * Takes a loaded album list to an AlbumFragment. With kind 0 it stores the list on the fragment
 * and, if the fragment's grid exists, sets an adapter on it; any other kind does nothing. The
 * adapter shows each item as a centre-cropped thumbnail and passes taps and long presses back to
 * the fragment with that item. Holder only wraps the item view.
 */
package album;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvonix.markermagic.AlbumFragment;

import common.AlbumItem;

import java.util.List;

/** The app's merged album-load callbacks, picked by case. */
public final class AlbumLoadCallback {
    private final int kind;
    private final Object target;

    public AlbumLoadCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public void onLoaded(List<AlbumItem> items) {
        switch (kind) {
            case 0: {
                // AlbumFragment: show the images in its grid.
                AlbumFragment fragment = (AlbumFragment) target;
                // The list is stored before the null check, so the fragment holds it even when
                // there is no grid to show it yet.
                fragment.albumList = items;
                if (fragment.recyclerView != null) fragment.recyclerView.setAdapter(new Adapter(fragment, items));
            } break;
        }
    }

    private static final class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }

    /** One square thumbnail an image; a tap and a long press go to the fragment. */
    private static final class Adapter extends RecyclerView.Adapter<Holder> {
        private final AlbumFragment fragment;
        private final List<AlbumItem> items;

        Adapter(AlbumFragment fragment, List<AlbumItem> items) {
            this.fragment = fragment;
            this.items = items;
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView view = new ImageView(parent.getContext());
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The cell fills the width, and its height is 96 dp in pixels: at density 2.0 that is
            // 192 px.
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (96 * parent.getResources().getDisplayMetrics().density)));
            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            final AlbumItem item = items.get(position);
            ImageView view = (ImageView) holder.itemView;
            view.setImageBitmap(item.bitmap);
            view.setContentDescription(item.name);
            // Listeners are set again on every bind, so a recycled view reports its new item and
            // not its old one.
            view.setOnClickListener(v -> fragment.onClick(item));
            view.setOnLongClickListener(v -> {
                fragment.onLongClick(item);
                // Returning true consumes the long press, so no click follows it.
                return true;
            });
        }

        @Override
        public int getItemCount() {
            // The count is read on each call from the list that the fragment also holds in
            // albumList.
            return items.size();
        }
    }
}
