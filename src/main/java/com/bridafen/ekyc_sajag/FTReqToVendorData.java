/*
 * Holds the six string values of a payment vendor request, each filled through its own setter.
 * Every field starts null and stays null until its setter runs, and no setter checks its value.
 */
package com.bridafen.ekyc_sajag;

/**
 * The payment vendor's request data, filled from the fund transfer credentials (reply 301).
 */
public class FTReqToVendorData {
    private String loginId;
    private String pwd;
    /**
     * The amount is kept as text, so its format is whatever the caller passes.
     */
    private String txnscAmt;
    private String txnCurr;
    private String url;
    private String appIdentifier;

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setTxnscAmt(String txnscAmt) {
        this.txnscAmt = txnscAmt;
    }

    public void setTxnCurr(String txnCurr) {
        this.txnCurr = txnCurr;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setAppIdentifier(String appIdentifier) {
        this.appIdentifier = appIdentifier;
    }
}
