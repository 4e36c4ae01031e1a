package com.velviza.configdata;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.velviza.activities.callLog.CallLogConstants;
import com.velviza.velviza.data.DefaultConstants;
import com.velviza.velviza.data.DropDown;
import com.velviza.apputil.AppConstants;
import com.velviza.dbhelper.ActivityConfigDBHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

 /**
  * Loads and caches the call log config from the local database or the server, and fills the call
  * type lists in CallLogConstants.
  */
 public class CallLogConfigData{
	 
	 private Context callLogContext;
     
	 /**
	  * A null value means the config is not loaded. Every getCallLogConfigData call retries the
	  * load until a non-null value is stored.
	  */
	 private String callLogConfigData;
	 
	 /**
	  * Set only from a non-empty "webLayout" value. It stays null otherwise.
	  */
	 private String callLogWebLayout;
	 
	 private DefaultConstants defaultConstants = DefaultConstants
				.getDefaultConstantsInstance();
	 
	
/**
 * Returns the cached config, loading it first when none is cached. Requires that
 * VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance has been called, because the server
 * fallback reads the static instance directly.
 */
public  String getCallLogConfigData(Context context){
      
		callLogContext = context;
		
		// Once a non-null config is cached, no database or server lookup happens again, even if
		// the stored data changes.
		if(callLogConfigData == null){
			
			String responseString = null;
			 
			 ActivityConfigDBHandler activityConfigDBHandler = new ActivityConfigDBHandler();
			 
			 // A null firm id skips both the database read and the database write, so the config
			 // is fetched from the server every time it is not cached.
			 String firmId = defaultConstants.getFirmId();
			 
			 /**Check the data available in local data base.*/
			  if(firmId != null){
				  
				  // Long.parseLong throws NumberFormatException when the firm id is not numeric.
				  // The exception is not caught here.
				  responseString = activityConfigDBHandler.getDataByObjectIdFirmId(AppConstants.ACTIVITY_CALLLOG,
							Long.parseLong(firmId), "config_data");
			  }
			
			  /**no data available in data base,get call log config data from server*/
			  if (responseString == null) {
					// Counts the attempts so that at most three server calls are made.
					int attempts = 0;
					
					/**request up to 3 times*/
					while ((responseString == null
							|| "Settings Updated"
									.equals(responseString)) && attempts < 3) {
						// The call is blocking, and its return value is used as the response. The
						// "Settings Updated" reply is treated like no data and triggers another
						// attempt.
						responseString = VelvizaGlobalConfigData.velvizaGlobalConfigData.getAllActivity(context,
								null, false, AppConstants.ACTIVITY_CALLLOG,
								"getCallLogConfigData");
						attempts++;
					}
					
					if ("Settings Updated".equals(responseString)) {
						responseString = null;
					}
					
					// Any non-blank result is stored. A "Settings Updated" reply that remains
					// after the third attempt is treated as no data.
					if (responseString != null && !"".equals(responseString.trim())) {
						if(firmId != null)
						{
							ContentValues cv = new ContentValues();
							cv.put("config_data", responseString);
	                          /**update config data to data base */
							int count = activityConfigDBHandler.updateConfigData(AppConstants.ACTIVITY_CALLLOG,
									Long.parseLong(firmId), cv);
	                          
							// Zero updated rows means no row exists yet for this object and firm,
							// so one is inserted. This keeps one row per object and firm.
							if (count == 0) {
								activityConfigDBHandler.setConfigData(AppConstants.ACTIVITY_CALLLOG,
										Long.parseLong(firmId), responseString);
							}
						}
					}
				}
			  
					// Caches even a null result, which leaves the config unloaded so the next call
					// tries again.
					setCallLogConfigData(responseString);
					
					// Parsing happens after caching. A parse failure leaves the raw string cached,
					// and the call type lists keep their previous values.
					setCallLogConfigDataValues(responseString, callLogContext);
			  

	    }
	      return callLogConfigData;
}

public void setCallLogConfigData(String configData){
	
	callLogConfigData = configData;
}


/**
 * @param callLogWebLayout the callLogWebLayout to set
 */
private void setCallLogWebLayout(String callLogWebLayout) {
	
	this.callLogWebLayout = callLogWebLayout;
}

/**To get the call log web layout, loading the config data if needed*/

public String getCallLogWebLayout(Context context){
    
	// This overwrites the context used by later loads.
	callLogContext = context;
	
	// A loaded config without a "webLayout" keeps this null. The next call then returns early from
	// getCallLogConfigData, because the config is cached, and this still returns null.
	if(callLogWebLayout == null){
		
		getCallLogConfigData(context);
	}
	
	return callLogWebLayout;
}



/**
 * Parses the config JSON into the web layout and the call type lists. A null config does nothing.
 * Any parse error is logged and swallowed.
 */
public void setCallLogConfigDataValues(String config, Context callLogContext){
		
		if(config != null){
            CallLogConstants callLogConstants = CallLogConstants.getCallLogConstantsInstance();
	       
			try {
				JSONObject objects = new JSONObject(config);
				
				// optString yields "" when the key is missing, so a missing layout leaves the
				// previous value in place.
				String webLayout = objects.optString("webLayout");
				
				if(!"".equals(webLayout))
				 setCallLogWebLayout(webLayout);

				JSONArray callType = objects.optJSONArray("types");	
				
				List<DropDown> callTypeListEnabled;
				List<DropDown>	callTypeList;
			
					
				// A missing "types" array leaves the existing CallLogConstants lists untouched
				// instead of clearing them.
				if (callType != null) {
					
					callTypeListEnabled = new ArrayList<DropDown>();
					
					callTypeList = new ArrayList<DropDown>();
					
					// getJSONObject throws when an entry is not an object. The catch below then
					// aborts the loop, and neither list is published.
					for (int i = 0; i < callType.length(); i++) {
						JSONObject typeData = callType
								.getJSONObject(i);
                        
						String isEnabled = typeData
								.optString("isEnabled");
						
						DropDown dropDown = new DropDown();
						
						dropDown.setId(typeData.optString("typeId"));
						
						dropDown.setType(typeData.optString("typeName"));
						
						dropDown.setName(typeData.optString("description"));
						
						// Only the exact string "Y" counts as enabled. A missing value, lowercase
						// "y" or anything else counts as disabled.
						dropDown.setEnabled("Y".equals(isEnabled));
						
	                    // The full list keeps every type in server order. The enabled list below
	                    // is a filtered subset that shares the same DropDown objects.
	                    callTypeList.add(dropDown);
	                    
						if ("Y".equals(isEnabled)) {
								
								callTypeListEnabled.add(dropDown);
							}
					}
					
					// Both lists are published only after the whole array parsed, so readers never
					// see a partial list.
					callLogConstants.setCallTypeList(callTypeList);
					
					callLogConstants.setCallTypeListEnabled(callTypeListEnabled);
					
						
					}	
				
								} catch (Exception e) {
				     // The message is logged at debug level only, and the caller is not told the
				     // parse failed.
				     Log.d("callLogConfigData", "setCallLogConfigData"+e.getMessage());
			}	
		}
		
			
		
	}

}
