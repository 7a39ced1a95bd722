package com.bridafen.ekyc_sajag.fonts;

/**
 * Paths of the app's fonts under src/main/assets.
 */
public class Fonts {
    public static final String Font_Verdana = "fonts/verdana.ttf";
}
