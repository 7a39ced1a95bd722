/*
 * Callback given a loaded bitmap, the ImageView it belongs to, and an error string.
 */
package com.bridafen.ekyc_sajag.www;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.io.Serializable;

public interface ImageProcess extends Serializable {
	void process(Bitmap responseBitmap, ImageView imageView, String error);
}
