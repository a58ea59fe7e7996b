/*
 * Holds public, non-final static base URLs that the admin, API and creator endpoint strings are
 * built from.
 */
package com.rallevik.addonscreator.config;

public class Config {
    public static String
            /**
             * base url
             */
        ADMIN_PANEL_URL = "https://addons-backend.example/admin/",
            API_URL = "https://addons-backend.example/api/",
            CREATOR_URL = "https://addons-backend.example/creator/";
}
