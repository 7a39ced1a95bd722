/*
 * Static helpers that each build an InputFilter array and install it with setFilters: upper-casing
 * with an optional length cap, lower-casing through an inline filter, or a caller-supplied
 * DecimalDigitsInputFilter.
 */
package com.bridafen.ekyc_sajag.www;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import java.util.Locale;

/**
 * Input rules for EditTexts. Each call replaces the filters the field had.
 */
public class EditextProperties {

    public static void setAllCaps(EditText editText) {
        editText.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
    }

    public static void setAllCaps(EditText editText, int maxLength) {
        editText.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(maxLength)});
    }

    public static void setAllLowerCase(EditText editText) {
        editText.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String typed = source.subSequence(start, end).toString();
                String lower = typed.toLowerCase(Locale.ROOT);
                // Returning null keeps the typed text as it is; otherwise the lowered copy
                // replaces it, so typing "AbC" inserts "abc".
                return typed.equals(lower) ? null : lower;
            }
        }});
    }

    public static void decimalDigitInputFilter(EditText editText, DecimalDigitsInputFilter filter) {
        editText.setFilters(new InputFilter[]{filter});
    }
}
