/*
 * Holds one selectable entry: a name, an identifier, an image given as a resource id or a bitmap,
 * a mode flag, a count and a tag. Each constructor sets only its own image form, so the other
 * stays 0 or null.
 */
package com.rallevik.addonscreator.models;

import android.graphics.Bitmap;

public class Item {

    private int imageResourceId;
    private String mName;
    /**
     * Set only through the four-argument constructor; the other constructors leave it false.
     */
    private boolean mode;
    private String mIdentifier;
    private Bitmap imageIcon;
    /**
     * Starts at 1 until setCount replaces it.
     */
    private int count = 1;
    /**
     * Every new Item gets "minecraft" until setTag replaces it.
     */
    private String tag = "minecraft";

    public Item(String mName, String mIdentifier, int imageResourceId) {
        this.mName = mName;
        this.mIdentifier = mIdentifier;
        this.imageResourceId = imageResourceId;
    }


    public Item(String mName, String mIdentifier, Bitmap image) {
        this.mName = mName;
        this.mIdentifier = mIdentifier;
        this.imageIcon = image;
    }


    public Item(String mName, String mIdentifier, Bitmap image, boolean mode) {
        this.mName = mName;
        this.mIdentifier = mIdentifier;
        this.imageIcon = image;
        this.mode = mode;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public int getImageResourceId() {
        return imageResourceId;
    }

    public void setImageResourceId(int imageResourceId) {
        this.imageResourceId = imageResourceId;
    }

    public Bitmap getImageIcon() {
        return imageIcon;
    }

    public String getmIdentifier() {
        return mIdentifier;
    }

    public void setImageIcon(Bitmap imageIcon) {
        this.imageIcon = imageIcon;
    }

    public void setmIdentifier(String mIdentifier) {
        this.mIdentifier = mIdentifier;
    }

    public boolean isMode() {
        return mode;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }


}
