package com.bridafen.ekyc_sajag.www.imageProcessing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a photo back from its file, scaled down to the app's image height and turned upright.
 */
public class ImageCompression {
    public static final int IMAGE_HEIGHT = 816;

    private Context context;
    private Uri uri;

    public ImageCompression(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    public Bitmap getCompressedImageBitMap() throws IOException {
        return decode(context, uri, IMAGE_HEIGHT, true);
    }

    /**
     * Decodes the image at uri no taller than height, keeping its aspect ratio. With upright set,
     * the EXIF orientation is applied first. Throws when the file is missing or not an image.
     */
    public static Bitmap decode(Context context, Uri uri, int height, boolean upright) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        // halve while the shorter side stays at least twice the height, so either turn is sharp
        int shorter = Math.min(options.outWidth, options.outHeight);
        options.inSampleSize = 1;
        while (shorter / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) {
            throw new IOException("Not an image: " + uri);
        }
        if (upright) {
            int degrees = 0;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                switch (new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        degrees = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        degrees = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        degrees = 270;
                        break;
                }
            }
            if (degrees != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(degrees);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
        }
        if (bitmap.getHeight() > height) {
            int width = Math.max(1, bitmap.getWidth() * height / bitmap.getHeight());
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        return bitmap;
    }
}
