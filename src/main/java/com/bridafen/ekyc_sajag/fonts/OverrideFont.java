package com.bridafen.ekyc_sajag.fonts;

import android.content.Context;
import android.graphics.Typeface;

/**
 * A font from the app's assets. It is read on first use, not when built, so building one never
 * throws, even before the application exists.
 */
public class OverrideFont {
    private Context context;
    private String assetPath;
    private Typeface typeface;

    public OverrideFont(Context context, String assetPath) {
        this.context = context;
        this.assetPath = assetPath;
    }

    /**
     * The font, or the default typeface when neither context nor application is there or the
     * asset cannot be read.
     */
    public Typeface getTypeface() {
        if (typeface == null) {
            Context ctx = context != null ? context : FontApplication.getContext();
            if (ctx == null) {
                return Typeface.DEFAULT;
            }
            try {
                typeface = Typeface.createFromAsset(ctx.getAssets(), assetPath);
            } catch (RuntimeException e) {
                e.printStackTrace();
                return Typeface.DEFAULT;
            }
        }
        return typeface;
    }
}
