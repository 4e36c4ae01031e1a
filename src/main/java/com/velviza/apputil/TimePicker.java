package com.velviza.apputil;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import java.util.Calendar;

/**
 * The TextView is passed through the constructor instead of fragment arguments, and lint reports
 * that for fragments unless it is suppressed.
 */
@SuppressLint("ValidFragment")
public class TimePicker extends DialogFragment implements
		TimePickerDialog.OnTimeSetListener {
	/**
	 * The field that is both read to seed the dialog and written with the chosen time.
	 */
	TextView timeText;

	/*
	 * constructor method
	 */
	public TimePicker(TextView timeText) {
		this.timeText = timeText;
	}

	/*
	 * Return a new Dialog instance to be displayed by the Fragment.
	 * 
	 * @param Bundle savedInstanceState.
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		int hour;
		int minute;

		// Start from the current time, or parse the "hh:mm AM/PM" text into 24 hour values.
		String time = timeText.getText().toString();
		if (time.equals("")) {
			final Calendar currettime = Calendar.getInstance();
			hour = currettime.get(Calendar.HOUR_OF_DAY);
			minute = currettime.get(Calendar.MINUTE);
		} else {
			// The text must have the "hh:mm AM/PM" form that onTimeSet writes, with one space
			// before the marker and a colon between hour and minute.
			String[] settime = time.split(" ");
			String timeDiff = settime[0];
			String am_pm = settime[1];
			String[] timeFormat = timeDiff.split(":");
			hour = Integer.parseInt(timeFormat[0]);
			minute = Integer.parseInt(timeFormat[1]);

			// This converts to the 24 hour clock the dialog expects: "01:30 PM" gives 13:30,
			// "12:15 AM" gives 0:15, and "12:40 PM" stays 12:40.
			if ("PM".equals(am_pm) && hour < 12) {
				hour += 12;
			} else if ("AM".equals(am_pm) && hour == 12) {
				hour = 0;
			}
		}

		// Create a new instance of TimePickerDialog and return it
		return new TimePickerDialog(getActivity(), this, hour, minute, false);
	}

	/*
	 * Once time is selected, convert the time into 12 hours format string.
	 * 
	 * @param View,hour,minute.
	 */
	@Override
	public void onTimeSet(android.widget.TimePicker view, int hourOfDay,
			int minute) {
		String hours;
		String minutes;
		String am_pm = "AM";
		// This converts back to the 12 hour clock: 0 gives 12 AM, 12 gives 12 PM and 13 gives 1
		// PM, so 13:05 becomes "01:05 PM".
		if (hourOfDay > 12) {
			hourOfDay -= 12;
			am_pm = "PM";
		} else if (hourOfDay == 12) {
			am_pm = "PM";
		} else if (hourOfDay == 0) {
			hourOfDay = 12;
		}

		// The hour and minute are padded to two digits, so the text matches the form
		// onCreateDialog parses.
		if (hourOfDay < 10) {
			hours = "0" + hourOfDay;
		} else {
			hours = "" + hourOfDay;
		}

		if (minute < 10) {
			minutes = "0" + minute;
		} else {
			minutes = "" + minute;
		}

		timeText.setText(hours + ":" + minutes + " " + am_pm);
	}

}
