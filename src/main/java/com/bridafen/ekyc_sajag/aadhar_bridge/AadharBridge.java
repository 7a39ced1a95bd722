/*
 * Holds private string fields such as kycURL, env, salt, certId, reqId, hash and timeStamp, plus
 * PREPROD and PROD environment names, and declares no methods.
 */
package com.bridafen.ekyc_sajag.aadhar_bridge;

public class AadharBridge {
    private static final String PREPROD = "preprod";
    private static final String PROD = "prod";
    private String kycURL;
    private String env;
    private String logo_path;
    private String salt;
    private String certId;
    private String saCode;
    private String reqId;
    private String hash;
    private String timeStamp;
    private String client_name;
}
