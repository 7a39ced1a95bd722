/*
 * Holds one fund-transfer result as a fixed set of typed fields filled from a byte buffer. The
 * constructor first creates every field with its default value. It then lists them in the
 * inherited fields array and hands that array and the bytes to StructValueSetter, stored in the
 * inherited data field. The no-argument constructor passes null bytes. Any exception goes to
 * GlobalClass.onError, which can leave the object partly built.
 */
package com.bridafen.ekyc_sajag;

import java.util.Date;

import structure.BaseStructure;
import structure.StructBigMoney;
import structure.StructDate;
import structure.StructInt;
import structure.StructMoney;
import structure.StructString;
import structure.StructValueSetter;

public class FundTransferInfo extends StructBase
{
    public StructString clientCode;
    public StructString bank_Txn;
    public StructString mmp_Txn;
    public StructString f_Code;
    public StructString merchantId;
    public StructString mer_Txn;
    public StructBigMoney amt;
    public StructMoney surCharge;
    public StructString prodId;
    public StructInt bankCode;
    public StructString txnStatus;
    public StructDate txnDate;


    public FundTransferInfo()
    {
        this(null);
    }

    public FundTransferInfo(byte[] bytes)
    {
        try
        {
            clientCode = new StructString("", 10, "");
             bank_Txn= new StructString("", 30, "");
             mmp_Txn = new StructString("", 30, "");
             f_Code = new StructString("", 50, "");
            merchantId = new StructString("", 50, "");
             mer_Txn = new StructString("", 30, "");
             // amt uses the big money type with a double default, while surCharge uses the plain
             // money type with a float default.
             amt = new StructBigMoney("", 0.0);
             surCharge = new StructMoney("", 0.0F);
             prodId = new StructString("", 7, "");
            bankCode = new StructInt("", 0);
             txnStatus = new StructString("", 50, "");
            // Until it is filled from bytes, the default date is the moment this object was
            // created.
            txnDate = new StructDate("", new Date());


            // The order of this array, not the order of the declarations, is the order in which
            // the fields are passed to StructValueSetter.
            fields = new BaseStructure[]
                    {
                            clientCode,bank_Txn,mmp_Txn,f_Code,merchantId,mer_Txn,
                            amt,surCharge,prodId,bankCode,txnStatus,txnDate
                    };
            data = new StructValueSetter(fields, bytes);
        }
        catch (Exception e)
        {
            GlobalClass.onError("Error in " + getClass().getName(), e);
        }
    }


}
