/*
 * Two callbacks that each receive the AlbumItem that was clicked or long-clicked.
 */
package ui;

import common.AlbumItem;

public interface ItemClickListener {
    void onClick(AlbumItem item);

    void onLongClick(AlbumItem item);
}
