/*
 * Shows a dialog for choosing a sort column and sort order for one object's list, and saves the
 * choice. onViewCreated fills the column spinner from ListSortHelper.getSortColumns, then
 * preselects both spinners from the row ListSortDBHelper already holds for the objectId argument.
 * Apply writes a ContentValues row through insertUpdateSortField, asks the ObjectList callback to
 * reload its first page, and dismisses. The column cursor is kept in a field so onDestroyView can
 * close it once the view is gone.
 */
package com.velviza.common;

import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;

import com.velviza.velviza.R;
import com.velviza.dbhelper.ListSortDBHelper;

public class ObjectSortDialog extends DialogFragment {
	/**
	 * Optional, set through initCallBack before the dialog is shown; when it is null, Apply still
	 * saves but nothing reloads.
	 */
	private ObjectList callBack;
	/**
	 * Shared by the spinner adapter and the Apply listener, so it must stay open until
	 * onDestroyView.
	 */
	private Cursor sortColumnCursor;

	public void initCallBack(ObjectList callBack){
		this.callBack = callBack;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The style has to be set here, before onCreateDialog builds the Dialog, or it is not
		// applied.
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppTheme_Dialog_NoActionBar);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		return inflater.inflate(R.layout.sort_dialog, container, false);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		return super.onCreateDialog(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (sortColumnCursor != null) {
			sortColumnCursor.close();
			sortColumnCursor = null;
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);

		final Spinner spSortColumn = (Spinner) view.findViewById(R.id.sp_sort_column);
		final Spinner spSortOrder = (Spinner) view.findViewById(R.id.sp_sort_order);
		final Button btApply = (Button) view.findViewById(R.id.bt_apply);
		Button btCancel = (Button) view.findViewById(R.id.bt_cancel);

		// With no arguments or no "objectId" key, every lookup and save below uses id 0.
		long objectId = 0;

		Bundle bundle = getArguments();
		if (bundle != null) {

			objectId = bundle.getLong("objectId", 0);
		}

		ListSortHelper listSortHelper = new ListSortHelper(getActivity());

		final Cursor cursor = listSortHelper.getSortColumns(objectId);
		// Kept in the field so onDestroyView closes it; the adapter does not close the cursor on
		// its own here.
		sortColumnCursor = cursor;
		String[] adapterCols = new String[] { "sort_column_name" };
		int[] adapterRowViews = new int[] { android.R.id.text1 };

		SimpleCursorAdapter adapter = new SimpleCursorAdapter(getActivity(), R.layout.sort_column_item, cursor, adapterCols, adapterRowViews, 0);
		adapter.setDropDownViewResource(R.layout.sort_column_spinner_item);
		spSortColumn.setAdapter(adapter);

		ListSortDBHelper sortHelper = new ListSortDBHelper();

		// Reads the saved sort for this object so the dialog opens on the current choice.
		Cursor savedSortCursor = sortHelper.selectSortColumByObjectId(objectId);

		if(savedSortCursor != null){
			if(savedSortCursor.getCount() > 0) {
				savedSortCursor.moveToFirst();

				String sortColumnName = savedSortCursor.getString(savedSortCursor.getColumnIndex("sort_column_name"));
				String sortOrder = savedSortCursor.getString(savedSortCursor.getColumnIndex("sort_order"));

				// Restoring relies on the order spinner's entries sitting at these positions: 0
				// for none, 1 for ascending, 2 for descending.
				if("desc".equals(sortOrder)){
					spSortOrder.setSelection(2);
				}else if("asc".equals(sortOrder)){
					spSortOrder.setSelection(1);
				}else{
					spSortOrder.setSelection(0);
				}

				// Looks for the saved column name among the adapter's rows; with no match, the
				// spinner stays on its default position.
				int columnCount = adapter.getCount();
				for(int i = 0; i < columnCount; i++){

					Cursor columnCursor = adapter.getCursor();
					columnCursor.moveToPosition(i);

					String name = columnCursor.getString(columnCursor.getColumnIndex("sort_column_name"));

					if(name.equals(sortColumnName)){
						spSortColumn.setSelection(i);
						break;
					}
				}
			}
			// Closed as soon as the two saved values are read; only sortColumnCursor lives past
			// this method.
			savedSortCursor.close();
		}

		btCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getDialog().dismiss();
			}
		});

		// A final copy of objectId, so the anonymous listener can use it.
		final long finalObjectId = objectId;
		btApply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				ListSortDBHelper sortHelper = new ListSortDBHelper();

				ContentValues values = new ContentValues();
				values.put("_id", finalObjectId);

				int position = spSortColumn.getSelectedItemPosition();
				// Position 0 is saved as "no sort column", so both column fields are written as
				// null.
				if(position == 0){
					values.putNull("sort_column");
					values.putNull("sort_column_name");
				}else{
					// The position picked in the spinner indexes straight into the same cursor, so
					// both fields come from one row.
					cursor.moveToPosition(position);
					values.put("sort_column", cursor.getString(cursor.getColumnIndex("sort_column")));
					values.put("sort_column_name", cursor.getString(cursor.getColumnIndex("sort_column_name")));
				}

				String sortOrder;
				// Apply maps by entry text, not position: "Descending" becomes "desc"; any text
				// other than the two names is saved as null.
				sortOrder = spSortOrder.getSelectedItem().toString();
				if("Ascending".equals(sortOrder)){
					sortOrder = "asc";
				}else if("Descending".equals(sortOrder)){
					sortOrder = "desc";
				}else{
					sortOrder = null;
				}
				values.put("sort_order", sortOrder);

				sortHelper.insertUpdateSortField(values, finalObjectId);

				if(callBack != null){

					// Reloads from page 0 so the list is fetched again with the new order.
					callBack.refreshObjectListPage(0);

				}
				getDialog().dismiss();
			}
		});
	}
}
