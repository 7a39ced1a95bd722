package com.bridafen.ekyc_sajag;

import structure.BaseStructure;
import structure.StructValueSetter;

/**
 * Base of the binary records: a subclass lists its fields in wire order and builds data over
 * them, which decodes incoming bytes and encodes the current values.
 */
public abstract class StructBase {
    public BaseStructure[] fields;
    public StructValueSetter data;
}
