package com.velviza.common;

/**
 * Describes one field of a list row: which record key it shows, whether that key is a standard
 * field or a custom attribute, its tag type (for example "currency") and its text colour. A
 * RenderHelper's getListLayout returns these in row order (top left, top right, bottom left,
 * bottom right), and AppUtil.setValue reads them to fill the row.
 * <p>
 * The content provider's table names and URIs live in
 * {@link com.velviza.contentproviders.ListHelper}.
 */
public class ListHelper {

	/** Record key of a standard field, or the customAttributeName of a custom one. */
	private String key;

	/** "Custom" for a custom attribute; anything else reads the key straight from the record. */
	private String attributeType;

	/** Tag type of the field; "currency" values get the currency symbol in front. */
	private String tag;

	/** Colour resource id of the field text. */
	private int color = android.R.color.black;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getAttributeType() {
		return attributeType;
	}

	public void setAttributeType(String attributeType) {
		this.attributeType = attributeType;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public int getColor() {
		return color;
	}
}
