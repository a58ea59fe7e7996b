/*
 * Builds full endpoint URLs by appending fixed paths to Config's base URLs when this class
 * initialises, so reassigning Config fields later leaves these unchanged.
 */
package com.rallevik.addonscreator.config;

public class Constant {
        public static final String GET_SLIDER_URL = Config.API_URL + "get_slider/";
    public static final String GET_PRIVACY = Config.CREATOR_URL + "privacy-policy.html";
    public static final String GET_TERMS_AND_CONDITIONS = Config.CREATOR_URL + "terms-and-conditions.html";

}
