/*
 * Holds request name strings as public static fields that are not final, so any code can read them
 * and also reassign them at run time.
 */
package com.bridafen.ekyc_sajag.constants;

public  class Servlets {

    public  static String uploadDocuments = "UploadDocuments";
    public  static String saveDocDetails = "SaveDocDetails";

    public  static String processDocument = "ProcessDocument";
    public  static String uploadSingleDocument = "UploadSingleDocument";
    public  static String getDocumentMaster = "DocumentMaster";
    public  static String AadharBridgeReqKYC = "AadharBridgeReqKYC";
    public  static String getOTP_UIDAI_SUBAUA ="ProcessKycRequest";
}
