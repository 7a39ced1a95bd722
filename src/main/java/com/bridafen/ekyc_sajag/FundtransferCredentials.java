/*
 * Holds fund-transfer credentials as typed fields filled from a byte buffer. The constructor
 * builds each field with a default, lists them in the inherited fields array, then passes the
 * array and the bytes to StructValueSetter. The no-argument constructor passes null bytes.
 * Exceptions are reported through GlobalClass.onError.
 */
package com.bridafen.ekyc_sajag;

import structure.BaseStructure;
import structure.StructInt;
import structure.StructString;
import structure.StructValueSetter;

public class FundtransferCredentials  extends StructBase
{
    public StructString loginId;
    public StructString pwd;
    public StructInt txnscAmt;
    public StructString txnCurr;
    public StructString url;
    public StructString appIdentifier;

    public FundtransferCredentials()
    {
        this(null);
    }

    public FundtransferCredentials(byte[] bytes)
    {
        try
        {
            loginId = new StructString("", 20, "");
            pwd= new StructString("", 50, "");
            // Unlike the other fields this one is an integer, and FundTransferHandler converts it
            // to text before using it.
            txnscAmt = new StructInt("", 0);
            txnCurr= new StructString("", 5, "");
            url= new StructString("", 300, "");
            appIdentifier = new StructString("", 300, "");

            fields = new BaseStructure[]
                    {
                            loginId,pwd,txnscAmt,txnCurr,url,appIdentifier
                    };
            data = new StructValueSetter(fields, bytes);
        }
        catch (Exception e)
        {
            GlobalClass.onError("Error in " + getClass().getName(), e);
        }
    }
}
