/*
 * name is set on construction; AlbumLoader later fills in uri and bitmap.
 */
package common;

import android.graphics.Bitmap;
import android.net.Uri;

public class AlbumItem {
    public String name;
    public Uri uri;
    public Bitmap bitmap;
    public boolean needsRotation;

    public AlbumItem(String name) {
        this.name = name;
    }
}
