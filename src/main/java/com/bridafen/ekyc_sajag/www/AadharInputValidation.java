package com.bridafen.ekyc_sajag.www;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;

/**
 * Aadhaar number and name checks.
 */
public class AadharInputValidation {

    // Verhoeff tables: multiplication in the dihedral group D5, and the position permutation
    private static final int[][] D = {
            {0, 1, 2, 3, 4, 5, 6, 7, 8, 9},
            {1, 2, 3, 4, 0, 6, 7, 8, 9, 5},
            {2, 3, 4, 0, 1, 7, 8, 9, 5, 6},
            {3, 4, 0, 1, 2, 8, 9, 5, 6, 7},
            {4, 0, 1, 2, 3, 9, 5, 6, 7, 8},
            {5, 9, 8, 7, 6, 0, 4, 3, 2, 1},
            {6, 5, 9, 8, 7, 1, 0, 4, 3, 2},
            {7, 6, 5, 9, 8, 2, 1, 0, 4, 3},
            {8, 7, 6, 5, 9, 3, 2, 1, 0, 4},
            {9, 8, 7, 6, 5, 4, 3, 2, 1, 0}};
    private static final int[][] P = {
            {0, 1, 2, 3, 4, 5, 6, 7, 8, 9},
            {1, 5, 7, 6, 2, 8, 3, 0, 9, 4},
            {5, 8, 0, 3, 7, 9, 6, 1, 4, 2},
            {8, 9, 1, 6, 0, 4, 3, 5, 2, 7},
            {9, 4, 5, 3, 1, 2, 7, 6, 8, 0},
            {4, 2, 8, 6, 5, 7, 3, 9, 0, 1},
            {2, 7, 9, 3, 8, 0, 6, 4, 1, 5},
            {7, 0, 4, 6, 9, 1, 3, 2, 5, 8}};

    /**
     * True only for 12 digits whose first is 2 to 9 and whose last is the Verhoeff check digit of
     * the rest; empty or partial input is false.
     */
    public static boolean validate(String aadhar) {
        if (aadhar == null || !aadhar.matches("[2-9][0-9]{11}")) {
            return false;
        }
        int c = 0;
        for (int i = 0; i < aadhar.length(); i++) {
            int digit = aadhar.charAt(aadhar.length() - 1 - i) - '0';
            c = D[c][P[i % 8][digit]];
        }
        return c == 0;
    }

    /**
     * Compares the words of the two names, ignoring case, order and punctuation: 1 when they hold
     * the same words, 2 when they share only some, 0 when they share none.
     */
    public static int matchName(String nameOnPan, String nameOnAadhar) {
        HashSet<String> panWords = words(nameOnPan);
        HashSet<String> aadharWords = words(nameOnAadhar);
        if (panWords.equals(aadharWords)) {
            return 1;
        }
        HashSet<String> common = new HashSet<>(panWords);
        common.retainAll(aadharWords);
        return common.isEmpty() ? 0 : 2;
    }

    private static HashSet<String> words(String name) {
        HashSet<String> words = new HashSet<>(Arrays.asList(name.toUpperCase(Locale.ROOT).split("[^A-Z]+")));
        words.remove("");
        return words;
    }
}
