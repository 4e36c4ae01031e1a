package com.velviza.velviza.data;

import java.util.List;

/**
 * A custom attribute with its id, type, single value and a list of values; every field is null
 * until set, and the list is stored as given, not copied.
 */
public class CustomAttribute {

    /** The custom attribute id. */
    String customAttributeId;

    /** The custom attribute type. */
    String customAttributeType;

    /** The custom attribute value. */
    String customAttributeValue;

    /** The attribute values. */
    List<AttributeValue> attributeValues;

    /**
     * Gets the custom attribute id.
     *
     * @return the custom attribute id
     */
    public String getCustomAttributeId() {
        return customAttributeId;
    }

    /**
     * Sets the custom attribute id.
     *
     * @param customAttributeId the new custom attribute id
     */
    public void setCustomAttributeId(String customAttributeId) {
        this.customAttributeId = customAttributeId;
    }

    /**
     * Gets the custom attribute type.
     *
     * @return the custom attribute type
     */
    public String getCustomAttributeType() {
        return customAttributeType;
    }

    /**
     * Sets the custom attribute type.
     *
     * @param customAttributeType the new custom attribute type
     */
    public void setCustomAttributeType(String customAttributeType) {
        this.customAttributeType = customAttributeType;
    }

    /**
     * Gets the custom attribute value.
     *
     * @return the custom attribute value
     */
    public String getCustomAttributeValue() {
        return customAttributeValue;
    }

    /**
     * Sets the custom attribute value.
     *
     * @param customAttributeValue the new custom attribute value
     */
    public void setCustomAttributeValue(String customAttributeValue) {
        this.customAttributeValue = customAttributeValue;
    }

    /**
     * Gets the attribute values.
     *
     * @return the list of attribute values.
     */
    public List<AttributeValue> getAttributeValues() {
        return attributeValues;
    }

    /**
     * Sets the attribute values.
     *
     * @param attributeValues the new list of attribute values
     */
    public void setAttributeValues(List<AttributeValue> attributeValues) {
        this.attributeValues = attributeValues;
    }
}
