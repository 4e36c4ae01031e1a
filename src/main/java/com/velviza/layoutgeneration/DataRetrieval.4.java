package com.velviza.layoutgeneration;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.velviza.velviza.R;
import com.velviza.velviza.data.Attribute;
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
 * Collects values from generated form views into the JSON request objects. It also acts as the
 * callback for the mandatory-field alerts it raises.
 */
public class DataRetrieval implements OnAlertResponse{

  /**
   * Root of the generated layout. Field containers are found under it by their "~container" tags.
   * The method dereferences it whenever the attribute has right data, so it must be set before any
   * retrieval runs.
   */
  private ViewGroup pageContainer;
  /**
   * When this is "copyRow", the create/edit mandatory checks and the itemized zero-amount check in
   * the table branch are skipped.
   */
  private String rowType;

  // Reads the value of one select field into the request objects.
  // Returns false when a mandatory check fails and an alert has been shown.
  private boolean retriveSectionSearchSelectField(Attribute attribute, Context context, JSONObject retrivalObject,
                                                  JSONArray customAttributes, StringBuilder searchColumn, long appId,
                                                  String isFrom, JSONObject multiSelectObject, boolean isCustomeApp,
                                                  JSONArray customTableAttributes,
                                                  JSONObject retrivalTableObject,
                                                  String type, String columnTagName,
                                                  String classifyId) throws JSONException {
    View traverseView = null ;
    View addressContainer = null;
      // For table rows outside advanced search, each row holds its own copy of the field. The view
      // is looked up by "<classifyId>_<attributeId>" in the shared LayoutGeneration map rather
      // than taken from the attribute. Example: classifyId "3" and attribute id "17" give the key
      // "3_17".
      if(("table".equals(type)) && classifyId != null && !"".equals(classifyId) && !"AdvancedSearch".equals(isFrom)) {
          traverseView = LayoutGeneration.attributeToView.get(classifyId + "_" + attribute.getAttributeId());
      } else {
          traverseView = attribute.getAttributeView();
      }
    List<Attribute.Right> right = attribute.getRightData();
      String tagName = null;
      String tagId = null;
      String tagType = null;
    // Only the first right-data entry is used. Without one, tagName, tagId and tagType stay null
    // and no container is found, so every check gated on a visible container is skipped.
    if (right != null && right.size() > 0) {
      Attribute.Right extra = right.get(0);
      tagName = extra.getTagName();
      tagId = extra.getTagId();
      tagType = extra.getTagType();
      // The container tag gets the row id suffix when classifyId is set, e.g. "name~container~3".
      // Otherwise it is just "name~container". It must match the tag used when the layout was
      // built, or the visibility checks never fire.
      if (classifyId != null && !"".equals(classifyId)) {
          addressContainer = pageContainer.findViewWithTag(extra.getTagName() + "~container~" + classifyId);
      } else {
          addressContainer = pageContainer.findViewWithTag(extra.getTagName() + "~container");
      }
    }
    // Only tagged TextViews carry a selection. An untagged or missing view falls to the
    // empty-value handling further down, outside advanced search.
    if (traverseView != null && traverseView instanceof TextView && traverseView.getTag() != null) {
      Object tag = traverseView.getTag();
      String value = ((TextView) traverseView).getText().toString();
      // A DropDown tag holds the chosen option. Most branches below put its id, not the visible
      // text, into the request.
      if (tag instanceof DropDown) {
            String id = ((DropDown) tag).getId();
            String valueString = ((DropDown) tag).getName();
          // Outside advanced search, the option name is first stored under the field's own tag
          // name. The branches below then add the id fields next to it.
          if(!"AdvancedSearch".equals(isFrom)) {
              // Values go to retrivalTableObject only for standard columns of a table row. Every
              // other case writes to retrivalObject. The same three-part test is repeated in each
              // branch below.
              if("".equals(type) || !"table".equals(type) || !"Standard".equals(columnTagName)) {
                  retrivalObject.put(tagName, ((DropDown) tag).getName());
              } else {
                  retrivalTableObject.put(tagName, ((DropDown) tag).getName());
              }
              searchColumn.append(((DropDown) tag).getName()).append(" ");
          }
        // Advanced search for cases stores the name under the tag name. The creator and
        // last-updater fields also need the ref id and the object id taken from the dependent id.
        if ("AdvancedSearch".equals(isFrom) && appId == AppConstants.OBJECT_CASES) {
          retrivalObject.put(tagName, ((DropDown) tag).getName());
            if("createdByName".equals(tagName)) {
              retrivalObject.put("createdByObjectRefId", id);
              retrivalObject.put("createdByObjectId", ((DropDown) tag).getDependentId());
            }
            if("lastUpdatedByName".equals(tagName)) {
              retrivalObject.put("lastUpdatedByObjectRefId", id);
              retrivalObject.put("lastUpdatedByObjectId", ((DropDown) tag).getDependentId());
            }
        }
        // Tag names are matched in order and only the first match runs. "supplierName", "taxCode"
        // and a second "slaName" appear twice. The later copies only run when an earlier condition
        // did not match; for "slaName", that is the cases app.
        if ("assigneeObjectRefName".equals(tagName)) {
            if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
                retrivalTableObject.put("assigneeObjectRefId", id);
                retrivalTableObject.put("assigneeObjectId", ((DropDown) tag).getDependentId());
            } else {
                retrivalObject.put("assigneeObjectRefId", id);
                retrivalObject.put("assigneeObjectId", ((DropDown) tag).getDependentId());
                // Work-order advanced search needs the display name in addition to the ids.
                if (appId == AppConstants.OBJECT_WORKODERS && "AdvancedSearch".equals(isFrom)) {
                    retrivalObject.put(tagName, valueString);
                }
            }
            searchColumn.append(id).append(" ");
        } else if ("itemName".equals(tagName)) {
          // Item rows send the item as a one-element attributeValues array under the items object
          // id. The dependent id is stored as salesRepCommissionAmount, with "" replaced by "0".
          if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
            JSONArray itemAttributeValues = new JSONArray();
            JSONObject attributeObject = new JSONObject();
            long attributeId = AppConstants.OBJECT_ITEMS;
            String itemId = ((DropDown) tag).getDependentId();
            String itemName = ((DropDown) tag).getName();
            if ("".equals(itemId)) {
              itemId = "0";
            }
            attributeObject.put("id", attributeId);
            attributeObject.put("attributeId", id);
            attributeObject.put("attributeValue", itemName);

            itemAttributeValues.put(attributeObject);

            retrivalTableObject.put("objectId", attributeId);
            retrivalTableObject.put("objectRefId", id);
            retrivalTableObject.put("itemId", id);
            retrivalTableObject.put("salesRepCommissionAmount", itemId);

            retrivalTableObject.put("attributeValues", itemAttributeValues);
          }
            searchColumn.append(id).append(" ");
        } else if ("parentCustomerName".equals(tagName)) {
            if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
                retrivalTableObject.put("parentCustomerId", id);
            } else {
                retrivalObject.put("parentCustomerId", id);
            }
            searchColumn.append(id).append(" ");
        } else if ("campaignName".equals(tagName)) {
            if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
                retrivalTableObject.put("campaignId", id);
            } else {
                retrivalObject.put("campaignId", id);
            }
            searchColumn.append(id).append(" ");
        } else if ("territoryName".equals(tagName) || "territories".equals(tagName)) {
          // Outside advanced search, customers take territories as an array of one object holding
          // name and id. All other cases send a single territoryId.
          if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
              if (appId == AppConstants.OBJECT_CUSTOMERS && !"AdvancedSearch".equals(isFrom)) {
                  JSONArray territoriesArray = new JSONArray();
                  JSONObject customerObject = new JSONObject();
                  customerObject.put("territoryName", ((DropDown) tag).getName());
                  customerObject.put("territoryId", id);
                  customerObject.put("name", ((DropDown) tag).getName());
                  territoriesArray.put(customerObject);
                  retrivalTableObject.put("territories", territoriesArray);
              } else {
                  retrivalTableObject.put("territoryId", id);
              }
          } else {
              if (appId == AppConstants.OBJECT_CUSTOMERS && !"AdvancedSearch".equals(isFrom)) {
                  JSONArray territoriesArray = new JSONArray();
                  JSONObject customerObject = new JSONObject();
                  customerObject.put("territoryName", ((DropDown) tag).getName());
                  customerObject.put("territoryId", id);
                  customerObject.put("name", ((DropDown) tag).getName());
                  territoriesArray.put(customerObject);
                  retrivalObject.put("territories", territoriesArray);
              } else {
                  retrivalObject.put("territoryId", id);
              }
          }
            searchColumn.append(id).append(" ");
        } else if ("taxCode".equals(tagName)) {
            // In advanced search, list fields become one-element id arrays in multiSelectObject so
            // the filter can match any of several values. Outside it, the single id goes into the
            // record, as the next branches do too.
            if("AdvancedSearch".equals(isFrom)) {
                JSONArray taxIds = new JSONArray();
                taxIds.put(id);
                multiSelectObject.put("taxIds", taxIds);
            } else {
                if (!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
                    retrivalTableObject.put("taxId", id);
                    retrivalTableObject.put("taxCode", ((DropDown) tag).getName());
                } else {
                  retrivalObject.put("taxId", id);
                    retrivalObject.put("taxCode", ((DropDown) tag).getName());
                }
                searchColumn.append(id).append(" ");
            }
        } else if ("customerCategory".equals(tagName)) {
            if("AdvancedSearch".equals(isFrom)) {
                JSONArray categories = new JSONArray();
                categories.put(id);
                multiSelectObject.put("categoryIds", categories);
            } else {
                if (!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
                    retrivalTableObject.put("customerCategoryId", id);
                } else {
                    retrivalObject.put("customerCategoryId", id);
                }
                searchColumn.append(id).append(" ");
            }
        } else if ("marketName".equals(tagName) || "marketId".equals(tagName)) {
            if("AdvancedSearch".equals(isFrom)) {
                JSONArray marketIdArray = new JSONArray();
                marketIdArray.put(id);
                multiSelectObject.put("marketIds", marketIdArray);
            } else {
                if (!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
                  retrivalTableObject.put("marketName", ((DropDown) tag).getName());
                  retrivalTableObject.put("marketId", id);
                } else {
                  retrivalObject.put("marketName", ((DropDown) tag).getName());
                  retrivalObject.put("marketId", id);
                }
                searchColumn.append(id).append(" ");
            }
        } else if ("segmentName".equals(tagName) || "segmentId".equals(tagName)) {
          if("AdvancedSearch".equals(isFrom)) {
              JSONArray marketIdArray = new JSONArray();
              marketIdArray.put(id);
              multiSelectObject.put("segmentIds", marketIdArray);
          } else {
              if (!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
                // A segment also sets marketId from its dependent id, so the market stays
                // consistent with the chosen segment.
                retrivalTableObject.put("marketId", ((DropDown) tag).getDependentId());
                retrivalTableObject.put("segmentName", ((DropDown) tag).getName());
                retrivalTableObject.put("segmentId", id);
              } else {
                retrivalObject.put("marketId", ((DropDown) tag).getDependentId());
                retrivalObject.put("segmentName", ((DropDown) tag).getName());
                retrivalObject.put("segmentId", id);
              }
              searchColumn.append(id).append(" ");
          }
        } else if ("industryName".equals(tagName)) {
            // Contacts identify industry by id, while other apps use the type code. In advanced
            // search, leads use the key "industries" and the rest use "industryIds".
            if("AdvancedSearch".equals(isFrom)) {
                JSONArray industries = new JSONArray();
                if (AppConstants.OBJECT_CONTACTS == appId) {
                    industries.put(((DropDown) tag).getId());
                } else
                    industries.put(((DropDown) tag).getTypeCode());
                if (AppConstants.OBJECT_LEADS == appId) {
                    multiSelectObject.put("industries", industries);
                } else
                    multiSelectObject.put("industryIds", industries);
            } else {
                if (!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
                    if (AppConstants.OBJECT_CONTACTS == appId) {
                        retrivalTableObject.put("industryId", ((DropDown) tag).getId());
                    } else
                        retrivalTableObject.put("industryId", ((DropDown) tag).getTypeCode());
                } else {
                    // Outside tables, the key depends on the app. Contacts and customers use
                    // industryId, and every other app uses "industry" with the type code.
                    if (AppConstants.OBJECT_CONTACTS == appId) {
                        retrivalObject.put("industryId", ((DropDown) tag).getId());
                    } else if (AppConstants.OBJECT_CUSTOMERS == appId) {
                        retrivalObject.put("industryId", ((DropDown) tag).getTypeCode());
                    } else retrivalObject.put("industry", ((DropDown) tag).getTypeCode());
                }
                searchColumn.append(((DropDown) tag).getTypeCode()).append(" ");
            }
        } else if ("industry".equals(tagName)) {
            if("AdvancedSearch".equals(isFrom)) {
                JSONArray industries = new JSONArray();
                industries.put(((DropDown) tag).getTypeCode());
                multiSelectObject.put("industries", industries);
            } else {
                if (!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
                  retrivalTableObject.put("industryName", ((DropDown) tag).getName());
                  retrivalTableObject.put("industry", ((DropDown) tag).getTypeCode());
                } else {
                  retrivalObject.put("industryName", ((DropDown) tag).getName());
                  retrivalObject.put("industry", ((DropDown) tag).getTypeCode());
                }
                searchColumn.append(((DropDown) tag).getTypeCode()).append(" ");
            }
        } else if ("paymentTerm".equals(tagName)) {
            if("AdvancedSearch".equals(isFrom)) {
                JSONArray paymentTermIds = new JSONArray();
                paymentTermIds.put(id);
                multiSelectObject.put("paymentTermIds", paymentTermIds);
            } else {
                if (!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
                  retrivalTableObject.put("paymentTermId", id);
                } else {
                  retrivalObject.put("paymentTermId", id);
                }
                searchColumn.append(id).append(" ");
            }
        } else if ("employeeRange".equals(tagName) || "employeeRangeId".equals(tagName)) {
            if("AdvancedSearch".equals(isFrom)) {
                JSONArray employeeRangeIds = new JSONArray();
                employeeRangeIds.put(id);
                multiSelectObject.put("employeeRangeIds", employeeRangeIds);
            } else {
                if (!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
                  retrivalTableObject.put("employeeRangeId", id);
                  retrivalTableObject.put("employeeRange", ((DropDown) tag).getName());
                } else {
                  retrivalObject.put("employeeRangeId", id);
                  retrivalObject.put("employeeRange", ((DropDown) tag).getName());
                }
                searchColumn.append(id).append(" ");
            }
        } else if ("slaName".equals(tagName) && appId != AppConstants.OBJECT_CASES) {
            if ("AdvancedSearch".equals(isFrom)) {
                JSONArray slas = new JSONArray();
                slas.put(id);
                multiSelectObject.put("slaIds", slas);
            } else {
                // An empty selection id is not sent, so no empty slaId reaches the request.
                if (id != null && !"".equals(id)) {
                    if (!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
                      retrivalTableObject.put("slaId", id);
                    } else {
                      retrivalObject.put("slaId", id);
                    }

                    searchColumn.append(id).append(" ");
                }
            }
        } else if ("contactTypeName".equals(tagName)) {
            if("AdvancedSearch".equals(isFrom)) {
                JSONArray contactTypeIds = new JSONArray();
                contactTypeIds.put(id);
                multiSelectObject.put("contactTypeIds", contactTypeIds);
            } else {
                if (!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
                  retrivalTableObject.put("contactType", id);
                } else {
                  retrivalObject.put("contactType", id);
                }
                searchColumn.append(id).append(" ");
            }
        } else if ("accountName".equals(tagName)) {
          if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
            retrivalTableObject.put("accountId", id);
          } else {
            retrivalObject.put("accountId", id);
          }
            searchColumn.append(id).append(" ");
        } else if ("supplierName".equals(tagName)) {
          if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
            // An empty supplier id is left out, but the search text still gets a trailing space.
            if(!"".equals(id))
              retrivalTableObject.put("supplierId", id);
          } else {
            if(!"".equals(id))
              retrivalObject.put("supplierId", id);
          }
            searchColumn.append(id).append(" ");
        } else if ("leadStatus".equals(tagName) || "leadStatusMeaning".equals(tagName)) {
            if (!"AdvancedSearch".equals(isFrom)) {
                if (!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
                  retrivalTableObject.put("leadStatus", ((DropDown) tag).getTypeCode());
                  retrivalTableObject.put("leadStatusMeaning", ((DropDown) tag).getName());
                } else {
                  retrivalObject.put("leadStatus", ((DropDown) tag).getTypeCode());
                  retrivalObject.put("leadStatusMeaning", ((DropDown) tag).getName());
                }
                searchColumn.append(((DropDown) tag).getTypeCode()).append(" ");
            } else {
                JSONArray leadStatus = new JSONArray();
                leadStatus.put(((DropDown) tag).getTypeCode());
                multiSelectObject.put("leadStatuses", leadStatus);
            }
        } else if ("easyWayToContact".equals(tagName) || "wayToContact".equals(tagName)) {
            if (!"AdvancedSearch".equals(isFrom)) {
                if (!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
                  retrivalTableObject.put("easyWayToContact", ((DropDown) tag).getTypeCode());
                  retrivalTableObject.put("wayToContact", ((DropDown) tag).getName());
                } else {
                  retrivalObject.put("easyWayToContact", ((DropDown) tag).getTypeCode());
                  retrivalObject.put("wayToContact", ((DropDown) tag).getName());
                }
                searchColumn.append(((DropDown) tag).getTypeCode()).append(" ");
            }
            else {
                JSONArray bestWayToContact = new JSONArray();
                bestWayToContact.put(((DropDown) tag).getTypeCode());
                multiSelectObject.put("bestWayToContact", bestWayToContact);
            }
        } else if ("leadSource".equals(tagName) || "leadSourceMeaning".equals(tagName)) {
            if (!"AdvancedSearch".equals(isFrom)) {
                if (!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
                  retrivalTableObject.put("leadSource", ((DropDown) tag).getTypeCode());
                  retrivalTableObject.put("leadSourceMeaning", ((DropDown) tag).getName());
                } else {
                  retrivalObject.put("leadSource", ((DropDown) tag).getTypeCode());
                  retrivalObject.put("leadSourceMeaning", ((DropDown) tag).getName());
                }
                searchColumn.append(((DropDown) tag).getTypeCode()).append(" ");
            } else {
                JSONArray leadSourceArray = new JSONArray();
                leadSourceArray.put(((DropDown) tag).getTypeCode());
                multiSelectObject.put("leadSources", leadSourceArray);
            }
        } else if ("leadTypeName".equals(tagName)) {
            if("AdvancedSearch".equals(isFrom)) {
                JSONArray leadTypeIds = new JSONArray();
                leadTypeIds.put(id);
                multiSelectObject.put("leadTypeIds", leadTypeIds);
            } else {
                if (!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
                  retrivalTableObject.put("leadTypeId", id);
                  retrivalTableObject.put("leadTypeName", ((DropDown) tag).getName());
                } else {
                  retrivalObject.put("leadTypeId", id);
                  retrivalObject.put("leadTypeName", ((DropDown) tag).getName());
                }
                searchColumn.append(id).append(" ");
            }
        } else if ("leadRank".equals(tagName) || "leadRankMeaning".equals(tagName)) {
            if (!"AdvancedSearch".equals(isFrom)) {
                if (!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
                  retrivalTableObject.put("leadRank", ((DropDown) tag).getTypeCode());
                  retrivalTableObject.put("leadRankMeaning", ((DropDown) tag).getName());
                } else {
                  retrivalObject.put("leadRank", ((DropDown) tag).getTypeCode());
                  retrivalObject.put("leadRankMeaning", ((DropDown) tag).getName());
                }
                searchColumn.append(((DropDown) tag).getTypeCode()).append(" ");
            } else {
                JSONArray leadRankArray = new JSONArray();
                leadRankArray.put(((DropDown) tag).getTypeCode());
                multiSelectObject.put("leadRanks", leadRankArray);
            }
        } else if ("referredByName".equals(tagName)) {
            if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
                retrivalTableObject.put("referredById", id);
            } else {
              retrivalObject.put("referredById", id);
            }
            searchColumn.append(id).append(" ");

        } else if ("salesStageName".equals(tagName)) {
            if("AdvancedSearch".equals(isFrom)) {
                JSONArray salesStageIds = new JSONArray();
                salesStageIds.put(id);
                multiSelectObject.put("salesStageIds", salesStageIds);
            } else {
                if (!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
                  retrivalTableObject.put("salesStageId", id);
                } else {
                  retrivalObject.put("salesStageId", id);
                }
                searchColumn.append(id).append(" ");
            }
        } else if ("opportunityTypeName".equals(tagName)) {
            if("AdvancedSearch".equals(isFrom)) {
                JSONArray opportunityTypeIds = new JSONArray();
                opportunityTypeIds.put(id);
                multiSelectObject.put("opportunityTypeIds", opportunityTypeIds);
            } else {
                if (!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
                  retrivalTableObject.put("opportunityTypeId", id);
                } else {
                  retrivalObject.put("opportunityTypeId", id);
                }
                searchColumn.append(id).append(" ");
            }
        } else if ("leadSourceTypeName".equals(tagName)) {
            if("AdvancedSearch".equals(isFrom)) {
                JSONArray leadSourceIds = new JSONArray();
                leadSourceIds.put(id);
                multiSelectObject.put("leadSourceIds", leadSourceIds);
            } else {
                if (!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
                  retrivalTableObject.put("leadSourceTypeId", id);
                } else {
                  retrivalObject.put("leadSourceTypeId", id);
                }
                searchColumn.append(id).append(" ");
            }
        } else if ("assignedToObjectRefName".equals(tagName)) {
          if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
            retrivalTableObject.put("assignedToObjectRefId", id);
            retrivalTableObject.put("assignedToObjectId", ((DropDown) tag).getDependentId());
          } else {
            retrivalObject.put("assignedToObjectRefId", id);
            retrivalObject.put("assignedToObjectId", ((DropDown) tag).getDependentId());
          }
            searchColumn.append(id).append(" ");
        } else if ("opportunityCustomer".equals(tagName)) {
          if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
            retrivalTableObject.put("opportunityCustomerId", id);
          } else {
            retrivalObject.put("opportunityCustomerId", id);
          }
            searchColumn.append(id).append(" ");
        } else if ("opportunityContact".equals(tagName)) {
          // An empty contact id is not stored, but it is still appended to the search column.
          if (id != null && !"".equals(id)) {
            if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
              retrivalTableObject.put("opportunityContactId", id);
            } else {
              retrivalObject.put("opportunityContactId", id);
            }
          }
            searchColumn.append(id).append(" ");
        } else if ("languageName".equals(tagName)) {
          // Advanced search filters language by code under the name key. Create and edit send it
          // as languageCode.
          if ("AdvancedSearch".equals(isFrom)) {
            retrivalObject.put("languageName", ((DropDown) tag).getTypeCode());
          } else {
            if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
              retrivalTableObject.put("languageCode", ((DropDown) tag).getTypeCode());
            } else {
              retrivalObject.put("languageCode", ((DropDown) tag).getTypeCode());
            }
            searchColumn.append(id).append(" ");
          }
        } else if ("assignedObjectRefName".equals(tagName)) {
          if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
            retrivalTableObject.put("assignedObjectRefId", id);
            retrivalTableObject.put("assignedObjectId", ((DropDown) tag).getDependentId());
          } else {
            retrivalObject.put("assignedObjectRefId", id);
            retrivalObject.put("assignedObjectId", ((DropDown) tag).getDependentId());
          }
            searchColumn.append(id).append(" ");
        } else if ("caseStatus".equals(tagName)) {
          if ("AdvancedSearch".equals(isFrom)) {
            JSONArray statusIds = new JSONArray();
            statusIds.put(id);
            multiSelectObject.put("statusIds", statusIds);
          } else {
            if (!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
              // The status code is sent only when editing. Creating sends just the id.
              if ("Edit".equals(isFrom))
                retrivalTableObject.put("caseStatusCode", ((DropDown) tag).getTypeCode());
              retrivalTableObject.put("caseStatusId", id);
            } else {
              if ("Edit".equals(isFrom))
                retrivalObject.put("caseStatusCode", ((DropDown) tag).getTypeCode());
              retrivalObject.put("caseStatusId", id);
            }
            searchColumn.append(id).append(" ");
          }
        } else if ("caseType".equals(tagName)) {
          if ("AdvancedSearch".equals(isFrom)) {
            JSONArray typeIds = new JSONArray();
            typeIds.put(id);
            multiSelectObject.put("typeIds", typeIds);
          } else {
            if (!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
              retrivalTableObject.put("caseTypeId", id);
            } else {
              retrivalObject.put("caseTypeId", id);
            }
            searchColumn.append(id).append(" ");
          }
        } else if ("casePriority".equals(tagName)) {
          if ("AdvancedSearch".equals(isFrom)) {
            JSONArray priorityIds = new JSONArray();
            priorityIds.put(id);
            multiSelectObject.put("priorityIds", priorityIds);
          } else {
            if (!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
              retrivalTableObject.put("casePriorityId", id);
            } else {
              retrivalObject.put("casePriorityId", id);
            }
            searchColumn.append(id).append(" ");
          }
        } else if ("caseSourceName".equals(tagName)) {
          if ("AdvancedSearch".equals(isFrom)) {
            JSONArray caseSourceIds = new JSONArray();
            caseSourceIds.put(id);
            multiSelectObject.put("caseSourceIds", caseSourceIds);
          } else {
            if (!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
              retrivalTableObject.put("caseSourceId", id);
            } else {
              retrivalObject.put("caseSourceId", id);
            }
            searchColumn.append(id).append(" ");
          }
        } else if ("caseCustomer".equals(tagName)) {
          if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
            retrivalTableObject.put("caseCustomerId", id);
          } else {
            retrivalObject.put("caseCustomerId", id);
          }
            searchColumn.append(id).append(" ");
        } else if ("caseContact".equals(tagName)) {
          if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
            retrivalTableObject.put("caseContactId", id);
          } else {
            retrivalObject.put("caseContactId", id);
          }
            searchColumn.append(id).append(" ");
        } else if ("caseItem".equals(tagName)) {
          if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
            retrivalTableObject.put("caseItemId", id);
          } else {
            retrivalObject.put("caseItemId", id);
          }
            searchColumn.append(id).append(" ");
        } else if ("caseProject".equals(tagName)) {
          if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
            retrivalTableObject.put("caseProjectId", id);
          } else {
            retrivalObject.put("caseProjectId", id);
          }
            searchColumn.append(id).append(" ");
        } else if ("slaName".equals(tagName)) {
          // For the cases app, the SLA id comes from the dependent id, the name from the subject,
          // and the search column is left unchanged.
          String slaId = ((DropDown) tag).getDependentId();
          if ("AdvancedSearch".equals(isFrom)) {
            JSONArray slas = new JSONArray();
            slas.put(id);
            multiSelectObject.put("slaIds", slas);
          } else {
            if (!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
              retrivalTableObject.put("slaName", ((DropDown) tag).getSubject());
              if (slaId != null && !"".equals(slaId)) {
                retrivalTableObject.put("slaId", slaId);
              }
            } else {
              retrivalObject.put("slaName", ((DropDown) tag).getSubject());
              if (slaId != null && !"".equals(slaId)) {
                retrivalObject.put("slaId", slaId);
              }
            }
          }
        } else if ("projectName".equals(tagName)) {
          if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
            retrivalTableObject.put("projectId", id);
            retrivalTableObject.put("projectName", ((DropDown) tag).getName());
          } else {
            retrivalObject.put("projectId", id);
            retrivalObject.put("projectName", ((DropDown) tag).getName());
          }
            searchColumn.append(id).append(" ");
        } else if ("supplierName".equals(tagName)) {
            if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
                if(!"".equals(id))
                  retrivalTableObject.put("supplierId", id);
                retrivalTableObject.put("supplierName", ((DropDown) tag).getName());
            } else {
                if(!"".equals(id))
                  retrivalObject.put("supplierId", id);
                retrivalObject.put("supplierName", ((DropDown) tag).getName());
            }
            searchColumn.append(id).append(" ");
        } else if ("customerName".equals(tagName)) {
            if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
              retrivalTableObject.put("customerId", id);
              retrivalTableObject.put("customerName", ((DropDown) tag).getName());
            } else {
              retrivalObject.put("customerId", id);
              retrivalObject.put("customerName", ((DropDown) tag).getName());
            }
            searchColumn.append(id).append(" ");
        } else if ("contactName".equals(tagName)) {
          // Estimates in advanced search filter by a contactIds array. Work-order advanced search
          // uses contactNameIds in the record object.
          if(appId == AppConstants.OBJECT_ESTIMATES && "AdvancedSearch".equals(isFrom)){
            JSONArray contactIds = new JSONArray();
            contactIds.put(id);
            multiSelectObject.put("contactIds", contactIds);
          } else {
            if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
              retrivalTableObject.put("contactId", id);
              retrivalTableObject.put("contactName", ((DropDown) tag).getName());
            } else {
              if (appId == AppConstants.OBJECT_WORKODERS && "AdvancedSearch".equals(isFrom)) {
                JSONArray contactNames = new JSONArray();
                contactNames.put(id);
                retrivalObject.put("contactNameIds", contactNames);
              } else {
                retrivalObject.put("contactId", id);
                retrivalObject.put("contactName", ((DropDown) tag).getName());
              }
            }
            searchColumn.append(id).append(" ");
          }
        } else if ("expenseReportStatusName".equals(tagName)) {
            // Advanced search sends the status id as an array. Create and edit send the id, name
            // and code separately.
            JSONArray expenseReportStatusIdArray = new JSONArray();
            expenseReportStatusIdArray.put(id);
            if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
                if ("AdvancedSearch".equals(isFrom)) {
                  retrivalTableObject.put("expenseReportStatusId", expenseReportStatusIdArray);
                } else {
                  retrivalTableObject.put("expenseReportStatusId", id);
                  retrivalTableObject.put("expenseReportStatusName", ((DropDown) tag).getName());
                  retrivalTableObject.put("expenseReportStatusCode", ((DropDown) tag).getTypeCode());
                }
            } else if ("AdvancedSearch".equals(isFrom)) {
              retrivalObject.put("expenseReportStatusId", expenseReportStatusIdArray);
            } else {
              retrivalObject.put("expenseReportStatusId", id);
              retrivalObject.put("expenseReportStatusName", ((DropDown) tag).getName());
              retrivalObject.put("expenseReportStatusCode", ((DropDown)tag).getTypeCode());
            }
            searchColumn.append(id).append(" ");
        } else if ("expenseCategoryName".equals(tagName)) {
          JSONArray expenseCategoryIds = new JSONArray();
          expenseCategoryIds.put(id);
          if (!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
            if ("AdvancedSearch".equals(isFrom)) {
              retrivalTableObject.put("expenseCategoryIds", expenseCategoryIds);
            } else {
              retrivalTableObject.put("expenseCategoryId", id);
              retrivalTableObject.put("expenseCategoryName", ((DropDown) tag).getName());
              String trackingMode = ((DropDown) tag).getType();
              // Only categories in "Itemized Expenses" tracking mode carry item lines, a rate and
              // a rate currency. The rate currency is taken from the dependent id.
              if ("Itemized Expenses".equals(trackingMode)) {
                retrivalTableObject.put("expenseRate", ((DropDown) tag).getSubject());
                retrivalTableObject.put("expenseRateCurrencyCode", ((DropDown) tag).getDependentId());
                JSONArray expenseCategoryArray = ((DropDown) tag).getExpenseCategoryItems();
                JSONArray itemizedExpenseLinesArray = new JSONArray();
                // The array is attached before it is filled, so lines added later in the loop
                // appear in the request.
                retrivalTableObject.put("itemizedExpenseLines", itemizedExpenseLinesArray);
                if (expenseCategoryArray != null && expenseCategoryArray.length() > 0) {
                  int expenseCategoryArraySize = expenseCategoryArray.length();
                  for (int index = 0; index < expenseCategoryArraySize; index++) {
                    JSONObject expenseCategoryObject = expenseCategoryArray.optJSONObject(index);
                    if (expenseCategoryObject != null) {
                      String itemName = expenseCategoryObject.optString("name");
                      String isMandatory = expenseCategoryObject.optString("isMandatory");
                      boolean isMandatored = false;
                      // The mandatory flag is accepted as "Yes", "Y" or "true" in any case.
                      // Anything else, including a missing flag, means optional.
                      if ("Yes".equalsIgnoreCase(isMandatory) || "Y".equalsIgnoreCase(isMandatory)
                          || "true".equalsIgnoreCase(isMandatory)) {
                        isMandatored = true;
                      }
                      AppCommonUtil appCommonUtil = new AppCommonUtil(context);
                      itemName = appCommonUtil.replaceItemizedTagName(itemName);
                      // The tag combines the normalised item name with the category id. It must
                      // match the tag of the item's input container built in the layout.
                      String itemizedTagName = "itemized_expense" + itemName + "_value_" + id;

                      if (pageContainer != null) {
                        ViewGroup itemizedView;
                        if (classifyId != null && !"".equals(classifyId)) {
                          itemizedView = pageContainer.findViewWithTag(itemizedTagName + "~container~" + classifyId);
                        } else {
                          itemizedView = pageContainer.findViewWithTag(itemizedTagName + "~container");
                        }
                        String itemAmount = "";
                        String currencyCode = "";
                        if (itemizedView != null) {
                          // Item inputs live in the container under fixed child ids. A container
                          // without these children would fail here.
                          EditText etvalue = (EditText) itemizedView.findViewById(R.id.et_value);
                          TextView currency = (TextView) itemizedView.findViewById(R.id.tv_currency);
                          itemAmount = etvalue.getText().toString().trim();
                          currencyCode = currency.getText().toString();
                        }
                        // A blank or lone "." amount counts as "0.00" so the zero check and any
                        // parsing see a number.
                        if (".".equals(itemAmount.trim()) || "".equals(itemAmount.trim()))
                          itemAmount = "0.00";
                        // In table rows, a mandatory item blocks saving only when its container is
                        // shown and the amount is zero. This check is skipped for copied rows.
                        if (isMandatored && itemizedView != null && itemizedView.getVisibility() == View.VISIBLE && !"AdvancedSearch".equals(isFrom)) {
                          // Only the literal texts "0" and "0.00" count as zero here. An entry
                          // like "0.0" passes.
                          if (("0".equals(itemAmount) || "0.00".equals(itemAmount))&& !"copyRow".equals(rowType)) {
                            String alertType = expenseCategoryObject.optString("name");
                            AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                            alertDialogUtil.alertDialogBuilder(context, "Alert",
                                    "Please enter a valid " + alertType.toLowerCase(Locale.getDefault()) + ".",
                                    1, this, "MandatoryCheck", 0, traverseView);
                            // Returning false stops the whole retrieval after the alert is shown.
                            // Lines already added remain in the request objects.
                            return false;
                          }
                        }
                        JSONObject attributeObject = new JSONObject();
                        attributeObject.put("itemName", itemizedTagName);
                        attributeObject.put("amount", itemAmount);
                        attributeObject.put("currencyCode", currencyCode);
                        itemizedExpenseLinesArray.put(attributeObject);
                      }
                    }
                  }
                }
              }
              // Attendee lines are attached only when there is at least one.
              JSONArray attendees = ((DropDown) tag).getExpenseAttendeeArray();
              if (attendees != null && attendees.length() > 0) {
                retrivalTableObject.put("attendeeLines", attendees);
              }
            }
          } else if ("AdvancedSearch".equals(isFrom)) {
            retrivalObject.put("expenseCategoryId", expenseCategoryIds);
          } else {
            retrivalObject.put("expenseCategoryId", id);
            retrivalObject.put("expenseCategoryName", ((DropDown) tag).getName());
            String trackingMode = ((DropDown) tag).getType();
            if ("Itemized Expenses".equals(trackingMode)) {
              retrivalObject.put("expenseRate", ((DropDown) tag).getSubject());
              retrivalObject.put("expenseRateCurrencyCode", ((DropDown) tag).getDependentId());
              JSONArray expenseCategoryArray = ((DropDown) tag).getExpenseCategoryItems();
              JSONArray itemizedExpenseLinesArray = new JSONArray();
              retrivalObject.put("itemizedExpenseLines", itemizedExpenseLinesArray);
              // Unlike the table branch, this path sums all item amounts. It reports the first
              // problem only after every line is collected. Example: items of "0.00" and "12.5"
              // give a total of 12.5. The alert then fires only if a mandatory item was zero.
              Double totalItemExpenseAmount = 0.00;
              String label = null;
              boolean isChecked = false;
              if (expenseCategoryArray != null && expenseCategoryArray.length() > 0) {
                int arraySize = expenseCategoryArray.length();
                for (int index = 0; index < arraySize; index++) {
                  JSONObject expenseCategoryObject = expenseCategoryArray.optJSONObject(index);
                  if (expenseCategoryObject != null) {
                    String itemName = expenseCategoryObject.optString("name");
                    AppCommonUtil appCommonUtil = new AppCommonUtil(context);
                    itemName = appCommonUtil.replaceItemizedTagName(itemName);
                    String itemizedTagName = "itemized_expense" + itemName + "_value_" + id;
                    String isMandatory = expenseCategoryObject.optString("isMandatory");
                    boolean isMandatored = false;
                    if ("Yes".equalsIgnoreCase(isMandatory) || "Y".equalsIgnoreCase(isMandatory)
                        || "true".equalsIgnoreCase(isMandatory)) {
                      isMandatored = true;
                    }
                    // Without a page container, items are neither read nor summed.
                    if (pageContainer != null) {
                      ViewGroup itemizedView;
                      if (classifyId != null && !"".equals(classifyId)) {
                        itemizedView = pageContainer.findViewWithTag(itemizedTagName + "~container~" + classifyId);
                      } else {
                        itemizedView = pageContainer.findViewWithTag(itemizedTagName + "~container");
                      }
                      String itemAmount = "";
                      String currencyCode = "";
                      if (itemizedView != null) {
                        EditText etvalue = (EditText) itemizedView.findViewById(R.id.et_value);
                        TextView currency = (TextView) itemizedView.findViewById(R.id.tv_currency);
                        itemAmount = etvalue.getText().toString().trim();
                        currencyCode = currency.getText().toString();
                      }
                      if (".".equals(itemAmount.trim()) || "".equals(itemAmount.trim()))
                        itemAmount = "0.00";
                      // parseDouble throws NumberFormatException on text that is not a number,
                      // such as "1,5".
                      totalItemExpenseAmount = totalItemExpenseAmount + Double.parseDouble(itemAmount);
                      if (isMandatored && !"AdvancedSearch".equals(isFrom)) {
                        if ("0".equals(itemAmount) || "0.00".equals(itemAmount)) {
                          label = expenseCategoryObject.optString("name");
                          isChecked = true;
                        }
                      }
                      JSONObject attributeObject = new JSONObject();
                      attributeObject.put("itemName", itemizedTagName);
                      attributeObject.put("amount", itemAmount);
                      attributeObject.put("currencyCode", currencyCode);
                      itemizedExpenseLinesArray.put(attributeObject);
                    }
                  }
                }
                // A total of exactly zero always alerts, with the label "Amount". This overrides
                // any mandatory item's label. The check is skipped when the category has no items.
                if (totalItemExpenseAmount == 0.00 || isChecked) {
                  if(totalItemExpenseAmount == 0.00) {
                    label = "Amount";
                  }
                  AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                  alertDialogUtil.alertDialogBuilder(context, "Alert",
                          "Please enter a valid " + label.toLowerCase(Locale.getDefault()) + ".",
                          1, this, "MandatoryCheck", 0, traverseView);
                  return false;
                }
              }
            }
            JSONArray attendees = ((DropDown) tag).getExpenseAttendeeArray();
            if (attendees != null && attendees.length() > 0) {
              retrivalObject.put("attendeeLines", attendees);
            }
          }
          searchColumn.append(id).append(" ");
        } else if ("employeeName".equals(tagName)) {
          if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
            retrivalTableObject.put("employeeId", id);
            retrivalTableObject.put("employeeName", ((DropDown) tag).getName());
          } else {
            retrivalObject.put("employeeId", id);
            retrivalObject.put("employeeName", ((DropDown) tag).getName());
          }
            searchColumn.append(id).append(" ");
        } else if ("approverObjectRefName".equals(tagName)) {
          if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
            retrivalTableObject.put("approverObjectRefId", id);
            retrivalTableObject.put("approverObjectRefName", ((DropDown) tag).getName());
          } else {
            retrivalObject.put("approverObjectRefId", id);
            retrivalObject.put("approverObjectRefName", ((DropDown) tag).getName());
          }
            searchColumn.append(id).append(" ");
        } else if ("departmentName".equals(tagName)) {
          // Departments only contribute in advanced search. Otherwise the selection is ignored.
          if ("AdvancedSearch".equals(isFrom)) {
            JSONArray departmentIdArray = new JSONArray();
            departmentIdArray.put(id);
            if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
              retrivalTableObject.put("departmentIds", departmentIdArray);
            } else {
              retrivalObject.put("departmentIds", departmentIdArray);
            }
          }
        } else if ("taxCode".equals(tagName)) {
          if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
            retrivalTableObject.put("taxId", id);
            retrivalTableObject.put("taxCode", ((DropDown) tag).getName());
          } else {
            retrivalObject.put("taxId", id);
            retrivalObject.put("taxCode", ((DropDown) tag).getName());
          }
            searchColumn.append(id).append(" ");
        } else if ("pdfTemplateName".equals(tagName)) {
          if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
            retrivalTableObject.put("pdfTemplateId", id);
          } else {
            retrivalObject.put("pdfTemplateId", id);
          }
            searchColumn.append(id).append(" ");
        } else if ("templateName".equals(tagName)) {
            if ("AdvancedSearch".equals(isFrom)) {
                JSONArray templateIdArray = new JSONArray();
                templateIdArray.put(id);
                multiSelectObject.put("templateIds", templateIdArray);
            } else {
              if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
                retrivalTableObject.put("templateId", id);
              } else {
                retrivalObject.put("templateId", id);
              }
                searchColumn.append(id).append(" ");
            }
        } else if ("paymentTermName".equals(tagName)) {
            if ("AdvancedSearch".equals(isFrom)) {
              JSONArray paymentTermIdArray = new JSONArray();
              paymentTermIdArray.put(id);
              multiSelectObject.put("paymentTermIds", paymentTermIdArray);
            } else {
              if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
                retrivalTableObject.put("paymentTermId", id);
              } else {
                retrivalObject.put("paymentTermId", id);
              }
              searchColumn.append(id).append(" ");
            }
        } else if ("currencyCode".equals(tagName)) {
          // Currency is used only as an advanced-search filter.
          if ("AdvancedSearch".equals(isFrom)) {
            JSONArray currencyCodeArray = new JSONArray();
            currencyCodeArray.put(id);
            multiSelectObject.put("currencyCodes", currencyCodeArray);
          }
        } else if ("delayTermName".equals(tagName)) {
          if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
            retrivalTableObject.put("delayTermId", id);
          } else {
            retrivalObject.put("delayTermId", id);
          }
            searchColumn.append(id).append(" ");
        } else if ("recurringChargePeriod".equals(tagName)) {
          if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
            retrivalTableObject.put("recurringChargePeriodId", id);
          } else {
            retrivalObject.put("recurringChargePeriodId", id);
          }
            searchColumn.append(id).append(" ");
        } else if ("statusName".equals(tagName)) {
          // Several work-order fields only become arrays for advanced search. The branches below
          // the table path write no search column.
          if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)){
            retrivalTableObject.put("statusId", id);
          } else if (appId == AppConstants.OBJECT_WORKODERS && "AdvancedSearch".equals(isFrom)) {
            JSONArray statusIdArray = new JSONArray();
            statusIdArray.put(id);
            retrivalObject.put("statusIds", statusIdArray);
          } else {
            retrivalObject.put("statusId", id);
          }
        } else if ("itemServiceName".equals(tagName)) {
          if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)){
            retrivalTableObject.put("itemServiceId", id);
          } else {
            retrivalObject.put("itemServiceId", id);
            if (appId == AppConstants.OBJECT_WORKODERS && "AdvancedSearch".equals(isFrom)) {
              retrivalObject.put(tagName, valueString);
            }
          }
        } else if ("salesOrderNumber".equals(tagName)) {
          if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)){
            retrivalTableObject.put("salesOrderId", id);
          } else {
            retrivalObject.put("salesOrderId", id);
            if (appId == AppConstants.OBJECT_WORKODERS && "AdvancedSearch".equals(isFrom)) {
              retrivalObject.put(tagName, valueString);
            }
          }
        } else if ("caseNumber".equals(tagName)) {
          if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)){
            retrivalTableObject.put("caseId", id);
          } else {
            retrivalObject.put("caseId", id);
            if (appId == AppConstants.OBJECT_WORKODERS && "AdvancedSearch".equals(isFrom)) {
              retrivalObject.put(tagName, valueString);
            }
          }
        } else if ("severityName".equals(tagName)) {
          if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)){
            retrivalTableObject.put("severityId", id);
          } else if (appId == AppConstants.OBJECT_WORKODERS && "AdvancedSearch".equals(isFrom)) {
            JSONArray severityIdArray = new JSONArray();
            severityIdArray.put(id);
            retrivalObject.put("severityIds", severityIdArray);
          } else {
            retrivalObject.put("severityId", id);
          }
        } else if ("problemCodeName".equals(tagName)) {
          if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)){
            retrivalTableObject.put("problemCodeId", id);
          } else if (appId == AppConstants.OBJECT_WORKODERS && "AdvancedSearch".equals(isFrom)) {
            JSONArray problemCodeIdArray = new JSONArray();
            problemCodeIdArray.put(id);
            retrivalObject.put("problemCodeIds", problemCodeIdArray);
          } else {
            retrivalObject.put("problemCodeId", id);
          }
        } else if ("urgencyName".equals(tagName)) {
          if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)){
            retrivalTableObject.put("urgencyId", id);
          } else if (appId == AppConstants.OBJECT_WORKODERS && "AdvancedSearch".equals(isFrom)) {
            JSONArray urgencyIdArray = new JSONArray();
            urgencyIdArray.put(id);
            retrivalObject.put("urgencyIds", urgencyIdArray);
          } else {
            retrivalObject.put("urgencyId", id);
          }
        } else if ("respondedBy".equals(tagName)) {
          if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)){
            retrivalTableObject.put("respondedById", id);
            retrivalTableObject.put("respondedByObjectId", ((DropDown) tag).getDependentId());
          } else {
            retrivalObject.put("respondedById", id);
            retrivalObject.put("respondedByObjectId", ((DropDown) tag).getDependentId());
          }
        } else if ("resolutionCode".equals(tagName)) {
          if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)){
            retrivalTableObject.put("resolutionCodeId", id);
          } else if (appId == AppConstants.OBJECT_WORKODERS && "AdvancedSearch".equals(isFrom)) {
            JSONArray resolutionCodeIdArray = new JSONArray();
            resolutionCodeIdArray.put(id);
            retrivalObject.put("resolutionCodeIds", resolutionCodeIdArray);
          } else {
            retrivalObject.put("resolutionCodeId", id);
          }
        }
      } else if (tag instanceof String && !"".equals(((TextView) traverseView).getText())) {
        // Standard toggles in advanced search send text flags. The three sync/unsubscribe/bounce
        // fields use "Y"/"N", and other toggles use "true"/"false". Any text other than yes/no is
        // sent as it is.
        if (("toggle".equals(tagType)
            || (("on_off".equals(tagType)) && ("syncToGoogle".equals(tagName) || "isUnsubscribed".equals(tagName)
                || "isBounced".equals(tagName)))) && "AdvancedSearch".equals(isFrom) && "Standard".equals(attribute.getType())) {
          value = ((TextView) traverseView).getText().toString();
          if ("Yes".equals(value) || "yes".equals(value)) {
            if("syncToGoogle".equals(tagName) || "isUnsubscribed".equals(tagName) || "isBounced".equals(tagName)) {
              value = "Y";
            } else {
              value = "true";
            }
          } else if ("No".equals(value) || "no".equals(value)) {
            if("syncToGoogle".equals(tagName) || "isUnsubscribed".equals(tagName) || "isBounced".equals(tagName)) {
              value = "N";
            } else {
              value = "false";
            }

          }
            if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
                retrivalTableObject.put(tagName, value);
            } else {
                retrivalObject.put(tagName, value);
            }
        } else {
          value = ((TextView) traverseView).getText().toString();
          // Only the part of the tag before the first "||" is passed on as the attribute's
          // identifier.
          JSONObject attributeObj = getCustomAttributeObject(tagId, tagName, ((String) tag).split("\\|\\|")[0],
              ((TextView) traverseView).getText().toString(), tagType, isCustomeApp, null, null, null);
          if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
            customTableAttributes.put(attributeObj);
          } else {
            customAttributes.put(attributeObj);
          }
        }
      }
      // Mandatory search field left empty in advanced search
      if (isMandatoryAdvancedSearch(attribute.getSearchObject(), isFrom, ((TextView) traverseView).getText().toString())
          && addressContainer != null && addressContainer.getVisibility() == View.VISIBLE) {
        AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
        alertDialogUtil.alertDialogBuilder(context, "Alert",
                         "Please enter " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + " to search.", 
                         1,
                         this,
                         "MandatoryCheck",
                         0, traverseView);
        return false;
      } else if ((addressContainer != null && addressContainer.getVisibility() == View.VISIBLE) && traverseView != null && traverseView.getVisibility() == View.VISIBLE
          && ("".equals(value)) && "true".equals(attribute.getIsMandatory()) && !"copyRow".equals(rowType)
          && !"AdvancedSearch".equals(isFrom)) {
        // Mandatory field left empty while creating or editing
        AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
        // The sales-rep input gets a "valid" message with a title. Other fields get "Please
        // select" with no title.
        if(("sales_rep_input").equals(tagId)) {
          alertDialogUtil.alertDialogBuilder(context, "Alert", 
                           "Please enter a valid " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".",
                           1,
                           this,
                           "MandatoryCheck",
                           0, traverseView);
        } else {
          alertDialogUtil.alertDialogBuilder(context, null, 
                           "Please select " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".",
                           1,
                           this,
                           "MandatoryCheck",
                           0, traverseView);
        }
        return false;
      }
    } else if (!"AdvancedSearch".equals(isFrom)) {
      if (!"Custom".equals(attribute.getType())) {
        // For coded fields, the paired meaning key is cleared, not the code itself. The
        // wayToContact and leadStatus cases clear leadSourceMeaning.
        if ("leadSource".equals(tagName) || "leadSourceMeaning".equals(tagName)) {
          if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)){
            retrivalTableObject.put("leadSourceMeaning", "");
          } else {
            retrivalObject.put("leadSourceMeaning", "");
          }
        } else if ("leadRank".equals(tagName) || "leadRankMeaning".equals(tagName)) {
          if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)){
            retrivalTableObject.put("leadRankMeaning", "");
          } else {
            retrivalObject.put("leadRankMeaning", "");
          }
        } else if ("wayToContact".equals(tagName)) {
          if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)){
            retrivalTableObject.put("leadSourceMeaning", "");
          } else {
            retrivalObject.put("leadSourceMeaning", "");
          }
        } else if ("leadStatus".equals(tagName) || "leadStatusMeaning".equals(tagName)) {
          if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)){
            retrivalTableObject.put("leadSourceMeaning", "");
          } else {
            retrivalObject.put("leadSourceMeaning", "");
          }
        } else if ("employeeRangeId".equals(tagName)) {
          if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)){
            retrivalTableObject.put("employeeRange", "");
          } else {
            retrivalObject.put("employeeRange", "");
          }
        } else if ("industry".equals(tagName)) {
          if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)){
            retrivalTableObject.put("industryName", "");
          } else {
            retrivalObject.put("industryName", "");
          }
        } else if ("segmentId".equals(tagName)) {
          if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)){
            retrivalTableObject.put("segmentName", "");
          } else {
            retrivalObject.put("segmentName", "");
          }
        } else if ("marketId".equals(tagName)) {
          if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)){
            retrivalTableObject.put("marketName", "");
          } else {
            retrivalObject.put("marketName", "");
          }
        } else if ("languageName".equals(tagName) && "Edit".equals(isFrom)) {
          if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)){
            retrivalTableObject.put(tagName, "");
            retrivalTableObject.put("languageCode", "-1");
          } else {
            retrivalObject.put(tagName, "");
            retrivalObject.put("languageCode", "-1");
          }
        } else {
          if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)){
            retrivalTableObject.put(tagName, "");
          } else if ("territoryName".equals(tagName) || "territories".equals(tagName)) {
            // Customers clear territories with an empty array rather than an empty string.
            if (appId == AppConstants.OBJECT_CUSTOMERS) {
              JSONArray territoriesArray = new JSONArray();
              retrivalObject.put("territories", territoriesArray);
            } else {
              retrivalObject.put(tagName, "");
            }
          } else {
            retrivalObject.put(tagName, "");
          }
        }
      } else {
        // Custom fields send an empty attribute entry so the value is cleared.
        JSONObject attributeObj = getCustomAttributeObject(tagId, tagName, null, "", tagType, isCustomeApp, null, null, null);
         if(!"".equals(type) && "table".equals(type) && "Standard".equals(columnTagName)) {
           customTableAttributes.put(attributeObj);
         } else {
           customAttributes.put(attributeObj);
         }
      }
      // Mandatory field without a value while creating or editing
      if (traverseView != null && traverseView.getVisibility() == View.VISIBLE
          && addressContainer != null && addressContainer.getVisibility() == View.VISIBLE
          && "true".equals(attribute.getIsMandatory()) && !"copyRow".equals(rowType)) {
        AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
        if(("sales_rep_input").equals(tagId)) {
          alertDialogUtil.alertDialogBuilder(context, "Alert", 
                           "Please enter a valid " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".",
                           1,
                           this,
                           "MandatoryCheck",
                           0, traverseView);
        } else {
          alertDialogUtil.alertDialogBuilder(context, null, 
                           "Please select " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".",
                           1,
                           this,
                           "MandatoryCheck",
                           0, traverseView);
        }
        return false;
      }
    }
    // Mandatory search field left empty
    if (traverseView != null && isMandatoryAdvancedSearch(attribute.getSearchObject(), isFrom, ((TextView) traverseView).getText().toString())
            && addressContainer != null && addressContainer.getVisibility() == View.VISIBLE) {
      AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
      alertDialogUtil.alertDialogBuilder(context, null,
              "Please enter " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + " to search.", 1,
              this, "MandatoryCheck", 0, traverseView);
      return false;
    }

    // True means every value was collected and no alert was shown.
    return true;
  }

}
