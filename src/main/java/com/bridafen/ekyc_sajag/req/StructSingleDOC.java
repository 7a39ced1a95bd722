package com.bridafen.ekyc_sajag.req;

import com.bridafen.ekyc_sajag.StructBase;

import structure.BaseStructure;
import structure.StructInt;
import structure.StructShort;
import structure.StructString;
import structure.StructValueSetter;

/**
 * One chunk of a document upload (304): chunk index from 0, total length of the whole data,
 * DC 1 on the last chunk, then up to 20000 bytes of data in a fixed 20000-byte field.
 */
public class StructSingleDOC extends StructBase {
    public StructInt indexCode;
    public StructInt totalLength;
    public StructShort DC;
    public StructString strData;

    public StructSingleDOC() {
        indexCode = new StructInt("indexCode", 0);
        totalLength = new StructInt("totalLength", 0);
        DC = new StructShort("DC", 0);
        strData = new StructString("strData", 20000, "");
        fields = new BaseStructure[]{indexCode, totalLength, DC, strData};
        data = new StructValueSetter(fields);
    }
}
