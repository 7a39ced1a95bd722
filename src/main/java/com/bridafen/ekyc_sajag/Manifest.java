/*
 * Defines the custom message permission name as a string constant.
 */
package com.bridafen.ekyc_sajag;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.example.ekyc_app.permission.C2D_MESSAGE";
    }
}
