package com.bridafen.ekyc_sajag.www;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.bridafen.ekyc_sajag.interfaces.TextChangeListener;

/**
 * Passes each text change of an EditText to a listener, with the EditText and a tag of the
 * caller's choice.
 */
public class CustomTextWatcher implements TextWatcher {
    private EditText editText;
    private Object tag;
    private TextChangeListener listener;

    public CustomTextWatcher(EditText editText, Object tag, TextChangeListener listener) {
        this.editText = editText;
        this.tag = tag;
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        listener.onTextChanged(editText, tag, s, start, before, count);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
