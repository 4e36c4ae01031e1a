/*
 * Builds and edits the attendee lines for an expense, with one inflated row per line appended to a
 * LinearLayout; each row has a type selector, a list of picked attendees and a count field.
 * initExpenseAttendees must run before the view is created, because onViewCreated and the row
 * listeners use commonUtil, expenseReportHelper and tvValueField. Saved lines arrive as a JSON
 * string argument and are rebuilt by addAttendeeContainer followed by populateAttendeeDetail. The
 * Done menu item reads the rows back through createAttendeesJson and stores the array on the
 * DropDown tagged on tvValueField. Every row and its sub-containers are found by tags that share a
 * random row id.
 */
package com.velviza.expensereport;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velviza.velviza.VelvizaHomePage;
import com.velviza.velviza.R;
import com.velviza.velviza.data.DropDown;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AttendeesAndAssociation;
import com.velviza.apputil.CommonOptionsList;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpenseAttendees extends Fragment {

  Context context;
  LinearLayout addAttendeesContainer;
  /**
   * Field of the calling screen; only a DropDown tag on it is read, both to allow restoring lines
   * and to receive the finished attendee array.
   */
  TextView tvValueField;
  AppCommonUtil commonUtil = null;
  ExpenseReportHelper expenseReportHelper = null;
  /**
   * "Create" pops one back-stack entry on leaving, "list" pops two, and any other value pops none.
   */
  String isFrom;
  String categoryId;
  /**
   * JSON array text of saved lines in the shape createAttendeesJson produces; it is only used when
   * categoryId is also present.
   */
  String attendeeData;
  String packageName = "";
  private Resources activityResources = null;

  public ExpenseAttendees() {

  }

  /**
   * The context is later cast to VelvizaHomePage when the type picker opens, so it must be that
   * activity.
   */
  public void initExpenseAttendees(Context context, TextView tvValueField, String isFrom) {
    this.context = context;
    commonUtil = new AppCommonUtil(context);
    expenseReportHelper = new ExpenseReportHelper(context);
    this.tvValueField = tvValueField;
    this.isFrom = isFrom;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    if (getArguments() != null) {
      categoryId = getArguments().getString("categoryId");
      attendeeData = getArguments().getString("attendeeData");
    }
    return inflater.inflate(R.layout.add_attendees, container, false);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Without this the Done item from onCreateOptionsMenu would not be shown.
    setHasOptionsMenu(true);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    addAttendeesContainer = (LinearLayout) view.findViewById(R.id.add_attendees_container);
    TextView addAttendee = (TextView) view.findViewById(R.id.tv_add);

    // One list is shared by every row, by the type picker and by populateSelectField, so all rows
    // offer the same types.
    final List<DropDown> attendeeTypeList = expenseReportHelper.getAttendeeTypeListEnabled();
    Activity activity = getActivity();
    if (activity != null) {
      // Resources and the package name are kept for looking up attendee icons by name; if there is
      // no activity, the icons resolve to 0.
      activityResources = activity.getResources() != null ? activity.getResources() : null;
      packageName = activity.getPackageName();
    }

    // Rows are restored only when both arguments exist and the field's tag is a DropDown. If the
    // arguments exist but the tag is not a DropDown, no row is added at all, and the else branch's
    // single empty row is also skipped.
    if (categoryId != null && attendeeData != null) {
      Object tagObject = tvValueField.getTag();
      if (tagObject != null && tagObject instanceof DropDown) {

        try {
          JSONArray attendeeDetailArray = new JSONArray(attendeeData);

          for (int index = 0; index < attendeeDetailArray.length(); index++) {
            // The row is appended first so it can then be found by position; for example, two
            // saved lines end up as children 1 and 2.
            addAttendeeContainer(addAttendeesContainer, attendeeTypeList);

            JSONObject attendeeObject = attendeeDetailArray.optJSONObject(index);

            // Child 0 of the container is not an attendee row
            int childIndex = index + 1;
            ViewGroup attendeeViewGroup = (ViewGroup) addAttendeesContainer.getChildAt(childIndex);

            if (attendeeObject != null && attendeeViewGroup != null) {
              populateAttendeeDetail(attendeeViewGroup, attendeeObject, attendeeTypeList);
            }
          }
        } catch (JSONException e) {
          // A parse failure keeps the rows already built and skips the rest.
          e.printStackTrace();
        }
      }
    } else {
      addAttendeeContainer(addAttendeesContainer, attendeeTypeList);
    }

    addAttendee.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        addAttendeeContainer(addAttendeesContainer, attendeeTypeList);
      }
    });
    // Called directly so the action bar title is set on first display, not only when the fragment
    // is unhidden later.
    onHiddenChanged(false);
  }

  public void addAttendeeContainer(final LinearLayout addAttendeesContainer, final List<DropDown> attendeeTypeList) {
    // This id links the row container, its two sub-containers and the delete icon through their
    // tags. If two rows got the same number, findViewWithTag would return the first match.
    final String rowId = "attendee_row" + commonUtil.getRandomNumber();
    // Inflated without a parent, so the row gets its layout params only when addView appends it
    // below.
    final ViewGroup attendeeContainer = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.attendees_tracking, null, false);
    attendeeContainer.setTag(rowId + "~rowContainer");

    ViewGroup vgAttendeeType = (ViewGroup) attendeeContainer.findViewById(R.id.ll_attendee_type);
    if (vgAttendeeType != null) {
      final TextView valueField = (TextView) vgAttendeeType.findViewById(R.id.attendee_text);
      final ImageView ivRemove = (ImageView) vgAttendeeType.findViewById(R.id.iv_remove);
      vgAttendeeType.setTag("attendeeType~container~" + rowId);

      // Until a type is picked the tag is the whole list, not a DropDown, so createAttendeesJson
      // writes no type for that row.
      valueField.setTag(attendeeTypeList);

      vgAttendeeType.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          CommonOptionsList commonOptionsList = new CommonOptionsList();
          // The picker receives the value field and remove icon so it can write the chosen type
          // back into this row.
          commonOptionsList.initCommonOptionsList(valueField, ivRemove, attendeeTypeList, null);
          Bundle bundle = new Bundle();
          bundle.putString("tagName", "attendeeType");
          commonOptionsList.setArguments(bundle);
          // A context that is not VelvizaHomePage fails here with ClassCastException; the null
          // check only covers a null context.
          VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
          if (velvizaHomePage != null) {
            velvizaHomePage.switchFragment(commonOptionsList, "CommonOptionsList");
          }
        }
      });

      ivRemove.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Clearing drops the DropDown tag and text and makes the icon unclickable until a new
          // type is chosen.
          ivRemove.setClickable(false);
          ivRemove.setImageResource(R.drawable.ic_action_next_item);
          valueField.setTag(null);
          valueField.setText("");
        }
      });
    }
    final ViewGroup vgAttendee = (ViewGroup) attendeeContainer.findViewById(R.id.ll_attendees_Container);
    if (vgAttendee != null) {
      vgAttendee.setTag("attendee~container~" + rowId);

      ImageView ivAddAttendee = (ImageView) vgAttendee.findViewById(R.id.iv_add);

      ivAddAttendee.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The picker opens only when online; offline, the add icon is made unclickable and a
          // confirmation is shown instead.
          if (commonUtil.isConnectingToInternet()) {
            AppCommonUtil.hideSoftKeyboard(context, v);
            AttendeesAndAssociation attendees = new AttendeesAndAssociation();
            // The picker gets this row's attendee container, the whole row list and, through the
            // bundle, the row id, so it can add picked attendees into the right row.
            attendees.initAttendeesAndAssociation(vgAttendee, addAttendeesContainer, "Attendees");
            Bundle bundle = new Bundle();
            bundle.putString("Tags", "Attendees");
            bundle.putString("rowId", rowId);
            attendees.setArguments(bundle);
            FragmentManager attendeeManager = getFragmentManager();
            FragmentTransaction attendeesTransaction = attendeeManager.beginTransaction();
            // Current fragments are hidden and the picker is added on top with a back-stack entry,
            // so Back returns to this screen.
            commonUtil.hideFragment(getFragmentManager(), attendeesTransaction);
            attendeesTransaction.add(R.id.fl_right_container, attendees, "AttendeesAndAssociation");
            attendeesTransaction.addToBackStack("AttendeesAndAssociation");
            attendeesTransaction.commit();
          } else {
            v.setClickable(false);
            commonUtil.showConfirmation(v);
          }
        }
      });
    }

    final ImageView ivDelete = (ImageView) attendeeContainer.findViewById(R.id.iv_delete);
    if (ivDelete != null) {
      ivDelete.setTag(rowId);
      ivDelete.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The delete icon's tag is the bare row id, which rebuilds the row container's tag
          // below.
          String deleteViewTag = (String) ivDelete.getTag();
          if (deleteViewTag != null) {
            // Child 0 is not a row, so more than two children means at least two rows; with three
            // children, one delete leaves one row. With a single row the dialog blocks the delete.
            if (addAttendeesContainer.getChildCount() > 2) {
              final ViewGroup deleteView = (ViewGroup) addAttendeesContainer.findViewWithTag(deleteViewTag + "~rowContainer");
              if (deleteView != null) {
                addAttendeesContainer.removeView(deleteView);
              }
            } else {
              new AlertDialogUtil().alertDialogBuilder(context, "Error", "You must have at least one line.", 1, null, "", 0, null);
            }
          }
        }
      });
    }
    // Rows are appended in creation order, which is the order createAttendeesJson writes them.
    addAttendeesContainer.addView(attendeeContainer);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    inflater.inflate(R.menu.activities_create, menu);
    MenuItem createItem = menu.findItem(R.id.action_create);
    // The shared create menu is reused with its action relabeled as "Done".
    createItem.setTitle("Done");
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
    case android.R.id.home:
      if ("Create".equals(isFrom)) {
        getFragmentManager().popBackStack();
      } else if ("list".equals(isFrom)) {
        // For "list" the second pop also removes the entry beneath this fragment.
        getFragmentManager().popBackStack();
        getFragmentManager().popBackStack();
      }
      break;
    case R.id.action_create:
      // The array replaces whatever the DropDown held; the toast is shown even when the tag is not
      // a DropDown and nothing was stored.
      JSONArray attendeesJson = createAttendeesJson();
      Object tag = tvValueField.getTag();
      if (tag != null && tag instanceof DropDown) {
        DropDown dropDown = (DropDown) tag;
        dropDown.setExpenseAttendeeArray(attendeesJson);
      }
      Toast.makeText(context, "Attendees added.", Toast.LENGTH_SHORT).show();
      if ("Create".equals(isFrom)) {
        getFragmentManager().popBackStack();
      } else if ("list".equals(isFrom)) {
        getFragmentManager().popBackStack();
        getFragmentManager().popBackStack();
      }
      break;
    }
    // The super result is returned even after the item was handled.
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    if (!hidden) {
      VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
      if (velvizaHomePage != null) {
        velvizaHomePage.updateActionBarDetails("Add Attendees", null);
      }
    }
  }

  public JSONArray createAttendeesJson() {
    JSONArray attendeesLines = new JSONArray();
    // The loop starts at 1 to skip the non-row first child; each row yields one object even if it
    // is empty.
    for (int i = 1; i < addAttendeesContainer.getChildCount(); i++) {
      JSONObject attendeeLineObject = new JSONObject();
      try {

        ViewGroup viewGroup = (ViewGroup) addAttendeesContainer.getChildAt(i);
        ViewGroup vgAttendeeType = (ViewGroup) viewGroup.findViewById(R.id.ll_attendee_type);
        TextView valueField = (TextView) vgAttendeeType.findViewById(R.id.attendee_text);
        if (valueField != null) {
          Object attendeeTag = valueField.getTag();
          if (attendeeTag != null && attendeeTag instanceof DropDown) {
            DropDown dropDown = (DropDown) attendeeTag;
            attendeeLineObject.put("attendeeTypeId", dropDown.getId());
            attendeeLineObject.put("attendeeTypeName", dropDown.getName());
          }
        }

        ViewGroup vgAttendee = (ViewGroup) viewGroup.findViewById(R.id.ll_attendees_Container);

        JSONArray attendees = new JSONArray();
        // The last child of the attendee container is excluded, since only the children before it
        // are attendees. An attendee without a DropDown tag is still written as an empty object.
        for (int index = 0; index < vgAttendee.getChildCount() - 1; index++) {
          JSONObject attendeeObject = new JSONObject();
          ViewGroup container = (ViewGroup) vgAttendee.getChildAt(index);

          TextView text = (TextView) container.findViewById(R.id.text);
          Object textTag = text.getTag();

          if (textTag != null && textTag instanceof DropDown) {
            DropDown dropDown = (DropDown) textTag;
            attendeeObject.put("objectRefName", dropDown.getName());
            attendeeObject.put("objectRefId", dropDown.getId());
            attendeeObject.put("objectName", dropDown.getType());
            attendeeObject.put("objectId", dropDown.getDependentId());
          }
          attendees.put(attendeeObject);
        }

        if (attendees.length() > 0) {
          attendeeLineObject.put("attendees", attendees);
        }

        EditText etNoOfAttendees = (EditText) viewGroup.findViewById(R.id.noOfAttendees);

        // A count of "" or "0" is left out; any other text, such as "3", is stored as the string
        // "3", not a number.
        if (!"".equals(etNoOfAttendees.getText().toString()) && !"0".equals(etNoOfAttendees.getText().toString())) {
          attendeeLineObject.put("numberOfAttendees", etNoOfAttendees.getText().toString());
        }

        attendeesLines.put(attendeeLineObject);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return attendeesLines;
  }

  /**
   * Despite its name, the container parameter here is a single row, not the list of rows.
   */
  public void populateAttendeeDetail(ViewGroup addAttendeesContainer, JSONObject attendeeObject, final List<DropDown> attendeeTypeList) {
    if (attendeeObject != null && addAttendeesContainer != null) {
      String attendeeTypeId = attendeeObject.optString("attendeeTypeId");
      String attendeeTypeName = attendeeObject.optString("attendeeTypeName");
      ViewGroup vgAttendeeType = (ViewGroup) addAttendeesContainer.findViewById(R.id.ll_attendee_type);
      // A non-null result from getUpdatedSetting takes the place of the saved type id as the value
      // to select. Passing true means a type that matches nothing leaves the field empty rather
      // than defaulting.
      String response = commonUtil.getUpdatedSetting(attendeeTypeId, attendeeTypeName, attendeeTypeList);
      if (response != null) {
        populateSelectField(vgAttendeeType, attendeeTypeList, response, true);
      } else {
        populateSelectField(vgAttendeeType, attendeeTypeList, attendeeTypeId, true);
      }
      final ViewGroup vgAttendee = (ViewGroup) addAttendeesContainer.findViewById(R.id.ll_attendees_Container);
      JSONArray attendeeArray = attendeeObject.optJSONArray("attendees");

      if (attendeeArray != null) {
        for (int i = 0; i < attendeeArray.length(); i++) {
          JSONObject employeeJson = attendeeArray.optJSONObject(i);
          DropDown employeesData = new DropDown();
          employeesData.setName(employeeJson.optString("objectRefName"));
          employeesData.setId(employeeJson.optString("objectRefId"));
          String dependentId = employeeJson.optString("objectId");
          employeesData.setDependentId(dependentId);
          employeesData.setType(employeeJson.optString("objectName"));
          employeesData.setChecked(true);

          String application = "";
          // The app name mapped from objectId is lowercased and passed through replaceOneCharacter
          // with space and underscore, and the result is used as a drawable name; an unmapped id
          // or an unknown name gives icon 0.
          String appName = commonUtil.objectIdToAppNameMap.get(dependentId) != null ? commonUtil.objectIdToAppNameMap.get(dependentId) : "";
          application = commonUtil.replaceOneCharacter(appName.toLowerCase(Locale.getDefault()), " ", "_");
          int applicationIcon = 0;
          if (activityResources != null) {
            applicationIcon = activityResources.getIdentifier(application, "drawable", packageName);
          }

          // The row id is the last "~"-separated part of the container tag
          Object tag = vgAttendee.getTag();
          String rowId = "";
          if (tag != null) {
            String objectTag = (String) tag;
            // For the tag "attendee~container~attendee_row42" this yields "attendee_row42", the id
            // set in addAttendeeContainer.
            rowId = objectTag.split("~")[objectTag.split("~").length - 1];
          }
          commonUtil.updateAttendeesAndAssociations(context, employeesData, vgAttendee, applicationIcon, true, this, "Assignee", null, false, false,
              rowId, (LinearLayout) addAttendeesContainer);
        }
      }
      EditText etNoOfAttendees = (EditText) addAttendeesContainer.findViewById(R.id.noOfAttendees);
      // optString returns "" when the key is absent, so the count field is cleared rather than
      // left unchanged.
      String numberOfAttendees = attendeeObject.optString("numberOfAttendees");
      if (etNoOfAttendees != null) {
        etNoOfAttendees.setText(numberOfAttendees);
      }
    }
  }

  /**
   * Matches value against both id and type code; value must be non-null. The offered list holds
   * enabled items plus the matching item even if it is disabled, and that list is stored as the
   * container's tag. When nothing matches and isRemovable is false, the first offered item becomes
   * the default. In that non-removable case the remove icon ends up disabled.
   */
  public static void populateSelectField(View valueContainer, List<DropDown> list, String value, boolean isRemovable) {
    ViewGroup vgValueContainer = (ViewGroup) valueContainer.findViewById(R.id.ll_attendee_type);
    TextView tvValueField = (TextView) valueContainer.findViewById(R.id.attendee_text);
    ImageView ivRemove = (ImageView) valueContainer.findViewById(R.id.iv_remove);
    List<DropDown> valueList = new ArrayList<DropDown>();
    DropDown valueObject = null;
    if (list != null) {
      for (DropDown object : list) {
        if (object.isEnabled() || value.equals(object.getId()) || value.equals(object.getTypeCode())) {
          valueList.add(object);
          if (value.equals(object.getId()) || value.equals(object.getTypeCode())) {
            valueObject = object;
          }
        }
      }
      vgValueContainer.setTag(valueList);
    }

    if (valueObject != null) {
      tvValueField.setTag(valueObject);
      tvValueField.setText(valueObject.getName());
      if (ivRemove.isEnabled() && isRemovable) {
        ivRemove.setImageResource(R.drawable.ic_action_remove);
        ivRemove.setClickable(true);
      }
    } else {
      if (!isRemovable && valueList.size() > 0) {
        valueObject = valueList.get(0);
        tvValueField.setTag(valueObject);
        tvValueField.setText(valueObject.getName());
        if (ivRemove.isEnabled()) {
          ivRemove.setImageResource(R.drawable.ic_action_remove);
          ivRemove.setClickable(true);
        }
      }
    }

    if (!isRemovable && valueList.size() > 0) {
      ivRemove.setClickable(false);
      ivRemove.setEnabled(false);
    }
  }

  public void noOfAttendeesCalculation(ViewGroup vgAttendee, ViewGroup addAttendeesContainer, String rowId) {

    if (vgAttendee != null) {
      // The last child is not an attendee, so four children give a count of 3, while zero
      // attendees blank the field, which createAttendeesJson then omits. The row tagged rowId must
      // still be in the container.
      int attendeesCount = vgAttendee.getChildCount() - 1;

      if (addAttendeesContainer != null) {
        ViewGroup viewGroup = (ViewGroup) addAttendeesContainer.findViewWithTag(rowId + "~rowContainer");
        EditText etNoOfAttendees = (EditText) viewGroup.findViewById(R.id.noOfAttendees);
        if (attendeesCount > 0) {

          etNoOfAttendees.setText(String.valueOf(attendeesCount));
        } else {
          etNoOfAttendees.setText("");
        }
      }
    }
  }
}
