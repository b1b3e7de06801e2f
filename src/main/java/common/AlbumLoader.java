/*
 * load runs query on the app's executor, then posts the finished list through app.mainHandler to
 * callback.onLoaded. query walks the MediaStore images and decodes each one twice, first for its
 * bounds and then at a power-of-two sample size. An item whose stream throws is skipped. If the
 * query itself throws, the items gathered so far are still returned.
 */
package common;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import album.AlbumLoadCallback;

import com.renvonix.markermagic.BeltaNexApp;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/** Loads the device's images, with small thumbnails, off the main thread. */
public class AlbumLoader {
    /**
     * The target for the shorter side. calculateSampleSize keeps the shorter side at or above 96
     * px and below 192 px: 1000 px gives a sample size of 8, so 125 px.
     */
    private static final int THUMBNAIL_SIZE = 96;
    private final Context context;
    private final AlbumLoadCallback callback;

    public AlbumLoader(Context context, AlbumLoadCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void load() {
        final BeltaNexApp app = BeltaNexApp.instance;
        app.executor.execute(() -> {
            final List<AlbumItem> items = query();
            // The list is built completely on the executor before it is handed to the main
            // handler.
            app.mainHandler.post(() -> callback.onLoaded(items));
        });
    }

    private List<AlbumItem> query() {
        List<AlbumItem> items = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        // getLong(0) and getString(1) depend on this column order.
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME};
        try (Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, null)) {
            // A null cursor yields an empty list, and try-with-resources closes the cursor on
            // every path.
            while (cursor != null && cursor.moveToNext()) {
                AlbumItem item = new AlbumItem(cursor.getString(1));
                item.uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A bounds-only decode fills outWidth and outHeight without allocating pixels.
                options.inJustDecodeBounds = true;
                // An image that can't be read is left out; the others still load.
                try {
                    // Each decode needs its own stream, because the first decode consumes the
                    // stream.
                    try (InputStream in = resolver.openInputStream(item.uri)) {
                        BitmapFactory.decodeStream(in, null, options);
                    }
                    // If the bounds decode failed, both sizes are -1, which gives a sample size of
                    // 1.
                    options.inSampleSize = Utils.calculateSampleSize(
                            Math.min(options.outWidth, options.outHeight), THUMBNAIL_SIZE);
                    options.inJustDecodeBounds = false;
                    try (InputStream in = resolver.openInputStream(item.uri)) {
                        // decodeStream returns null for data it can't decode, rather than
                        // throwing, so bitmap may be null here.
                        item.bitmap = BitmapFactory.decodeStream(in, null, options);
                    }
                    // An item is added only if both decodes ran without throwing.
                    items.add(item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }
}
