package com.velviza.velviza.data;

import android.view.View;

import java.util.List;

import org.json.JSONObject;

/**
 * The Class Attribute.
 */
public class Attribute {

    /** The id. */
    String id;

    /** The type. */
    String type;

    /** The column. */
    String column;

    /** The validate type. */
    String validateType;

    /** The is multi file. */
    String isMultiFile;
    /** The is enabled. */
    String isEnabled;

    /** The is mandatory. */
    String isMandatory;

    /** The label id. */
    String labelId;

    /** The original label. */
    String originalLabel;

    /** The modified label. */
    String modifiedLabel;

    /** The add attr id. */
    String addressAttributeId;

    /** The text area message. */
    String textAreaMessage;

    /** The is address attribute. */
    boolean isAddressAttribute = false;

    /** The is disabled field. */
    boolean isDisabledField = false;

    /** The rightdata. */
    List<Right> rightData = null;

    /** The address data. */
    List<Attribute> addressData = null;

    /** The image class. */
    int imageClass;

    /** The attribute view. */
    private View attributeView;

    /** The default data. */
    String defaultData;

    /** The address group name. */
    String addressGroupName;

    /** The attribute name type. */
    String attributeNameType;

    /** The attribute id. */
    String attributeId;

    /** The search object. */
    private JSONObject searchObject = null;

    /** The selected edit privilege. */
    private JSONObject selectedEditPrivilege = null;

    /** The selected view privilege. */
    private JSONObject selectedViewPrivilege = null;

    /** The create privilege. */
    private JSONObject createPrivilege = null;

    /** The dataTableColumn. */
    private JSONObject dataTableColumn = null;

    /** The is show label. */
    String isShowLabel;

    /** The precision. */
    String precision;

    /** The scale. */
    String scale;

    /** The rounding method. */
    String roundingMethod;

    /**
     * Result of the visible condition; defaults to false until set.
     */
    boolean isVisible;

    /**
     * Condition objects for visibility, mandatory state and value; each is null until set.
     */
    private JSONObject visibleObject;
    private JSONObject mandatoryObject;
    private JSONObject valueObject;

    /**
     * All fields stay at their defaults; the lists and JSON objects are null until set, so callers
     * must check for null.
     */
    public Attribute() {}
    /**
     * The Class Right.
     */
    public static class Right {

        /** The tag id. */
        String tagId;

        /** The tag type. */
        String tagType;

        /** The tag name. */
        String tagName;

        /** The value. */
        String value;

        /** The is mandatory. */
        String isMandatory;

        /** The modified label. */
        String modifiedLabel;

        /** The options. */
        String options;

        /** The numeric. */
        String numeric;

        /** The place holder. */
        String placeHolder;

        /** The is standard field. */
        boolean isStandardField = false;

        /** The is address field. */
        boolean isAddressField = false;

        /** The is enabled. */
        String isEnabled;
        /** The maxLength. */
        String maxLength;

        /**
         * Gets the max length.
         *
         * @return the max length
         */
        public String getMaxLength() {
            return maxLength;
        }

        /**
         * Sets the max length.
         *
         * @param maxLength
         *            the new max length
         */
        public void setMaxLength(String maxLength) {
            this.maxLength = maxLength;
        }
        /**
         * Gets the tagType.
         *
         * @return the tagType
         */
        public String getTagType() {
            return tagType;
        }

        /**
         * Sets the tagType.
         *
         * @param tagType
         *            the new tagType
         */
        public void setTagType(String tagType) {
            this.tagType = tagType;
        }

        /**
         * Gets the tag name.
         *
         * @return the tag name
         */
        public String getTagName() {
            return tagName;
        }

        /**
         * Sets the tag name.
         *
         * @param tagName
         *            the new tag name
         */
        public void setTagName(String tagName) {
            this.tagName = tagName;
        }

        /**
         * Gets the tag id.
         *
         * @return the tag id
         */
        public String getTagId() {
            return tagId;
        }

        /**
         * Sets the tag id.
         *
         * @param tagId
         *            the new tag id
         */
        public void setTagId(String tagId) {
            this.tagId = tagId;
        }

        /**
         * Gets the value.
         *
         * @return the value
         */
        public String getValue() {
            return value;
        }

        /**
         * Sets the value.
         *
         * @param value
         *            the new value
         */
        public void setValue(String value) {
            this.value = value;
        }

        /**
         * Gets the options.
         *
         * @return the options
         */
        public String getOptions() {
            return options;
        }

        /**
         * Sets the options.
         *
         * @param options
         *            the new options
         */
        public void setOptions(String options) {
            this.options = options;
        }

        /**
         * Gets the checks if is mandatory.
         *
         * @return the checks if is mandatory
         */
        public String getIsMandatory() {
            return isMandatory;
        }

        /**
         * Sets the checks if is mandatory.
         *
         * @param isMandatory
         *            the new checks if is mandatory
         */
        public void setIsMandatory(String isMandatory) {
            this.isMandatory = isMandatory;
        }

        /**
         * Gets the modified label.
         *
         * @return the modified label
         */
        public String getModifiedLabel() {
            return modifiedLabel;
        }

        /**
         * Sets the modified label.
         *
         * @param modifiedLabel
         *            the new modified label
         */
        public void setModifiedLabel(String modifiedLabel) {
            this.modifiedLabel = modifiedLabel;
        }

        public String getNumeric() {
            return numeric;
        }

        public void setNumeric(String numeric) {
            this.numeric = numeric;
        }

        /**
         * Gets the place holder.
         *
         * @return the place holder
         */
        public String getPlaceHolder() {
            return placeHolder;
        }

        /**
         * Sets the place holder.
         *
         * @param placeHolder
         *            the new place holder
         */
        public void setPlaceHolder(String placeHolder) {
            this.placeHolder = placeHolder;
        }

        /**
         * Checks if is standard field.
         *
         * @return true, if is standard field
         */
        public boolean isStandardField() {
            return isStandardField;
        }

        /**
         * Sets the standard field.
         *
         * @param isStandardField
         *            the new standard field
         */
        public void setStandardField(boolean isStandardField) {
            this.isStandardField = isStandardField;
        }

        /**
         * Checks if is address field.
         *
         * @return true, if is address field
         */
        public boolean isAddressField() {
            return isAddressField;
        }

        /**
         * Sets the address field.
         *
         * @param isAddressField
         *            the new address field
         */
        public void setAddressField(boolean isAddressField) {
            this.isAddressField = isAddressField;
        }

        /**
         * Checks if is enabled.
         *
         * @return the string
         */
        public String isEnabled() {
            return isEnabled;
        }

        /**
         * Sets the checks if is enabled.
         *
         * @param isEnabled
         *            the new checks if is enabled
         */
        public void setIsEnabled(String isEnabled) {
            this.isEnabled = isEnabled;
        }
    }

    // Standard Attribute getters & setters

    /**
     * Gets the attribute id.
     *
     * @return the attribute id
     */
    public String getAttributeId() {
        return attributeId;
    }

    /**
     * Sets the attribute id.
     *
     * @param attributeId
     *            the new attribute id
     */
    public void setAttributeId(String attributeId) {
        this.attributeId = attributeId;
    }

    /**
     * Gets the address group name.
     *
     * @return the address group name
     */
    public String getAddressGroupName() {
        return addressGroupName;
    }

    /**
     * Sets the address group name.
     *
     * @param addressGroupName
     *            the new address group name
     */
    public void setAddressGroupName(String addressGroupName) {
        this.addressGroupName = addressGroupName;
    }

    /**
     * Gets the attribute name type.
     *
     * @return the attribute name type
     */
    public String getAttributeNameType() {
        return attributeNameType;
    }

    /**
     * Sets the attribute name type.
     *
     * @param attributeNameType
     *            the new attribute name type
     */
    public void setAttributeNameType(String attributeNameType) {
        this.attributeNameType = attributeNameType;
    }

    /**
     * Gets the id.
     *
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * Sets the id.
     *
     * @param id
     *            the new id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Gets the column.
     *
     * @return the column
     */
    public String getColumn() {
        return column;
    }

    /**
     * Sets the column.
     *
     * @param column
     *            the new column
     */
    public void setColumn(String column) {
        this.column = column;
    }

    /**
     * Gets the checks if is enabled.
     *
     * @return the checks if is enabled
     */
    public String getIsEnabled() {
        return isEnabled;
    }

    /**
     * Sets the checks if is enabled.
     *
     * @param isEnabled
     *            the new checks if is enabled
     */
    public void setIsEnabled(String isEnabled) {
        this.isEnabled = isEnabled;
    }

    /**
     * Gets the checks if is mandatory.
     *
     * @return the checks if is mandatory
     */
    public String getIsMandatory() {
        return isMandatory;
    }

    /**
     * Sets the checks if is mandatory.
     *
     * @param isMandatory
     *            the new checks if is mandatory
     */
    public void setIsMandatory(String isMandatory) {
        this.isMandatory = isMandatory;
    }

    /**
     * Gets the type.
     *
     * @return the type
     */
    public String getType() {
        return type;
    }

    /**
     * Sets the type.
     *
     * @param type
     *            the new type
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Gets the validate type.
     *
     * @return the validate type
     */
    public String getValidateType() {
        return validateType;
    }

    /**
     * Sets the validate type.
     *
     * @param validateType
     *            the new validate type
     */
    public void setValidateType(String validateType) {
        this.validateType = validateType;
    }

    /**
     * Gets the label id.
     *
     * @return the label id
     */
    public String getLabelId() {
        return labelId;
    }

    /**
     * Sets the label id.
     *
     * @param labelId
     *            the new label id
     */
    public void setLabelId(String labelId) {
        this.labelId = labelId;
    }

    /**
     * Gets the modified label.
     *
     * @return the modified label
     */
    public String getModifiedLabel() {
        return modifiedLabel;
    }

    /**
     * Sets the modified label.
     *
     * @param modifiedLabel
     *            the new modified label
     */
    public void setModifiedLabel(String modifiedLabel) {
        this.modifiedLabel = modifiedLabel;
    }

    /**
     * Gets the original label.
     *
     * @return the original label
     */
    public String getOriginalLabel() {
        return originalLabel;
    }

    /**
     * Sets the original label.
     *
     * @param originalLabel
     *            the new original label
     */
    public void setOriginalLabel(String originalLabel) {
        this.originalLabel = originalLabel;
    }

    /**
     * Gets the address attribute id.
     *
     * @return the address attribute id
     */
    public String getAddressAttributeId() {
        return addressAttributeId;
    }

    /**
     * Sets the address attribute id.
     *
     * @param addressAttributeId
     *            the new address attribute id
     */
    public void setAddressAttributeId(String addressAttributeId) {
        this.addressAttributeId = addressAttributeId;
    }

    /**
     * Gets the text area message.
     *
     * @return the text area message
     */
    public String getTextAreaMessage() {
        return textAreaMessage;
    }

    /**
     * Sets the text area message.
     *
     * @param textAreaMessage
     *            the new text area message
     */
    public void setTextAreaMessage(String textAreaMessage) {
        this.textAreaMessage = textAreaMessage;
    }

    /**
     * Checks if is address attribute.
     *
     * @return true, if is address attribute
     */
    public boolean isAddressAttribute() {
        return isAddressAttribute;
    }

    /**
     * Sets the address attribute.
     *
     * @param isAddressAttribute
     *            the new address attribute
     */
    public void setAddressAttribute(boolean isAddressAttribute) {
        this.isAddressAttribute = isAddressAttribute;
    }

    /**
     * Checks if is disabled field.
     *
     * @return true, if is disabled field
     */
    public boolean isDisabledField() {
        return isDisabledField;
    }

    /**
     * Sets the disabled field.
     *
     * @param isDisabledField
     *            the new disabled field
     */
    public void setDisabledField(boolean isDisabledField) {
        this.isDisabledField = isDisabledField;
    }

    /**
     * Gets the address data.
     *
     * @return the address data
     */
    public List<Attribute> getAddressData() {
        return addressData;
    }

    /**
     * Sets the address data.
     *
     * @param addressData
     *            the new address data
     */
    public void setAddressData(List<Attribute> addressData) {
        this.addressData = addressData;
    }

    /**
     * Gets the right data.
     *
     * @return the right data
     */
    public List<Right> getRightData() {
        return rightData;
    }

    /**
     * Sets the right data.
     *
     * @param rightData
     *            the new right data
     */
    public void setRightData(List<Right> rightData) {
        this.rightData = rightData;
    }

    /**
     * Gets the image class.
     *
     * @return the image class
     */
    public int getImageClass() {
        return imageClass;
    }

    /**
     * Sets the image class.
     *
     * @param imageClass
     *            the new image class
     */
    public void setImageClass(int imageClass) {
        this.imageClass = imageClass;
    }

    /**
     * Gets the attribute view.
     *
     * @return the attributeView
     */
    public View getAttributeView() {
        return attributeView;
    }

    /**
     * Sets the attribute view.
     *
     * @param attributeView
     *            the attributeView to set
     */
    public void setAttributeView(View attributeView) {
        this.attributeView = attributeView;
    }

    /**
     * Gets the default data.
     *
     * @return the defaultData
     */
    public String getDefaultData() {
        return defaultData;
    }

    /**
     * Sets the default data.
     *
     * @param defaultData
     *            the defaultData to set
     */
    public void setDefaultData(String defaultData) {
        this.defaultData = defaultData;
    }

    /**
     * Gets the checks if is multi file.
     *
     * @return the isMultiFile
     */
    public String getIsMultiFile() {
        return isMultiFile;
    }

    /**
     * Sets the checks if is multi file.
     *
     * @param isMultiFile
     *            the isMultiFile to set
     */
    public void setIsMultiFile(String isMultiFile) {
        this.isMultiFile = isMultiFile;
    }

    /**
     * Gets the search object.
     *
     * @return the searchObject
     */
    public JSONObject getSearchObject() {
        return searchObject;
    }

    /**
     * Sets the search object.
     *
     * @param searchObject
     *            the searchObject to set
     */
    public void setSearchObject(JSONObject searchObject) {
        this.searchObject = searchObject;
    }

    /**
     * Gets the checks if is show label.
     *
     * @return the checks if is show label
     */
    public String getIsShowLabel() {
        return isShowLabel;
    }

    /**
     * Sets the checks if is show label.
     *
     * @param isShowLabel
     *            the new checks if is show label
     */
    public void setIsShowLabel(String isShowLabel) {
        this.isShowLabel = isShowLabel;
    }

    /**
     * Gets the privilege object.
     *
     * @return the privilege object
     */
    public JSONObject getSelectedEditPrivilege() {
        return selectedEditPrivilege;
    }

    /**
     * Sets the privilege object.
     *
     * @param privilegeObject
     *            the new privilege object
     */
    public void setSelectedEditPrivilege(JSONObject privilegeObject) {
        this.selectedEditPrivilege = privilegeObject;
    }

    /**
     * Gets the selected view privilege.
     *
     * @return the selectedViewPrivilege
     */
    public JSONObject getSelectedViewPrivilege() {
        return selectedViewPrivilege;
    }

    /**
     * Sets the selected view privilege.
     *
     * @param selectedViewPrivilege
     *            the selectedViewPrivilege to set
     */
    public void setSelectedViewPrivilege(JSONObject selectedViewPrivilege) {
        this.selectedViewPrivilege = selectedViewPrivilege;
    }

    /**
     * Gets the creates the privilege.
     *
     * @return the createPrivilege
     */
    public JSONObject getCreatePrivilege() {
        return createPrivilege;
    }

    /**
     * Sets the creates the privilege.
     *
     * @param createPrivilege
     *            the createPrivilege to set
     */
    public void setCreatePrivilege(JSONObject createPrivilege) {
        this.createPrivilege = createPrivilege;
    }

    /**
     * Gets the data table column.
     *
     * @return the dataTableColumn
     */
    public JSONObject getDataTableColumn() {
        return dataTableColumn;
    }

    /**
     * Sets the data table column.
     *
     * @param dataTableColumn
     *            the dataTableColumn to set
     */
    public void setDataTableColumn(JSONObject dataTableColumn) {
        this.dataTableColumn = dataTableColumn;
    }

    /**
     * Gets the precision.
     *
     * @return the precision
     */
    public String getPrecision() {
        return precision;
    }

    /**
     * Sets the precision.
     *
     * @param precision
     *            the precision to set
     */
    public void setPrecision(String precision) {
        this.precision = precision;
    }

    /**
     * Gets the scale.
     *
     * @return the scale
     */
    public String getScale() {
        return scale;
    }

    /**
     * Sets the scale.
     *
     * @param scale
     *            the scale to set
     */
    public void setScale(String scale) {
        this.scale = scale;
    }

    /**
     * Gets the rounding method.
     *
     * @return the roundingMethod
     */
    public String getRoundingMethod() {
        return roundingMethod;
    }

    /**
     * Sets the rounding method.
     *
     * @param roundingMethod
     *            the roundingMethod to set
     */
    public void setRoundingMethod(String roundingMethod) {
        this.roundingMethod = roundingMethod;
    }

    /**
     * Check is attribute visible or hidden to the user under provided condition
     * @return boolean
     */
    public boolean isVisible() {
        return isVisible;
    }

    /**
     * Sets the boolean value of the visible condition
     * @param isVisible
     */
    public void setIsVisible(boolean isVisible) {
        this.isVisible = isVisible;
    }

    /**
     * Visible condition object
     * @return
     */
    public JSONObject getVisibleObject() {
        return visibleObject;
    }

    /**
     * Provide visible condition object
     * @param visibleObject
     */
    public void setVisibleObject(JSONObject visibleObject) {
        this.visibleObject = visibleObject;
    }

    /**
     * Mandatory condition object
     * @return
     */
    public JSONObject getMandatoryObject() {
        return mandatoryObject;
    }

    /**
     * Provide mandatory condition object
     * @param mandatoryObject
     */
    public void setMandatoryObject(JSONObject mandatoryObject) {
        this.mandatoryObject = mandatoryObject;
    }

    /**
     * Value condition object
     * @return
     */
    public JSONObject getValueObject() {
        return valueObject;
    }

    /**
     * Provide value condition object
     * @param valueObject
     */
    public void setValueObject(JSONObject valueObject) {
        this.valueObject = valueObject;
    }
}
