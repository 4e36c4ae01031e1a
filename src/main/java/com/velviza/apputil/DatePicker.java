package com.velviza.apputil;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.velviza.velviza.data.DefaultConstants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * General DatePicker class which will create a DatePicker dialog by default as Today's date 
 * and it will show todays date as default and set  selected date to textfield.
 *
 */
@SuppressLint("ValidFragment")
public class DatePicker extends DialogFragment implements
DatePickerDialog.OnDateSetListener {

	public DatePicker(TextView field,boolean isFutureDateEnabled,String currentDate) {
		dateText= field;
		this.isFutureDateEnabled = isFutureDateEnabled;
		this.currentDate = currentDate;
	}
	public DatePicker(TextView field,boolean isFutureDateEnabled,String currentDate,boolean isPreviousDateEnabled) {
		dateText= field;
		this.isFutureDateEnabled = isFutureDateEnabled;
		this.currentDate = currentDate;
		this.isPreviousDateEnabled = isPreviousDateEnabled;
	}



	boolean isFutureDateEnabled = true;
	boolean isPreviousDateEnabled = true;

	TextView dateText;
	String currentDate;
	DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
	// creates Date Picker Dialog and sets with the default date as
	// current date if user not select.
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{

		// An empty field means no date was entered yet; the field text must be in the user's
		// configured date format to be parsed.
		String date = dateText.getText().toString();
		MessageLogger logger = MessageLogger.getLoggerInstance();
		int year = 0, month = 0, day = 0;
		Calendar c = Calendar.getInstance();
		// With neither field text nor a fallback date, the dialog opens on today's date.
		if("".equals(date) && currentDate == null)
		{
			year = c.get(Calendar.YEAR);
			month = c.get(Calendar.MONTH);
			day = c.get(Calendar.DAY_OF_MONTH);
		}
		else {
			if("".equals(date))
				date = currentDate;
			SimpleDateFormat format = new SimpleDateFormat(defaultConstants.getUserData().getDateFormat());
			try {
				// If parsing fails, the error is logged and the dialog opens on today's date.
				Date dateFormat = format.parse(date);
				SimpleDateFormat postFormater = new SimpleDateFormat("yyyy-MM-dd");
				String newDateStr = postFormater.format(dateFormat);
				String[] dateToSet = newDateStr.split("-");
				year = Integer.parseInt(dateToSet[0]);
				// Calendar months are zero-based, so "2020-03-15" becomes month 2 for the dialog.
				month = Integer.parseInt(dateToSet[1]) - 1;
				day = Integer.parseInt(dateToSet[2]);


			} catch (ParseException e) {
				logger.log("DatePicker","onCreateDialog",e.getMessage());
				year = c.get(Calendar.YEAR);
				month = c.get(Calendar.MONTH);
				day = c.get(Calendar.DAY_OF_MONTH);
			}
		}

		DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);
		if(!isFutureDateEnabled)
		{

			// Blocks picking any day after the current moment when future dates are disabled.
			datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
		}
		if(!isPreviousDateEnabled)
		{
			// The lower bound is the time when the dialog was created, not the date shown in the
			// field.
			datePickerDialog.getDatePicker().setMinDate(c.getTimeInMillis());
		}
		return datePickerDialog;
	}

	// when user select date set new date as a text to date field.
	@Override
	public void onDateSet(android.widget.DatePicker dp, int year, int month, int day) {
		String dateFormat = defaultConstants.getUserData().getDateFormat();

		SimpleDateFormat form = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;
		MessageLogger logger = MessageLogger.getLoggerInstance();
		try {
			// The dialog reports a zero-based month, so one is added before parsing; for March,
			// month 2 becomes "2020-3-15".
			date = form.parse(year + "-" + (month + 1) + "-" + day);
		} catch (ParseException e) {
			logger.log("DatePicker","onDateSet",e.getMessage());
		}
		SimpleDateFormat postFormater = new SimpleDateFormat(dateFormat);
		// If parsing above fails, date stays null and format throws, so the field is not updated.
		String newDateStr = postFormater.format(date);

		dateText.setText(newDateStr);
	}

}
