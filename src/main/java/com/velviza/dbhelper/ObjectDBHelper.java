/*
 * Parses a JSON payload stored in a Bundle and writes its object list into list and detail tables
 * through the content resolver. saveObjectData reads the "data" string, writes the record count
 * back into the bundle, hands the array to insertOrUpdateObjectData, and then trims extra list
 * rows with deleteRecordsByCount. insertOrUpdateObjectData runs one query per object to choose
 * between insert and update, gathers all operations, and applies them in a single batch. The
 * lastBatchFailed field carries that batch's outcome back to saveObjectData, so trimming runs only
 * after a successful or empty batch.
 */
package com.velviza.dbhelper;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ObjectDBHelper {
	private final Context context;
	/**
	 * Reset to false before each batch is applied and set to true only when applyBatch throws.
	 * saveObjectData reads it right after its own call, and any later batch call on the same
	 * instance overwrites it.
	 */
	private boolean lastBatchFailed;
	
	public ObjectDBHelper(Context context) {
		this.context = context;
	}
	
	/**
	 * Uses "countOfRecords" as the JSON key for the total record count.
	 */
	public void saveObjectData (Bundle bundle,int sortField,String objectListKey,long objectId,String objectRefIdKey,String listIdentifier,Uri listUri,Uri detailUri,String tableName) {
		saveObjectData(bundle, "countOfRecords", sortField, objectListKey, objectId, objectRefIdKey, listIdentifier, listUri, detailUri, tableName);
	}
	
	
	/**
	 * Parses the "data" response from the bundle, stores its object list and
	 * trims stored records beyond the reported record count.
	 */
	public void saveObjectData (Bundle bundle,String countOfRecordsKey,int sortField,String objectListKey,long objectId,String objectRefIdKey,String listIdentifier,Uri listUri,Uri detailUri,String tableName) {
		// When the bundle has no "data" entry this is null, and the method stores nothing.
		String data = bundle.getString("data", null);

		if (data != null) {
			JSONObject dataObject = null;
			try {
				dataObject = new JSONObject(data);
			} catch (JSONException e) {
				Log.d("ObjectDBHelper", "InsertOrUpdate : " + e.getMessage());
			}

			// A payload that has either a responseMessage or a responseCode key is skipped
			// entirely.
			if (dataObject != null
					&& (!dataObject.has("responseMessage") && !dataObject
							.has("responseCode"))) {
				// optInt returns 0 when the key is missing or not numeric. The bundle always gets
				// the value under "countOfRecords", even when a different key was read.
				final int countOfRecords = dataObject.optInt(countOfRecordsKey);
				
				// Put the totalNoOfRecords into bundle.
				bundle.putInt("countOfRecords",countOfRecords);
				
				JSONArray objectList = dataObject.optJSONArray(objectListKey);

				if (objectList != null) {
					// A null actionType makes existing rows match by list position (sort value),
					// not by object id.
					insertOrUpdateObjectData(objectList, sortField, objectId, objectRefIdKey,listIdentifier,listUri,detailUri,null);
					
					if (!lastBatchFailed) {
						deleteRecordsByCount(countOfRecords, tableName,listIdentifier,listUri);
					}
				}
				
			}
		}
	}
	
	/**
	 * Inserts or updates the list rows (and detail rows) for the given objects in one batch.
	 */
	public void insertOrUpdateObjectData(JSONArray objectList, int sortField,
			long objectId, String objectRefIdKey,String listIdentifier,Uri listUri,Uri detailUri,String actionType) {
		// Every entry takes a sort position, even a null one that is skipped, so positions stay
		// tied to array indexes.
		int objectListLength = objectList.length();
		String objectRefId;
		JSONObject object;
		// All rows written in this call share one query timestamp.
		String lastQueryDate = AppUtil.getTimeInISOFormat(System.currentTimeMillis());
		List<ContentProviderOperation> batchList = new ArrayList<ContentProviderOperation>();
		
		List<ContentProviderOperation> insertList = new ArrayList<ContentProviderOperation>();
		List<ContentProviderOperation> updateList = new ArrayList<ContentProviderOperation>();
		List<ContentProviderOperation> insertDetailList = new ArrayList<ContentProviderOperation>();
		List<ContentProviderOperation> updateDetailList = new ArrayList<ContentProviderOperation>();
		Log.d("ObjectDB", "Before Loop : " + System.currentTimeMillis());
		for (int objectIndex = 0; objectIndex < objectListLength; objectIndex++) {
			// The increment happens before use. With sortField 20 and three objects, the rows get
			// sort values 21, 22 and 23, so callers pass the number of rows that come before this
			// page.
			sortField++;
			
			object = objectList.optJSONObject(objectIndex);

			if (object != null) {
				objectRefId = object.optString(objectRefIdKey);

				ContentValues listValues = new ContentValues();
				listValues.put("object_id", objectId);
				listValues.put("_id", objectRefId);
				listValues.put("last_query_date", lastQueryDate);
				listValues.put("list_identifier", listIdentifier);
				
				// In CalendarView mode no sort value is written, so an update keeps the row's
				// existing position.
				if (!"CalendarView".equals(actionType)) {
					listValues.put("sort_field_value", sortField);
				}
				// For activities and emails the object data is stored into the list table itself.
				if (objectId == AppConstants.OBJECT_ACTIVITIES || objectId == AppConstants.OBJECT_EMAIL) {
					listValues.put("object_data",object.toString());
				}
				
				Cursor cursor = null;
				// CalendarView finds an existing row by object id within the list. Other modes
				// find it by position, so a different object arriving at the same position
				// overwrites that row.
				if ("CalendarView".equals(actionType)) {
					cursor = context.getContentResolver().query(listUri,null,"_id=? AND list_identifier=?",new String[]{String.valueOf(objectRefId),listIdentifier},null);
				} else {
					cursor = context.getContentResolver().query(listUri,null,"sort_field_value=? AND list_identifier=?",new String[]{String.valueOf(sortField),listIdentifier},null);
				}
				if (cursor.getCount() > 0) {
					// Same record available in list, so update the data.
					ContentProviderOperation.Builder updateOperation = ContentProviderOperation.newUpdate(listUri);
					updateOperation.withValues(listValues);
					if ("CalendarView".equals(actionType)) {
						updateOperation.withSelection("_id=? AND list_identifier=?",new String[]{String.valueOf(objectRefId),listIdentifier});
					} else {
						updateOperation.withSelection("sort_field_value=? AND list_identifier=?",new String[]{String.valueOf(sortField),listIdentifier});
					}
					// Lets the provider yield between operations during the long batch.
					updateOperation.withYieldAllowed(true);
					updateList.add(updateOperation.build());
				} else {
					insertList.add(ContentProviderOperation.newInsert(listUri).withValues(listValues).withYieldAllowed(true).build());
				}
				
				cursor.close();
				
				// Activities and emails keep their JSON in the list row, so only other objects get
				// a detail row.
				if (objectId != AppConstants.OBJECT_ACTIVITIES && objectId != AppConstants.OBJECT_EMAIL) {
					ContentValues detailDataValues = new ContentValues();
					detailDataValues.put("object_id", objectId);
					detailDataValues.put("_id", objectRefId);
					detailDataValues.put("object_data",object.toString());
					// Detail rows are keyed by object id and ref id without a list identifier, so
					// lists that show the same record share one detail row.
					cursor = context.getContentResolver().query(detailUri,null,"object_id=? AND _id=?",new String[]{String.valueOf(objectId),String.valueOf(objectRefId)},null);
					if (cursor.getCount() > 0) {
						// Same record available in detail table, so update the data.
						updateDetailList.add(ContentProviderOperation.newUpdate(detailUri).withValues(detailDataValues).withSelection("object_id=? AND _id=?",new String[]{String.valueOf(objectId),String.valueOf(objectRefId)}).withYieldAllowed(true).build());
					} else {
						insertDetailList.add(ContentProviderOperation.newInsert(detailUri).withValues(detailDataValues).withYieldAllowed(true).build());
					}
					cursor.close();
				}
			}
		}
		
		// The batch applies list inserts first, then list updates, detail inserts and detail
		// updates.
		batchList.addAll(insertList);
		batchList.addAll(updateList);
		batchList.addAll(insertDetailList);
		batchList.addAll(updateDetailList);
		// Cleared before the size check, so an empty batch counts as success and still allows
		// trimming.
		lastBatchFailed = false;
		if (batchList.size() != 0) {
			try {
				// A failing batch is logged and recorded, so that saveObjectData can skip
				// trimming when nothing may have been written.
				context.getContentResolver().applyBatch("com.velviza.velviza", (ArrayList<ContentProviderOperation>)batchList);
			} catch (OperationApplicationException | RemoteException e) {
				Log.d("ObjectDBHelper", "insertOrUpdateObjectData : " + e.getMessage());
				lastBatchFailed = true;
			}
		}
	}

	/**
	 * Deletes the list rows whose sort value is beyond the given record count.
	 */
	public void deleteRecordsByCount(int countOfRecords,String tableName,String listIdentifier,Uri listUri) {
		// Only the row count is used; it decides whether any rows exceed the reported total.
		Cursor cursor = context.getContentResolver().query(listUri,null,"list_identifier=?",new String[] {listIdentifier},"sort_field_value ASC");
		
		// With 25 stored rows and a count of 25 or more, nothing is deleted.
		if (!(cursor.getCount() > countOfRecords)) {
			cursor.close();
			cursor = null;
			return;
		}
		
		// The subquery picks sort values above the count anywhere in tableName, and the outer
		// clause limits deletion to this list. With a count of 20 and rows 1 to 25, rows 21 to 25
		// are removed.
		String where = "list_identifier=? AND sort_field_value IN " +"(SELECT "
				+ "sort_field_value FROM " + tableName + " WHERE sort_field_value > " + countOfRecords+ ")";
		// The delete runs only when a table name is given.
		if (tableName != null) {
			context.getContentResolver().delete(listUri,where,new String[]{listIdentifier});
		}
		
		cursor.close();
	}
	
	
}
