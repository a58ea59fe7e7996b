/*
 * Serializable flags; active may be null, featured_tag starts at 0.
 */
package com.rallevik.addonscreator.models;

import java.io.Serializable;

public class Info implements Serializable {

    public Boolean active;
    public Integer featured_tag = 0;
}
