package com.bridafen.ekyc_sajag.interfaces;

/**
 * Told which button closed a dialog, with the request code the dialog was shown for.
 */
public interface OnDialogueDismiss {
    void onOKClickListener(int reqCode);

    void onCancelClickListener(int reqCode);
}
