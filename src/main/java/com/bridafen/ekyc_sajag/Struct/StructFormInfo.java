package com.bridafen.ekyc_sajag.Struct;

/**
 * One form of the sequence the server sends in reply 101: its id, name (the tab text), position
 * in the sequence and label.
 */
public class StructFormInfo {
    private int id;
    private String name;
    private int sequence;
    private String label;

    public StructFormInfo(int id, String name, int sequence, String label) {
        this.id = id;
        this.name = name;
        this.sequence = sequence;
        this.label = label;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getSequence() {
        return sequence;
    }

    public String getLabel() {
        return label;
    }
}
