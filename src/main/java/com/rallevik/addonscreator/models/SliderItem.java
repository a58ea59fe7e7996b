package com.rallevik.addonscreator.models;

/**
 * One slide of the backend's get_slider/ list: the address of its image.
 */
public class SliderItem {

    /**
     * Passed unchanged to Volley's ImageRequest as the slide's image URL.
     */
    private String image;

    public String getImage() {
        return image;
    }
}
