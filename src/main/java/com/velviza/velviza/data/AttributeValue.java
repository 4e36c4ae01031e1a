package com.velviza.velviza.data;

/**
 * One selected value of a multi-value custom attribute, such as a checked box or an attached
 * file, named after the keys of the server's attributeValues entries: attributeId and
 * attributeValue. Both are null until set.
 */
public class AttributeValue {

    /** Id of the chosen option; for attachments "documentId||documentKey". */
    private String attributeId;

    /** Display text of the chosen option; for attachments the document name. */
    private String attributeValue;

    public String getAttributeId() {
        return attributeId;
    }

    public void setAttributeId(String attributeId) {
        this.attributeId = attributeId;
    }

    public String getAttributeValue() {
        return attributeValue;
    }

    public void setAttributeValue(String attributeValue) {
        this.attributeValue = attributeValue;
    }
}
