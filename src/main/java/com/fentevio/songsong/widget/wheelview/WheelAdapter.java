package com.fentevio.songsong.widget.wheelview;

/**
 * Items shown by a WheelView, as text.
 */
public interface WheelAdapter {

    /**
     * @return the number of items
     */
    int getItemsCount();

    /**
     * @return the text of the item at the index, or null if there is none
     */
    String getItemText(int index);
}
