package com.velviza.layoutgeneration;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.velviza.velviza.R;
import com.velviza.velviza.data.Attribute;
import com.velviza.velviza.data.DefaultConstants;
import com.velviza.velviza.data.DropDown;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.OnAlertResponse;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collects the user's input from generated layout views into request JSON and shows an alert for
 * mandatory fields that fail. Alert responses come back through OnAlertResponse.
 */
public class DataRetrieval implements OnAlertResponse{
	private String customerNumberIsAutoGenerate,rowType;
	private ViewGroup pageContainer;

	/**
	 * Reads the value of one attribute's input view, checks mandatory fields and writes the
	 * value into the retrieval objects. Returns false when a validation alert was shown.
	 */
	private boolean retriveSectionInputField(Attribute attributeObject,
			Context context, JSONObject retrivalObject,
			JSONArray customAttributes, StringBuilder searchColumn,long objectId,
			String isFrom, boolean cunstomApp, JSONArray customTableAttributes,
			JSONObject retrivalTableObject, String sectionType,String tableType,String primaryColValue, JSONArray phoneNumbers, JSONArray emailsArray)
			throws JSONException {
		boolean validate=true;
		View rowView=null,valueView = null;
		String value=null, toValue = null, id=null, tagId = null, tagType=null;
		
		// Table rows that carry a primary column value look up their own view in the shared map,
		// keyed as "<primaryColValue>_<attributeId>" (for example "7_phone"). Advanced search
		// always uses the attribute's single view.
		if("table".equals(sectionType) && primaryColValue!= null && !"".equals(primaryColValue) && !"AdvancedSearch".equals(isFrom)){
			valueView = LayoutGeneration.attributeToView.get(primaryColValue+"_"+attributeObject.getAttributeId());
		}else{
			valueView = attributeObject.getAttributeView();
		}
		// An attribute with no view has nothing to read, so it counts as valid and adds nothing.
		if(valueView == null){
			return validate;
		}
		rowView = valueView;
		List<Attribute.Right> rightArray=attributeObject.getRightData();
		String tagName=null, tag=null;
		View contactInputContainer=null;
		if(rightArray != null && rightArray.size() >0){
			Attribute.Right tagObject=rightArray.get(0);
			tagName=tagObject.getTagName();
			tagId = tagObject.getTagId();
			tagType = tagObject.getTagType();
			if(primaryColValue!=null && !"".equals(primaryColValue)){
				// Containers are found by view tag, for example "phoneNumbers~container~7" for a
				// table row or "phoneNumbers~container" otherwise. The container's visibility
				// decides whether mandatory checks apply.
				tag=tagName+"~"+"container"+"~"+primaryColValue;
				contactInputContainer = pageContainer.findViewWithTag(tag);
			}else{
				tag=tagName+"~"+"container";
				contactInputContainer = pageContainer.findViewWithTag(tag);
			}
		}
		if("probability".equals(tagName) && "AdvancedSearch".equals(isFrom)){
			valueView = rowView.findViewById(R.id.et_value);
		}
		// For case SLAs the selection is a DropDown kept as the tag of tv_case_sla. Its subject
		// and dependent id are stored as slaName and slaId.
		if(valueView != null && ("slaName").equals(tagName)  && objectId==AppConstants.OBJECT_CASES){
			TextView tvSlaInputOrValue =(TextView) valueView.findViewById(R.id.tv_case_sla);
			if(tvSlaInputOrValue != null && tvSlaInputOrValue.getTag() != null && (tvSlaInputOrValue.getTag() instanceof DropDown)){
				String tempId = ((DropDown)tvSlaInputOrValue.getTag()).getDependentId();
				String name = ((DropDown)tvSlaInputOrValue.getTag()).getSubject();
				if(!"".equals(sectionType)&&"table".equals(sectionType) && "Standard".equals(tableType)){
					if(name != null && !"".equals(name)){
						retrivalTableObject.put("slaName", ((DropDown)tvSlaInputOrValue.getTag()).getSubject());
					}if(tempId != null && !"".equals(tempId)){
						retrivalTableObject.put("slaId", tempId);
					}
				}else{
					if(name != null && !"".equals(name)){
						retrivalObject.put("slaName", ((DropDown)tvSlaInputOrValue.getTag()).getSubject());
					}if(tempId != null && !"".equals(tempId)){
						retrivalObject.put("slaId", tempId);
					}
				}
			}
		}
		boolean isValidLastContacted = true;
		// Outside Edit and AdvancedSearch, lastContactedDate is skipped entirely. That includes
		// its mandatory checks and the advanced search check at the end.
		if("lastContactedDate".equals(tagName)){
			if("Edit".equals(isFrom) || "AdvancedSearch".equals(isFrom)){
				isValidLastContacted = true;
			}else{
				isValidLastContacted = false;
			}
		}
		// Only EditText inputs are read here. Any other view type falls through and returns true
		// without adding a value.
		if(valueView instanceof EditText && isValidLastContacted){
			value= ((EditText)valueView).getText().toString().trim();
			id=(String) valueView.getTag();
			if(("customerNumber").equals(tagName) && contactInputContainer != null && contactInputContainer.getVisibility()==View.VISIBLE && "true".equals(attributeObject.getIsMandatory()) ){
				if(!"Y".equals(customerNumberIsAutoGenerate) && "".equals(value) && !"copyRow".equals(rowType) &&  !"AdvancedSearch".equals(isFrom)){
					AlertDialogUtil alertUtil=new AlertDialogUtil();
					alertUtil.alertDialogBuilder( context, "Alert","Please enter "+attributeObject.getModifiedLabel().toLowerCase(Locale.getDefault())+".", 1, DataRetrieval.this, "MandatoryCheck", 0, valueView);
					return false;
				}
			}else if(!"customerNumber".equals(tagName) && contactInputContainer != null && contactInputContainer.getVisibility()==View.VISIBLE && !"caseNumber".equals(tagName) && !"expenseReportNumber".equals(tagName) && !"invoiceNumber".equals(tagName) && !"EstimateNumber".equals(tagName) && !"workOrderNumber".equals(tagName) && "true".equals(attributeObject.getIsMandatory()) && "".equals(value) && !"copyRow".equals(rowType) &&  !"AdvancedSearch".equals(isFrom)){
				AlertDialogUtil alertUtil=new AlertDialogUtil();
				alertUtil.alertDialogBuilder( context, "Alert","Please enter "+attributeObject.getModifiedLabel().toLowerCase(Locale.getDefault())+".", 1, DataRetrieval.this, "MandatoryCheck", 0, valueView);
				return false;
			}
			if(("faceBookURL").equals(tagName)){
				// A value equal to the bare prefix counts as empty, because the field may be
				// pre-filled with the prefix alone.
				if(!"".equals(value) && !"facebook.com/".equals(value)){
					if(!"".equals(sectionType)&&"table".equals(sectionType)&& "Standard".equals(tableType)){
						retrivalTableObject.put("faceBookURL", value);
					}else{
						retrivalObject.put("faceBookURL", value);
					}
					searchColumn.append(value).append(" ");
				}else{
					if("true".equals(attributeObject.getIsMandatory()) && contactInputContainer !=null && contactInputContainer.getVisibility()==View.VISIBLE && ("".equals(value) || "facebook.com/".equals(value)) && !"copyRow".equals(rowType) && !"AdvancedSearch".equals(isFrom)){
						AlertDialogUtil alertUtil=new AlertDialogUtil();
						alertUtil.alertDialogBuilder( context, "Alert","Please enter a valid "+attributeObject.getModifiedLabel().toLowerCase(Locale.getDefault())+".", 1, DataRetrieval.this, "MandatoryCheck", 0, valueView);
						return false;
					}else if("Edit".equals(isFrom)){
						if(!"".equals(sectionType)&&"table".equals(sectionType)&& "Standard".equals(tableType)){
							retrivalTableObject.put("faceBookURL", "");
						}else{
							retrivalObject.put("faceBookURL", "");
						}
					}
				}
			}else if(("linkedInURL").equals(tagName) ){
				if(!"".equals(value) && !"linkedin.com/".equals(value)){
					if(!"".equals(sectionType)&&"table".equals(sectionType)&& "Standard".equals(tableType)){
						retrivalTableObject.put("linkedInURL", value);
					}else{
						retrivalObject.put("linkedInURL", value);
					}
					searchColumn.append(value).append(" ");
				}else{
					if("true".equals(attributeObject.getIsMandatory()) && contactInputContainer !=null && contactInputContainer.getVisibility()==View.VISIBLE &&  ("".equals(value) || "linkedin.com/".equals(value)) && !"copyRow".equals(rowType) && !"AdvancedSearch".equals(isFrom)){
						AlertDialogUtil alertUtil=new AlertDialogUtil();
						alertUtil.alertDialogBuilder( context, "Alert","Please enter a valid "+attributeObject.getModifiedLabel().toLowerCase(Locale.getDefault())+".", 1, DataRetrieval.this, "MandatoryCheck", 0, valueView);
						return false;
					}else if("Edit".equals(isFrom)){
						if(!"".equals(sectionType)&&"table".equals(sectionType)&& "Standard".equals(tableType)){
							retrivalTableObject.put("linkedInURL", "");
						}else{
							retrivalObject.put("linkedInURL", "");
						}
					}
				}
			}else if(("twitterURL").equals(tagName)){
				if(!"".equals(value) && !"twitter.com/".equals(value)){
					if(!"".equals(sectionType)&&"table".equals(sectionType)&& "Standard".equals(tableType)){
						retrivalTableObject.put("twitterURL", value);
					}else{
						retrivalObject.put("twitterURL", value);
					}
					searchColumn.append(value).append(" ");
				}else{
					if("true".equals(attributeObject.getIsMandatory()) && contactInputContainer !=null && contactInputContainer.getVisibility()==View.VISIBLE && ("".equals(value) || "twitter.com/".equals(value)) && !"copyRow".equals(rowType) && !"AdvancedSearch".equals(isFrom)){
						AlertDialogUtil alertUtil=new AlertDialogUtil();
						alertUtil.alertDialogBuilder( context, "Alert","Please enter a valid "+attributeObject.getModifiedLabel().toLowerCase(Locale.getDefault())+".", 1, DataRetrieval.this, "MandatoryCheck", 0, valueView);
						return false;
					}else if("Edit".equals(isFrom)){
						if(!"".equals(sectionType)&&"table".equals(sectionType)&& "Standard".equals(tableType)){
							retrivalTableObject.put("twitterURL", "");
						}else{
							retrivalObject.put("twitterURL", "");
						}
					}
				}
			}else if(("probability").equals(tagName)){
				// A lone "." or an empty input becomes "0" so that Double.parseDouble below does
				// not throw.
				if(".".equals(value.trim()) || "".equals(value.trim())){
					value = "0";
				}
				if("AdvancedSearch".equals(isFrom)){
					// In advanced search the probability row holds a from/to pair. The "to" value
					// is stored under "probabilityTo".
					EditText etToValue =(EditText) rowView.findViewById(R.id.et_to_value);
					toValue = etToValue.getText().toString().trim();
					if(".".equals(value)){
						toValue = "";
					}
					if(!"".equals(sectionType)&&"table".equals(sectionType)&& "Standard".equals(tableType)){
						retrivalTableObject.put(tagName+"To", toValue);
					}else{
						retrivalObject.put(tagName+"To", toValue);
					}
				}
				// Only a positive probability is formatted and stored. Zero in advanced search
				// stores nothing for the "from" value.
				if(Double.parseDouble(value.trim())>0){
					AppCommonUtil appCommonUtil = new AppCommonUtil(context);
					String data = appCommonUtil.decimalFormat(value);
					if(!"".equals(sectionType)&&"table".equals(sectionType)&& "Standard".equals(tableType)){
						retrivalTableObject.put(tagName, data);
					}else{
						retrivalObject.put(tagName, data);
					}
					searchColumn.append(value).append(" ");
				}else if(!"AdvancedSearch".equals(isFrom)){
					// Outside advanced search, a zero probability fails a visible mandatory field.
					// Otherwise it is stored as the number 0.0.
					if("true".equals(attributeObject.getIsMandatory()) && contactInputContainer !=null && contactInputContainer.getVisibility()==View.VISIBLE && !"copyRow".equals(rowType)){
						AlertDialogUtil alertUtil=new AlertDialogUtil();
						alertUtil.alertDialogBuilder( context, "Alert","Please enter a valid "+attributeObject.getModifiedLabel().toLowerCase(Locale.getDefault())+".", 1, DataRetrieval.this, "MandatoryCheck", 0, valueView);
						return false;
					}else{
						if(!"".equals(sectionType)&&"table".equals(sectionType)&& "Standard".equals(tableType)){
							retrivalTableObject.put(tagName, Double.parseDouble("0"));
						}else{
							retrivalObject.put(tagName, Double.parseDouble("0"));
						}
						searchColumn.append(value).append(" ");
					}
				}
			}else if(("expenseQuantity").equals(tagName)){
				if(".".equals(value.trim()) || "".equals(value.trim())){
					value = "0";
				}
				if(!"".equals(sectionType)&&"table".equals(sectionType)&& "Standard".equals(tableType)){
					retrivalTableObject.put(tagName, value);
				}else{
					retrivalObject.put(tagName, value);
				}
				searchColumn.append(value).append(" ");
			}else if(("salesRepName").equals(tagName) && objectId==AppConstants.OBJECT_INVOICE){
				String tempId="";
				String objectRefId="";
				// The view tag holds "<salesRepId>||<salesRepObjectId>". For example "12||34"
				// gives salesRepId "12" and salesRepObjectId "34". A tag without "||" stores only
				// the name.
				if(id!=null && !"".equals(id) && id.contains("||")){
					tempId =id.split("\\|\\|")[0];
					objectRefId=id.split("\\|\\|")[1];
				}
				if(!"".equals(sectionType)&&"table".equals(sectionType)&& "Standard".equals(tableType)){
					retrivalTableObject.put(tagName, value);
					if(tempId != null && !"".equals(tempId)){
						retrivalTableObject.put("salesRepId", tempId);
					}
					if(objectRefId != null && !"".equals(objectRefId)){
						retrivalTableObject.put("salesRepObjectId", objectRefId);
					}
				}else{
					retrivalObject.put(tagName, value);
					if(tempId != null && !"".equals(tempId)){
						retrivalObject.put("salesRepId", tempId);
					}
					if(objectRefId != null && !"".equals(objectRefId)){
						retrivalObject.put("salesRepObjectId", objectRefId);
					}
				}
			}else if(("approverObjectRefName").equals(tagName) && objectId==AppConstants.OBJECT_WORKODERS){
				String objectRefId="";
				String approverObjectId="";
				// The tag order here is "<approverObjectRefId>||<approverObjectId>".
				if(id!=null && !"".equals(id) && id.contains("||")){
					objectRefId =id.split("\\|\\|")[0];
					approverObjectId=id.split("\\|\\|")[1];
				}
				if(!"".equals(sectionType)&&"table".equals(sectionType)&& "Standard".equals(tableType)){
					retrivalTableObject.put(tagName, value);
					if(objectRefId != null && !"".equals(objectRefId)){
						retrivalTableObject.put("approverObjectRefId", objectRefId);
					}
					if(approverObjectId != null && !"".equals(approverObjectId)){
						retrivalTableObject.put("approverObjectId", approverObjectId);
					}
				}else{
					// Outside standard tables, an empty approver is not sent at all. A non-empty
					// one is also copied to "approverName".
					if(value!=null && !"".equals(value)){
						retrivalObject.put(tagName, value);
						retrivalObject.put("approverName", value);
						if(objectRefId != null && !"".equals(objectRefId)){
							retrivalObject.put("approverObjectRefId", objectRefId);
						}
						if(approverObjectId != null && !"".equals(approverObjectId)){
							retrivalObject.put("approverObjectId", approverObjectId);
						}
					}
				}
			}
			else if(("itemName").equals(tagName) && (id != null)){
				// The item name always goes into the table object, whatever the section type.
				retrivalTableObject.put(tagName, value);
				if(objectId==AppConstants.OBJECT_ESTIMATES){
					// An id is added only when editing, and only when the tag is a real id rather
					// than one containing the tag name.
					if(!"".equals(sectionType)&&"table".equals(sectionType)&& "Standard".equals(tableType) && !(id.contains(tagName)) && "Edit".equals(isFrom)){
						retrivalTableObject.put("id", id);
					}
				}else if(objectId==AppConstants.OBJECT_WORKODERS){
					if(!"".equals(sectionType)&&"table".equals(sectionType)&& "Standard".equals(tableType) && !(id.contains(tagName)) && "Edit".equals(isFrom)){
						String tId="",serviceTaskId="",serviceTaskName="";
						// A work-order item tag must hold three parts,
						// "<id>||<serviceTaskId>||<serviceTaskName>". A two-part tag makes the
						// third index throw.
						if(id!=null && !"".equals(id) && id.contains("||")){
							tId =id.split("\\|\\|")[0];
							serviceTaskId=id.split("\\|\\|")[1];
							serviceTaskName=id.split("\\|\\|")[2];
						}
						if(tId != null && !"".equals(tId)){
							retrivalTableObject.put("id", tId);
						}
						if(serviceTaskId != null && !"".equals(serviceTaskId)){
							retrivalTableObject.put("serviceTaskId", serviceTaskId);
						}
						if(serviceTaskName != null && !"".equals(serviceTaskName)){
							retrivalTableObject.put("serviceTaskName", serviceTaskName);
						}
					}
				}
			}else if(("serviceNote").equals(tagName) || ("itemNote").equals(tagName)){
				// The note is written under both its own key and "notes".
				if(!"".equals(value) && "table".equals(sectionType)&& "Standard".equals(tableType)){
					retrivalTableObject.put(tagName, value);
					retrivalTableObject.put("notes", value);
				}
			}else if("phoneNumbers".equals(tagName) ){
				JSONObject valueObject = null;
				if(!"".equals(value)){
					valueObject =  new JSONObject();
					// The tagId identifies which phone entry this value belongs to. Empty inputs
					// add no entry.
					valueObject.put("id", tagId);
					valueObject.put("phoneNumber", value);
					phoneNumbers.put(valueObject);
				}
			}else if("emailAddresses".equals(tagName) ){
				JSONObject valueObject = null;
				if(!"".equals(value)){
					valueObject =  new JSONObject();
					valueObject.put("id", tagId);
					valueObject.put("emailAddress", value);
					emailsArray.put(valueObject);
				}
			}
			else if(("lastContactedDate").equals(tagName)){
				// The placeholder text "Not Contacted" is sent as an empty date.
				if("Not Contacted".equals(value)){
					value = "";
				}
				retrivalObject.put(tagName,value);
			}else if(!"".equals(value)){
				if("Custom".equals(attributeObject.getType())){
					// A custom number field holding only "." is sent as "0.00".
					if((tagName !=null && tagName.contains("number")) && (".").equals(value)){
						value="0.00";
					}
					JSONObject customObjects=getCustomAttributeObject(tagId,tagName,null, value,tagType,cunstomApp,null, null, null);
					if(!"".equals(sectionType)&&"table".equals(sectionType)&& "Standard".equals(tableType)){
							customTableAttributes.put(customObjects);
					}else{
							customAttributes.put(customObjects);
					}
				}else{
						// For expense reports, the employee id comes from the signed-in user's
						// data rather than from the view tag.
						if("label".equals(tagType) && "employeeName".equals(tagName) && objectId==AppConstants.OBJECT_EXPENSE_REPORT){
							
							DefaultConstants defaultConstants=DefaultConstants.getDefaultConstantsInstance();
							if(!"".equals(sectionType)&&"table".equals(sectionType)&& "Standard".equals(tableType)){
								retrivalTableObject.put(tagName, value);
								retrivalTableObject.put("employeeId", defaultConstants.getUserData().getEmployeeId());
							}else{
								retrivalObject.put(tagName, value);
								retrivalObject.put("employeeId", defaultConstants.getUserData().getEmployeeId());
							}
						}else if("label".equals(tagType) && "departmentName".equals(tagName) && objectId==AppConstants.OBJECT_EXPENSE_REPORT){
							
							// The department id is taken from the view tag. Outside standard
							// tables it is written even when the tag is null.
							if(!"".equals(sectionType)&&"table".equals(sectionType)&& "Standard".equals(tableType) && id!= null){
								retrivalTableObject.put(tagName, value);
								retrivalTableObject.put("departmentId", id);
							}else{
								retrivalObject.put(tagName, value);
								retrivalObject.put("departmentId", id);
							}
						}
					if(!"".equals(sectionType)&&"table".equals(sectionType)&& "Standard".equals(tableType)){
						retrivalTableObject.put(tagName, value);
					}else{
						retrivalObject.put(tagName, value);
					}
				}
			}else{
				// The value is empty at this point. A visible mandatory field fails, except for
				// the document-number fields and copied rows.
				if("true".equals(attributeObject.getIsMandatory()) && (contactInputContainer !=null && contactInputContainer.getVisibility()==View.VISIBLE)  && !"AdvancedSearch".equals(isFrom)){
					if(!"customerNumber".equals(tagName) && !"caseNumber".equals(tagName) && !"expenseReportNumber".equals(tagName) && !"invoiceNumber".equals(tagName) && !"workOrderNumber".equals(tagName) && !"copyRow".equals(rowType)){
						AlertDialogUtil alertUtil=new AlertDialogUtil();
						alertUtil.alertDialogBuilder( context, "Alert","Please enter a valid "+attributeObject.getModifiedLabel().toLowerCase(Locale.getDefault())+".", 1, DataRetrieval.this, "MandatoryCheck", 0, valueView);
						return false;
					}
				}
				// When editing, empty values are still sent so cleared fields are saved as empty.
				// Custom attributes use tagId for the id, attribute id and name alike.
				if("Edit".equals(isFrom)){
					if("Custom".equals(attributeObject.getType())){
						JSONObject customObjects=new JSONObject();
						customObjects.put("id", tagId);
						customObjects.put("customAttributeId", tagId);
						customObjects.put("customAttributeName", tagId);
						customObjects.put("customAttributeValue", value);
						customObjects.put("customAttributeType", tagType);
						if(!"".equals(sectionType)&&"table".equals(sectionType)&& "Standard".equals(tableType)){
								customTableAttributes.put(customObjects);
						}else{
								customAttributes.put(customObjects);
						}
					}else{
						if(!"".equals(sectionType)&&"table".equals(sectionType)&& "Standard".equals(tableType)){
							retrivalTableObject.put(tagName, value);
						}else{
							retrivalObject.put(tagName, value);
						}
					}
				}
			}
			// In advanced search, a mandatory search field fails only when both the "from" text
			// and the "to" value are empty. The "from" text is the raw, untrimmed input.
			if(isMandatoryAdvancedSearch(attributeObject.getSearchObject(), isFrom,((EditText)valueView).getText().toString()) && isMandatoryAdvancedSearch(attributeObject.getSearchObject(), isFrom, toValue)){
				AlertDialogUtil alertUtil=new AlertDialogUtil();
				alertUtil.alertDialogBuilder( context, "Alert","Please enter "+attributeObject.getModifiedLabel().toLowerCase(Locale.getDefault())+" to search.", 1, DataRetrieval.this, "MandatoryCheck", 0, valueView);
				return false;
			}
					
		}
		return validate;
	}

}
