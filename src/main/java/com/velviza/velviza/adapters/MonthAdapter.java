package com.velviza.velviza.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velviza.velviza.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * An class that holds the month values, intended for calender picker values.
 * This class to get the values to display in every item of grid view.
 */

public class MonthAdapter extends BaseAdapter {


    /**
     * The day numbers shown in each cell of the month grid.
     */
    private List<String> list;

    /*
     * The "day-month-year" tag of each cell of the month grid.
     */
    private List<String> tagList;


    /**
     * The number of columns to use.
     */
    private static final int WEEK_COUNT = 7;

    /**
     * The first day number of a month.
     */
    private static final int DAY_OFFSET = 1;
    /**
     * The set of lists required to display the entire month.
     */
    private static final int LIST_SIZE = WEEK_COUNT * 6;



    /**
     * Context used to inflate the grid cells.
     */
    private final Context context;

    /**
     * we've indicated no date is selected.
     */
    private int selectedPostion = -1;


    private List<Integer> dayColorList;

    private int firstDayOfWeek;

    private String currentDate;



    /**
     * MonthAdapter constructor, that creates an instance for the {@link MonthAdapter}.
     *
     * @param context The context of the activity.
     * @param calendar The calender instance.
     * @param firstDayOfWeek The day which week should be start.
     */
    public MonthAdapter(Context context, Calendar calendar, int firstDayOfWeek) {
        this.context = context;
        this.firstDayOfWeek = firstDayOfWeek;
        Calendar cal = Calendar.getInstance(Locale.getDefault());
        // 0 means "keep the locale's first day of week"; the same rule applies to every calendar
        // created in this class.
        if(firstDayOfWeek != 0) {
            cal.setFirstDayOfWeek(firstDayOfWeek);
        }
        int currentDayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
        int currentMonth = cal.get(Calendar.MONTH);
        int currentYear = cal.get(Calendar.YEAR);
        // Months are 0-based, so 5 March 2024 gives "5-2-2024"; this must match the tag format
        // built for each cell.
        currentDate = String.valueOf(currentDayOfMonth)+"-"+String.valueOf(currentMonth)+ "-"+ String.valueOf(currentYear);
        list = new ArrayList<String>();
        tagList = new ArrayList<>();
        dayColorList = new ArrayList<>();
        getMonthListBasedOnCalendarInstance(calendar);
    }


    @Override
    public String getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return LIST_SIZE;
    }

    /**
     * Create the list of days for the month (partially filled weeks are both padded at beginning and at end
     * with values from other months (either previous or succeeding)).
     *
     * @param calendarInstance
     *  Calendar instance of the month to display; its day of month is marked as selected.
     */
    public void getMonthListBasedOnCalendarInstance(Calendar calendarInstance) {
        // Now determine the blank padding for the beginning and end of the list
        // so that the first day is in the correct column
        list.clear();
        tagList.clear();
        dayColorList.clear();

        if(firstDayOfWeek != 0) {
            calendarInstance.setFirstDayOfWeek(firstDayOfWeek);
        }
        // Month lengths come from the calendar itself, so leap years give February 29 days.
        int monthLength = calendarInstance.getActualMaximum(Calendar.DATE);

        Calendar previousMonthCalendar = Calendar.getInstance(Locale.getDefault());

        if(firstDayOfWeek != 0) {
            previousMonthCalendar.setFirstDayOfWeek(firstDayOfWeek);
        }


        // Adding a month to a copy keeps the given calendar unchanged, and the year rolls over
        // (January gives December of the year before).
        previousMonthCalendar.setTime(calendarInstance.getTime());
        previousMonthCalendar.add(Calendar.MONTH, -1);

        int previousMonthLength = previousMonthCalendar.getActualMaximum(Calendar.DATE);

        Calendar nextMonthCalendar = Calendar.getInstance(Locale.getDefault());

        if(firstDayOfWeek != 0) {
            nextMonthCalendar.setFirstDayOfWeek(firstDayOfWeek);
        }

        nextMonthCalendar.setTime(calendarInstance.getTime());
        nextMonthCalendar.add(Calendar.MONTH,  1);

        // Calculate the correct calendar day number in the beginning.
        // If the month starts on the first day of the week, there is no insert.
        GregorianCalendar cal = new GregorianCalendar(calendarInstance.get(Calendar.YEAR), calendarInstance.get(Calendar.MONTH),
                1);
        if(firstDayOfWeek != 0) {
            cal.setFirstDayOfWeek(firstDayOfWeek);
        }
        int day = cal.get(Calendar.DAY_OF_WEEK);
        int difference = 0;
        int firstDayOfMonth = cal.getFirstDayOfWeek();
        // difference is the number of leading cells from the previous month, 0 to 6. Example: week
        // starts Monday (2) and the 1st is a Sunday (1), so 7 - 2 + 1 = 6.
        if(firstDayOfMonth == day) {
            difference = 0;
        }else if(firstDayOfMonth > day) {
            difference = ((7 - firstDayOfMonth)+day);
        } else {
            difference = day - firstDayOfMonth;
        }
        for(int i = 0; i < difference; i++) {
            // Counts up to the last day of the previous month; with difference 3 and 30 days this
            // gives 28, 29, 30.
            list.add(String.valueOf(previousMonthLength - (difference-1) + i));
            tagList.add(String.valueOf(previousMonthLength - (difference-1) + i) + "-" + previousMonthCalendar.get(Calendar.MONTH) + "-"+ previousMonthCalendar.get(Calendar.YEAR));
            dayColorList.add(Color.LTGRAY);
        }

        int selectedDate = calendarInstance.get(Calendar.DAY_OF_MONTH);

        for (int i = DAY_OFFSET; i <= monthLength; i++) {
            if(selectedDate == i) {
                // The index is recorded before the add, so it points at this day's cell.
                selectedPostion = list.size();
            }
            list.add(String.valueOf(i));
            tagList.add(String.valueOf(i) + "-" + calendarInstance.get(Calendar.MONTH) + "-"+ calendarInstance.get(Calendar.YEAR));
            dayColorList.add(Color.BLACK);
        }

        int dayCount = 0;

        // Fills up to 42 cells (six weeks); at most 6 leading plus 31 days is 37, so the loop
        // always ends.
        while(list.size() != 42) {
            dayCount = dayCount + 1;
            list.add(String.valueOf(dayCount));
            tagList.add(String.valueOf(dayCount) + "-" + nextMonthCalendar.get(Calendar.MONTH) + "-"+ nextMonthCalendar.get(Calendar.YEAR));
            dayColorList.add(Color.LTGRAY);
        }

    }

    /**
     * {@inheritDoc}
     */

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            final LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.calendar_items, parent, false);
        }
        /*
        * Get the reference to the grid view to display each items.
         */
        TextView gridcell = (TextView)convertView.findViewById(R.id.gird_item);
        gridcell.setText(list.get(position));

        String tag = tagList.get(position);

        gridcell.setTag(tag);

        // Today is drawn red even outside the current month, because the tag holds the full date.
        if(currentDate.equals(tag)) {
            gridcell.setTextColor(Color.RED);
        } else {
            gridcell.setTextColor(dayColorList.get(position));
        }

        // Set custom properties for current_month_day date
        if(selectedPostion == -1 && currentDate.equals(tag)) {
            selectedPostion = position;
            gridcell.setBackgroundResource(R.drawable.calendar_selector);
        } else if (position == selectedPostion) {
            // Set the selected day of the month background to selected drawable
            gridcell.setBackgroundResource(R.drawable.calendar_selector);
        } else {
            gridcell.setBackgroundResource(0);
        }

        return convertView;
    }

}
