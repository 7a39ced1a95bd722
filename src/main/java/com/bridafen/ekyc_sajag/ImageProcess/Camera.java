/*
 * Builder collects the capture options, each with a default, and build fixes the photo's file path
 * from them at once. takePicture must run first, and the activity's onActivityResult must come
 * back with the request code, before getCameraBitmap reads the file. getCameraBitmap then decodes
 * the photo through ImageCompression.decode and writes it back over the same file.
 */
package com.bridafen.ekyc_sajag.ImageProcess;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.bridafen.ekyc_sajag.www.imageProcessing.ImageCompression;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes a photo with the device's camera app into <external storage>/<directory>/<name>.<format>
 * and reads it back scaled to the image height. The result reaches the activity's
 * onActivityResult with the take-photo request code.
 */
public class Camera {
    private Activity activity;
    private int requestCode;
    private int compression;
    private int imageHeight;
    private boolean resetToCorrectOrientation;
    private String imageFormat;
    private File imageFile;

    private Camera(Builder builder, Activity activity) {
        this.activity = activity;
        requestCode = builder.requestCode;
        compression = builder.compression;
        imageHeight = builder.imageHeight;
        resetToCorrectOrientation = builder.resetToCorrectOrientation;
        imageFormat = builder.imageFormat;
        // With the default empty directory the photo lies directly under the external storage
        // root; directory "kyc", name "pan" and format "jpg" give <external storage>/kyc/pan.jpg.
        File dir = new File(Environment.getExternalStorageDirectory(), builder.directory);
        imageFile = new File(dir, builder.name + "." + imageFormat);
    }

    public File getImageFile() {
        return imageFile;
    }

    /**
     * Starts the camera app; it writes the photo through this app's file provider.
     */
    public void takePicture() throws IOException {
        File dir = imageFile.getParentFile();
        // mkdirs also returns false when the folder already exists, so isDirectory is checked
        // first and only a real failure to create throws.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        // The authority is the package name plus ".provider" and must match a FileProvider
        // declared by the app, or getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider", imageFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Without these grants the camera app could not write the photo into this app's URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The photo no taller than the image height, upright when so built; the file is rewritten
     * with the compression quality.
     */
    public Bitmap getCameraBitmap() throws IOException {
        Bitmap bitmap = ImageCompression.decode(activity, Uri.fromFile(imageFile), imageHeight, resetToCorrectOrientation);
        // Only "png", in any letter case, is written as PNG; every other format string, "jpeg"
        // included, is written as JPEG.
        Bitmap.CompressFormat format = imageFormat.equalsIgnoreCase("png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        // Try-with-resources closes the stream even when compress fails. Since the file is
        // overwritten, a second call decodes the already recompressed photo.
        try (FileOutputStream out = new FileOutputStream(imageFile)) {
            bitmap.compress(format, compression, out);
        }
        return bitmap;
    }

    public static class Builder {
        /**
         * Must match the request code that the activity's onActivityResult checks for the photo.
         */
        private int requestCode = 1;
        private String directory = "";
        private String name = "photo";
        private String imageFormat = "jpg";
        /**
         * Quality runs from 0 to 100; PNG output ignores it, as PNG is lossless.
         */
        private int compression = 100;
        private int imageHeight = ImageCompression.IMAGE_HEIGHT;
        private boolean resetToCorrectOrientation;

        public Builder resetToCorrectOrientation(boolean reset) {
            resetToCorrectOrientation = reset;
            return this;
        }

        public Builder setTakePhotoRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Builder setDirectory(String directory) {
            this.directory = directory;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setImageFormat(String imageFormat) {
            this.imageFormat = imageFormat;
            return this;
        }

        public Builder setCompression(int compression) {
            this.compression = compression;
            return this;
        }

        public Builder setImageHeight(int imageHeight) {
            this.imageHeight = imageHeight;
            return this;
        }

        /**
         * The file path is computed here, so Builder changes made after build do not affect this
         * Camera.
         */
        public Camera build(Activity activity) {
            return new Camera(this, activity);
        }
    }
}
