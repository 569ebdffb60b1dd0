/*
 * When a gallery scroll settles, writes the first completely visible item's position into the
 * gallery's currentIndex field. No other field of the gallery is changed.
 */
package com.telralor.game.ui.common.gallery;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Keeps the gallery's current index at the item shown once a scroll comes to rest.
 */
class GalleryScrollListener extends RecyclerView.OnScrollListener {
    final GalleryView gallery;
    final LinearLayoutManager layoutManager;

    GalleryScrollListener(GalleryView gallery, LinearLayoutManager layoutManager) {
        this.gallery = gallery;
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // NO_POSITION comes back when no item is fully on screen, for example a rest between two
        // items. In that case currentIndex keeps its old value.
        int shown = layoutManager.findFirstCompletelyVisibleItemPosition();
        // Only the idle state updates the index. Dragging and settling states pass through without
        // changing it.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && shown != RecyclerView.NO_POSITION) {
            gallery.currentIndex = shown;
        }
    }
}
