/*
 * Describes one row of the main menu: a name, a description, an image given either as a resource
 * id or as a bitmap, an optional click listener and a MenuType. The first constructor takes a
 * resource id and a listener. The second takes a bitmap and leaves the id at NO_RESOURCE_ID and
 * the listener null until setOnClickListener is called.
 */
package com.rallevik.addonscreator.models;

import android.graphics.Bitmap;
import android.view.View;

public class MainItem {

    private String menuName, menuDescription;

    /**
     * Zero marks that no drawable resource was given; it is declared per instance rather than
     * static, but its value is fixed.
     */
    public final int NO_RESOURCE_ID = 0;

    private int imageResourceId = NO_RESOURCE_ID;

    private View.OnClickListener onClickListener;

    private Bitmap imageResource;

    /**
     * Set only by the constructors and read through menuType(); it has no setter.
     */
    private MenuType menuType;

    public enum MenuType {
        ADOON_MENU,
        ITEM_MENU
    }

    public MainItem(int imageResourceId,
                    String menuName,
                    String menuDescription,
                    View.OnClickListener onClickListener,
                    MenuType menuType) {
        this.imageResourceId = imageResourceId;
        this.menuName = menuName;
        this.menuDescription = menuDescription;
        this.onClickListener = onClickListener;
        this.menuType = menuType;
    }

    public MainItem(Bitmap image,
                    String menuName,
                    String menuDescription,
                    MenuType menuType) {
        this.imageResource = image;
        this.menuName = menuName;
        this.menuDescription = menuDescription;
        this.menuType = menuType;
    }


    public void setImageResourceId(int imageResourceId) {
        this.imageResourceId = imageResourceId;
    }

    public int getImageResourceId() {
        return imageResourceId;
    }

    public Bitmap getImageResource() {
        return imageResource;
    }

    public String getMenuDescription() {
        return menuDescription;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public void setMenuDescription(String menuDescription) {
        this.menuDescription = menuDescription;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }


    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public MenuType menuType(){
        return menuType;
    }

}
