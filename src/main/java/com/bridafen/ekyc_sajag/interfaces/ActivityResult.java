package com.bridafen.ekyc_sajag.interfaces;

import android.content.Intent;

/**
 * Receives an activity result that the hosting activity passes on.
 */
public interface ActivityResult {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
