package structure;

/**
 * A named field of a fixed-layout record. Each subclass keeps its own value and bytes.
 */
public abstract class BaseStructure {

    protected String fieldName;

    public BaseStructure(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldName() {
        return fieldName;
    }
}
