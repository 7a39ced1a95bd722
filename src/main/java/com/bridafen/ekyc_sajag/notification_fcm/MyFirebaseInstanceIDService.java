/*
 * Declares an empty class with no fields or methods.
 */
package com.bridafen.ekyc_sajag.notification_fcm;

public class MyFirebaseInstanceIDService {
}
