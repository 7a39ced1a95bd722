package com.bridafen.ekyc_sajag.interfaces;

import android.widget.EditText;

/**
 * Told of a text change in an EditText, together with the tag the watcher was made with.
 */
public interface TextChangeListener {
    void onTextChanged(EditText editText, Object tag, CharSequence s, int start, int before, int count);
}
