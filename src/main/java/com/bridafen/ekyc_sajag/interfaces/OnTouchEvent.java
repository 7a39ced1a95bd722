package com.bridafen.ekyc_sajag.interfaces;

import android.view.MotionEvent;

/**
 * Receives touch events that the hosting activity passes on.
 */
public interface OnTouchEvent {
    boolean onTouchEvent(MotionEvent ev);
}
