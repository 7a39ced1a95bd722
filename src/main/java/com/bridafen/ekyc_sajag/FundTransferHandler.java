/*
 * Decodes credential bytes into a FundtransferCredentials record and copies each value into a
 * vendor request object. setCredentials also sets count to 1. isProcess reports true only when
 * count is exactly 2. segmentList is returned as the same list reference, without a copy.
 */
package com.bridafen.ekyc_sajag;

import java.util.ArrayList;

public class FundTransferHandler
{
    private FTReqToVendorData ftReqToVendorData = new FTReqToVendorData();
    private FundtransferCredentials credentials;
    private int count;
    private ArrayList<String> segmentList;


    public void setCredentials(byte[] credentialBytes)
    {
        credentials = new FundtransferCredentials(credentialBytes);

        ftReqToVendorData.setLoginId( credentials.loginId.getValue());
        ftReqToVendorData.setPwd(credentials.pwd.getValue()) ;
        // txnscAmt is an integer, so concatenating it with an empty string turns it into the text
        // the request setter takes, for example 500 becomes "500".
        ftReqToVendorData.setTxnscAmt((credentials.txnscAmt.getValue())+"") ;
        ftReqToVendorData.setTxnCurr(credentials.txnCurr.getValue()) ;
        ftReqToVendorData.setUrl(credentials.url.getValue()) ;
        ftReqToVendorData.setAppIdentifier(credentials.appIdentifier.getValue())  ;

        count=1;
    }

    public boolean isProcess()
    {
        boolean process = false;
        if (count == 2)
        {
            process=true ;
        }
        return process;
    }


    public ArrayList<String> getSegmentList()
    {
        return this.segmentList;
    }
}
