package com.bridafen.ekyc_sajag.www.imageProcessing;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.util.Base64;

import com.bridafen.ekyc_sajag.GlobalClass;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;

/**
 * Base64 conversions of images and documents. Base64 text is written without line breaks.
 */
public class EncodeDecodeImage {
    // JPEG quality, the same as the camera's
    private static final int QUALITY = 75;

    private String base64;
    private Bitmap bitmap;
    private byte[] bytes;

    public EncodeDecodeImage(String base64) {
        this.base64 = base64;
    }

    public EncodeDecodeImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public EncodeDecodeImage(byte[] bytes) {
        this.bytes = bytes;
    }

    public Bitmap getBitMapFromBase64String() {
        byte[] decoded = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decoded, 0, decoded.length);
    }

    /**
     * A bitmap is encoded as JPEG first; raw bytes are encoded as they are.
     */
    public String getBase64StringofImage() {
        byte[] data = bytes;
        if (bitmap != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
            data = out.toByteArray();
        }
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * Encodes the held text itself, e.g. a base64 image becomes base64 of that base64 text.
     */
    public String encodeBase64String() {
        return Base64.encodeToString(base64.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * Deletes the files of all images taken after captureTime (milliseconds since the epoch, the
     * unit of DATE_TAKEN), so the camera's copies in the gallery do not stay behind.
     */
    public static void deleteLastPhotoTaken(long captureTime) {
        try {
            String[] projection = {MediaStore.Images.Media.DATA};
            String selection = MediaStore.Images.Media.DATE_TAKEN + " > ?";
            String[] selectionArgs = {String.valueOf(captureTime)};
            Cursor c = GlobalClass.mainContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection, selection, selectionArgs, null);
            if (c != null) {
                while (c.moveToNext()) {
                    File file = new File(c.getString(0));
                    if (file.exists()) {
                        file.delete();
                    }
                }
                c.close();
            }
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }
}
