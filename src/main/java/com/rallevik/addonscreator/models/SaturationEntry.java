package com.rallevik.addonscreator.models;

import android.graphics.Bitmap;

public class SaturationEntry {

    public String title;
    public Bitmap image;

    /**
     * Pairs a title with a bitmap in public mutable fields set by the constructor.
     */
    public SaturationEntry(String title, Bitmap image) {
        this.title = title;
        this.image = image;
    }

}
