package com.bridafen.ekyc_sajag.www;

/**
 * The same network checks, under the name Splashscreen imports.
 */
public class Connectivity extends com.bridafen.ekyc_sajag.connection.Connectivity {
}
