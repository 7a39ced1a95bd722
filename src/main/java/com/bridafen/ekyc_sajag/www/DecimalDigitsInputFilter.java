package com.bridafen.ekyc_sajag.www;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Accepts a decimal number with at most the given digits before and after the point: with (1, 4),
 * "2.5" and "0.0025" pass, "12" and "0.12345" are refused.
 */
public class DecimalDigitsInputFilter implements InputFilter {
    private String pattern;

    public DecimalDigitsInputFilter(int digitsBeforeDecimal, int digitsAfterDecimal) {
        pattern = "[0-9]{0," + digitsBeforeDecimal + "}(\\.[0-9]{0," + digitsAfterDecimal + "})?";
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        return result.matches(pattern) ? null : "";
    }
}
