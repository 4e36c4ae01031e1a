/*
 * Adapts the follow-up module to the shared RenderHelper contract, where only the web layout and
 * the config data are real values. Both come from the FollowupConfigData held in the static field
 * of VelvizaGlobalConfigData, passed the context kept by RenderHelper. Every other override
 * returns null, or 0 for the icon, so callers using this helper must accept those as "no value".
 * Only getObjectWebLayout creates the shared FollowupConfigData when it is missing; getConfigData
 * expects it to exist already.
 */
package com.velviza.activities.followups;

import android.content.Context;
import android.os.Bundle;

import com.velviza.velviza.data.DropDown;
import com.velviza.common.ListHelper;
import com.velviza.common.RenderHelper;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.configdata.FollowupConfigData;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class FollowupHelper extends RenderHelper {
	


	/**
	 * Only passes the context up; the inherited context field is what both config lookups below
	 * hand to FollowupConfigData.
	 */
	public FollowupHelper(Context context) {
		super(context);

	}


	@Override
	public String  getObjectWebLayout() {
		String followupConfigData = "";
		// Lazily creates the shared instance the first time any caller asks for the layout, so the
		// call on the next line always has an object to run on.
		if(VelvizaGlobalConfigData.followupConfigData == null){
			VelvizaGlobalConfigData.followupConfigData = new FollowupConfigData();
		}
		// The empty string set above is always overwritten here, so the method returns exactly
		// what getFollowupWebLayout yields.
		followupConfigData= VelvizaGlobalConfigData.followupConfigData.getFollowupWebLayout(context);
		
		return followupConfigData;
	}

	/* (non-Javadoc)
	 * @see com.velviza.common.RenderHelper#getAppName()
	 */
	@Override
	public String getAppName() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.velviza.common.RenderHelper#getSearchHint()
	 */
	@Override
	public String getSearchHint() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.velviza.common.RenderHelper#getEmptyMessage()
	 */
	@Override
	public String getEmptyMessage() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.velviza.common.RenderHelper#getEmptyDataIcon()
	 */
	@Override
	public int getEmptyDataIcon() {
		// 0 is never a valid Android resource id, so this means no empty-state icon is supplied.
		return 0;
	}

	/* (non-Javadoc)
	 * @see com.velviza.common.RenderHelper#getAddressTypes()
	 */
	@Override
	public List<DropDown> getAddressTypes() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.velviza.common.RenderHelper#getTagsList()
	 */
	@Override
	public List<DropDown> getTagsList() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.velviza.common.RenderHelper#getEmailTemplateList()
	 */
	@Override
	public List<DropDown> getEmailTemplateList() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.velviza.common.RenderHelper#getConfigData()
	 */
	@Override
	public String getConfigData() {
		// The returned instance is ignored; the call runs only for its effect on
		// VelvizaGlobalConfigData, and the next line then reads the static followupConfigData
		// field directly.
		VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
		// Unlike getObjectWebLayout, this does not create FollowupConfigData, so the static field
		// must already hold an instance when this runs.
		return VelvizaGlobalConfigData.followupConfigData.getFollowupConfigData(context);
		
	}

	/* (non-Javadoc)
	 * @see com.velviza.common.RenderHelper#getCollaborationOptions()
	 */
	@Override
	public List<String> getCollaborationOptions() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.velviza.common.RenderHelper#getCollaborationOptionsMap()
	 */
	@Override
	public Map<String, String> getCollaborationOptionsMap() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.velviza.common.RenderHelper#getObjectRefIdKey()
	 */
	@Override
	public String getObjectRefIdKey() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.velviza.common.RenderHelper#getAssociationType()
	 */
	@Override
	public String getAssociationType() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.velviza.common.RenderHelper#getPrivilegeInfo()
	 */
	@Override
	public Bundle getPrivilegeInfo() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.velviza.common.RenderHelper#getDefaultHomePage()
	 */
	@Override
	public String getDefaultHomePage() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.velviza.common.RenderHelper#getDefaultHomePageMenuId()
	 */
	@Override
	public String getDefaultHomePageMenuId() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.velviza.common.RenderHelper#getTeams()
	 */
	@Override
	public List<DropDown> getTeams() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.velviza.common.RenderHelper#getListLayout()
	 */
	@Override
	public List<ListHelper> getListLayout() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.velviza.common.RenderHelper#getQuickLinks()
	 */
	@Override
	public JSONArray getQuickLinks() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.velviza.common.RenderHelper#getCollaborationArray()
	 */
	@Override
	public JSONArray getCollaborationArray() {
		return null;
	}

}
