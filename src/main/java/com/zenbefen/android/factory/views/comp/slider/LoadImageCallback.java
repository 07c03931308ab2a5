package com.zenbefen.android.factory.views.comp.slider;

/**
 * Fills one page of a slider: the caller loads its picture into the page's ImageView.
 */
public interface LoadImageCallback {
    void loadImage(int pos, SliderImageViewItem item);
}
