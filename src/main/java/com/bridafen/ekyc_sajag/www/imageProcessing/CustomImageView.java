/*
 * Zooms and pans the drawn image by editing one Matrix and reapplying it with setImageMatrix after
 * each change. sharedConstructing creates the ScaleGestureDetector; until it is called,
 * onTouchEvent and onSizeChanged keep plain ImageView behaviour. Pinches multiply a tracked scale
 * and clamp it, and single-finger drags translate by the distance from the last touch point.
 */
package com.bridafen.ekyc_sajag.www.imageProcessing;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView whose image can be zoomed with two fingers (1x to 4x of the fitted size) and moved
 * with one. Zoom is switched on by sharedConstructing, after the image is set.
 */
public class CustomImageView extends ImageView {
    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 4f;

    private Matrix matrix = new Matrix();
    /**
     * Zoom relative to the fitted image, kept within MIN_SCALE to MAX_SCALE by onScale and reset
     * to 1 by fitImage.
     */
    private float scale = 1f;
    private PointF last = new PointF();
    private ScaleGestureDetector scaleDetector;

    public CustomImageView(Context context) {
        super(context);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Switches zoom on and fits the image in the view. Calling it again starts over from the
     * fitted image.
     */
    public void sharedConstructing(Context context) {
        setClickable(true);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The new scale is clamped first and only the ratio is applied: at scale 3.5 a
                // gesture factor of 2 gives newScale 4 and a post-scale of 4/3.5, about 1.14,
                // around the focus point.
                float newScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                float factor = newScale / scale;
                scale = newScale;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
        fitImage();
    }

    private void fitImage() {
        Drawable drawable = getDrawable();
        // Before layout the view's size is 0, so fitting waits for onSizeChanged.
        if (drawable == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // CENTER scales the image uniformly to fit inside the view and centres it, which becomes
        // the new baseline for scale 1.
        matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        scale = 1f;
        setImageMatrix(matrix);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (scaleDetector != null) {
            fitImage();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scaleDetector == null) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves during a pinch or with two fingers are not panned, so panning does not
                // fight the zoom; last is still updated so the next drag starts without a jump.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
                    setImageMatrix(matrix);
                }
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // carry on moving from the finger that stays down
                int stays = event.getActionIndex() == 0 ? 1 : 0;
                last.set(event.getX(stays), event.getY(stays));
                break;
        }
        return true;
    }
}
