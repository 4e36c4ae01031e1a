/*
 * Builds a section's form views from a list of attributes and adds them to a container. Address
 * attributes are handled here: some become a dropdown, some get an "Add Address" link, and the
 * rest become a vertical container. Every other attribute goes to renderAttributeToPage. For table
 * sections, each attribute's view is also stored in the shared static attributeToView map under a
 * key made from the row id. The objectId field picks the object-specific address rules.
 */
package com.velviza.layoutgeneration;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.velviza.velviza.R;
import com.velviza.velviza.data.Attribute;
import com.velviza.velviza.data.DropDown;
import com.velviza.velviza.data.Section;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectSelect;
import java.util.List;
import java.util.Map;
import org.json.JSONException;

public class LayoutGeneration implements OnHttpResponse, OnObjectSelect, OnAlertResponse
{
	/** Instance of AppCommonUtil class*/
	protected AppCommonUtil commonUtil;

	/** Instance of LinearLayout class*/
	protected LinearLayout dualPaneContainer = null;

	// Object id
	protected long objectId;
	/** Instance of Map class*/
	public static Map<String, View> attributeToView;

	/**
	 * This method renders the Section with all it's containing attributes. Based on attribute of section it Will build UI dynamically by calling type of attribute.
	 */
	public View renderCreateSectionAttribute(LayoutGeneration layoutGeneration, Context context, ViewGroup pageContainer,
			String sectionId, List<Attribute> attributeList, LinearLayout sectionContainer,
			FragmentManager fragmentManager, List<DropDown> addressTypes, List<DropDown> phoneTypes,
			List<DropDown> emailTypes, String isFrom, boolean isCustomApp, String rowId, Section section, boolean isTableSection) {
		// Cleared at the start of each section render so that state from a previous section is not
		// carried over.
		dualPaneContainer = null;
		Attribute attribute;
		View defaultAddressView=null;
		// An empty attribute list adds nothing and returns null.
		int attrSize = attributeList.size();
		// * Navigate through list of attribute holding the details like name ,value, label ,display field of each and every attribute
		for (int attrIndex = 0; attrIndex < attrSize; attrIndex++)
		{
			attribute = attributeList.get(attrIndex);
			// *If attribute is address attribute
			if (attribute.isAddressAttribute()) {
				// *Invoices, estimates and work orders show the billing, shipping and service location addresses as a dropdown, except in advanced search.
				if ((objectId == AppConstants.OBJECT_INVOICE || objectId == AppConstants.OBJECT_ESTIMATES || objectId == AppConstants.OBJECT_WORKODERS)
						&& (("billing_address_attr_id".equals(attribute.getAttributeId()) && "Billing Address"
								.equals(attribute.getAddressGroupName()))
								|| ("shipping_address_attr_id".equals(attribute.getAttributeId()) && "Shipping Address"
										.equals(attribute.getAddressGroupName())) || ("service_location_attr_id"
										.equals(attribute.getAddressAttributeId()) && "service Location Address"
										.equals(attribute.getAddressGroupName())))&&!"AdvancedSearch".equals(isFrom)) {
					ViewGroup sectionAttribute = getSectionSpinnerField(attribute, isFrom, rowId,isTableSection);
					sectionContainer.addView(sectionAttribute);
				} 
				// * get the each group attributes list
				else {

					// * Within the address section the address group gets an "Add Address" link that adds another address.
					List<Attribute> addressAttributes = attribute.getAddressData();
					LinearLayout addressContainer=new LinearLayout(context);
					addressContainer.setOrientation(LinearLayout.VERTICAL);
					addressContainer.setTag(attribute.getAddressAttributeId());
					// The address data list must hold at least one entry, because its first
					// attribute supplies the address attribute id for the whole group.
					Attribute addressAttribute = addressAttributes.get(0);
					getSectionAddressField(layoutGeneration,addressAttributes,addressAttribute.getAddressAttributeId(), fragmentManager, pageContainer,addressContainer ,addressTypes, isFrom, isCustomApp,"table".equals(section.getSectionType()),section);
					// Only the address_section group inside the address_section section is wrapped
					// in the label layout that carries the "Add Address" link.
					if("address_section_attr_id".equals(addressAttribute.getAddressAttributeId())&& "address_section".equals(sectionId)){
						View attributeField = LayoutInflater.from(context).inflate(R.layout.view_contact_label, sectionContainer, false);
						
						
						final TextView tvLabel=(TextView)attributeField.findViewById(R.id.tv_label);
						final View seperatorView=(View)attributeField.findViewById(R.id.separator);
						final LinearLayout llContainer=(LinearLayout)attributeField.findViewById(R.id.ll_contactContainer);
						// Inserts the addresses before the layout's last child, so that child
						// stays at the end. With no children the index is -1, and addView then
						// appends.
						llContainer.addView(addressContainer,llContainer.getChildCount()-1);
						attribute.setAttributeView(attributeField);
						// For example, a sectionId of "address_section" gives the tag
						// "address_section~container".
						llContainer.setTag(sectionId+"~container");
						// Advanced search hides the link and its separator, so no more addresses
						// can be added there.
						if("AdvancedSearch".equals(isFrom)){
							tvLabel.setVisibility(View.GONE);
							seperatorView.setVisibility(View.GONE);
						}
						tvLabel.setText("Add Address");	
						tvLabel.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								try {
								// The random suffix gives each added address its own id, so
								// repeated clicks never share an attribute id.
								String addressAttributeId = "addMoreAttributeId"+commonUtil.getRandomNumber();
								renderAddNewAddress(layoutGeneration, context, addressAttributeId, llContainer,  addressAttributes,  fragmentManager,  sectionContainer, addressTypes,  null,  isFrom, isCustomApp);
								} catch (JSONException exception) {
									Log.d("LayoutGeneration", exception.getMessage());
								}
							}
						});
						sectionContainer.addView(llContainer);
					
						
					}else{
						// Other address groups are added as a bare container. The last one becomes
						// the method's return value.
						attribute.setAttributeView(addressContainer);
						sectionContainer.addView(addressContainer);
						defaultAddressView=addressContainer;
					}					
				}

			} else {
				renderAttributeToPage(layoutGeneration, attrIndex, attrSize, attribute, pageContainer, fragmentManager, sectionContainer,
						false, false, phoneTypes, emailTypes, isFrom, isCustomApp, rowId,isTableSection,section);
			}
			// Runs after rendering, so getAttributeView returns the view just built. For example,
			// rowId "r1" and attribute id "amount" give the key "r1_amount", which is also set as
			// the attribute's id.
			if(isTableSection&&rowId!=null){
				attribute.setId(rowId+"_"+attribute.getAttributeId());
				attributeToView.put(rowId+"_"+attribute.getAttributeId(), attribute.getAttributeView());
			}
		}
		// Null when no address container was added directly, for example when the only address
		// went into a dropdown or a wrapped group.
		return defaultAddressView;
	}

	/**
	 * Renders a new row of a table section. An "emptyRow" tag renders the row in edit mode with an empty tag.
	 * @throws JSONException 
	 */
	public View renderAddNewRow(LayoutGeneration layoutGeneration, Context context, ViewGroup pageContainer,
			List<Attribute> addressAttributes, FragmentManager fragmentManager, LinearLayout sectionContainer,
			List<DropDown> addressTypes, List<DropDown> phoneTypes, List<DropDown> emailTypes, String addressId,
			String isFrom, boolean isCustomApp, Section section, String tagName) throws JSONException {
		// An "emptyRow" tag forces edit mode and clears the tag before the table row is built.
		if("emptyRow".equals(tagName)){
			isFrom="Edit";
			tagName="";
		}
		// Passes a null rowId and the section's own attributes, so each new row is built from the
		// section definition.
		return renderCreateTableAttribute(layoutGeneration, context, pageContainer, section.getId(), section.getAttributes(),
				sectionContainer, fragmentManager, addressTypes, phoneTypes, emailTypes, isFrom, isCustomApp,  section,null,true,tagName);
	}
	/**
	 * Returns false only for the followUpDate and followUpDescription tags outside the allowed
	 * case. Every other tag returns true. For example, a case object with "Edit" and
	 * "followUpDate" gives true, the same with "Create" gives false, and a contact with
	 * "followUpDate" gives false. The objectId parameter shadows the field.
	 */
	public boolean isFollowUpDetailsAvailable( final String isFrom, final long objectId,final String tagName){
		boolean isAvailable=false;
		if(objectId == AppConstants.OBJECT_CASES || objectId == AppConstants.OBJECT_EXPENSE_REPORT){
			if((("AdvancedSearch".equals(isFrom)|| "Edit".equals(isFrom))&&("followUpDate".equals(tagName)||"followUpDescription".equals(tagName)))){
				isAvailable=true;
			}else if("followUpDate".equals(tagName)||"followUpDescription".equals(tagName)){
				// Follow-up fields of cases and expense reports are shown only in advanced search and edit
				isAvailable=false;
			}else{
				isAvailable=true;
			}
		}else if("followUpDate".equals(tagName)||"followUpDescription".equals(tagName)){
			isAvailable=false;
		}else{
			isAvailable=true;
		}
		
		return isAvailable;
	}
				
}
