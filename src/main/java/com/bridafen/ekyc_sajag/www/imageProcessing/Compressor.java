package com.bridafen.ekyc_sajag.www.imageProcessing;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.IOException;

/**
 * Reads a gallery or cropped image back from its file, compressed as ImageCompression does.
 */
public class Compressor extends ImageCompression {

    public Compressor(Context context, Uri uri) {
        super(context, uri);
    }

    public Bitmap compressToBitmap() throws IOException {
        return getCompressedImageBitMap();
    }
}
