/*
 * Shows one week of a calendar as seven grid cells, each with its day-of-month number as text and
 * a day-month-year tag. Building the week fills the text list and the tag list in step, and
 * getView reads both at the same position. The tag is compared against today's date string to
 * paint today red and, when nothing else is selected, to highlight today.
 */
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
import java.util.List;
import java.util.Locale;

/**
 * WeekAdapter class is used to display the week view in Calendar.
 *
 */

public class WeekAdapter extends BaseAdapter {

    /** The context. */
    private final Context context;

    /** The view list. */
    private List<String> viewList;
    /** The tag list. */
    private List<String> tagList;
    /** The current date. */
    private String currentDate;
    /** The Constant LIST_SIZE. */
    private static final int LIST_SIZE = 7;

    /** The selected postion. */
    private int selectedPostion = -1;

    /**
     * Zero keeps the locale's first day of the week; any other value is applied to every Calendar
     * this adapter touches.
     */
    private int firstDayOfWeek = 0;

    /**
     * Instantiates a new week adapter.
     *
     * @param context
     *            the context.
     * @param calendar
     *            the calendar.
     */
    public WeekAdapter(final Context context, final Calendar calendar, final int firstDayOfW) {
        this.context = context;
        this.firstDayOfWeek = firstDayOfW;
        Calendar cal = Calendar.getInstance(Locale.getDefault());
        if(firstDayOfWeek != 0){
            cal.setFirstDayOfWeek(firstDayOfWeek);
        }
        int dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
        int month = cal.get(Calendar.MONTH);
        int year = cal.get(Calendar.YEAR);
        // MONTH is zero-based, so day 5 of January in year Y becomes 5-0-Y; tags are built the
        // same way, so equal strings mean the same day.
        currentDate = String.valueOf(dayOfMonth) + "-" + String.valueOf(month)
                + "-" + String.valueOf(year);
        viewList = new ArrayList<>();
        tagList = new ArrayList<>();
        // Minus one means no date is marked, so getView can fall back to highlighting today.
        getWeekListBasedOnCalendarInstance(calendar, -1);

    }
    /**
     * Rebuilds both lists in place, so notifyDataSetChanged is still needed to redraw. It also
     * changes the first day of week on the caller's calendar.
     */
    public void getWeekListBasedOnCalendarInstance(final Calendar calendar, final long timeInMiliSeconds) {

        viewList.clear();
        tagList.clear();
        if(firstDayOfWeek != 0){
            calendar.setFirstDayOfWeek(firstDayOfWeek);
        }

        // Reset so a selection from an earlier week does not carry over.
        selectedPostion = -1;
        int daySelected = -1;
        int monthSelected = -1;
        int yearSelected = -1;
        if (timeInMiliSeconds != -1) {
            Calendar selectedDate = Calendar.getInstance(Locale.getDefault());
            selectedDate.setTimeInMillis(timeInMiliSeconds);
            // Day, month and year are all compared, so only the exact date is marked.
            daySelected = selectedDate.get(Calendar.DATE);
            monthSelected = selectedDate.get(Calendar.MONTH);
            yearSelected = selectedDate.get(Calendar.YEAR);
        }

        Calendar cal = Calendar.getInstance(Locale.getDefault());
        if(firstDayOfWeek !=0) {
            cal.setFirstDayOfWeek(firstDayOfWeek);
        }
        // A separate copy is moved, so the caller's calendar keeps its time.
        cal.setTime(calendar.getTime());
        // Moves the copy back to the first weekday of the week that holds the given date.
        cal.set(Calendar.DAY_OF_WEEK,calendar.getFirstDayOfWeek());

        for (int i = 0; i < LIST_SIZE; i++) {
            viewList.add(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
            int dayofMonth = cal.get(Calendar.DAY_OF_MONTH);
            if (daySelected == dayofMonth && monthSelected == cal.get(Calendar.MONTH)
                    && yearSelected == cal.get(Calendar.YEAR)) {
                // When the day is not found, selectedPostion stays -1.
                selectedPostion = i;
            }
            int month = cal.get(Calendar.MONTH);
            int year = cal.get(Calendar.YEAR);
            tagList.add(String.valueOf(dayofMonth) + "-" + String.valueOf(month)
                    + "-" + String.valueOf(year));
            // add carries over month and year ends, so a week can show 29, 30, 31, 1, 2, 3, 4 with
            // the tags moving into the next month.
            cal.add(Calendar.DAY_OF_WEEK, 1);
        }
    }

    /**
     * Update selected postion.
     *
     * @param postion
     *            the postion
     */
    public void updateSelectedPostion(final int postion) {
        // The position is not range-checked; a value outside 0 to 6 leaves no cell highlighted.
        this.selectedPostion = postion;
        notifyDataSetChanged();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getCount()
     */
    public int getCount() {

        // Always seven cells, whatever the list sizes.
        return LIST_SIZE;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getItem(int)
     */
    public Object getItem(final int position) {
        return viewList.get(position);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getItemId(int)
     */
    public long getItemId(final int position) {

        return position;
    }


    public View getView(final int position, final View convertView, final ViewGroup parent) {
        // Recycled cells are reused, so every branch below sets color and background explicitly.
        View view = convertView;

        if (view == null) {
            // inflate the layout
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            view = inflater.inflate(R.layout.calendar_items, parent, false);
        }
        // set value into textview
        TextView gridcell = (TextView) view.findViewById(R.id.gird_item);
        gridcell.setText(viewList.get(position));
        String tag = tagList.get(position);
        // The tag lets click handlers recover the full date of the cell.
        gridcell.setTag(tag);

        if (currentDate.equals(tag)) {
            gridcell.setTextColor(Color.RED);
        } else {
            gridcell.setTextColor(Color.BLACK);
        }

        // Drawing today's cell also records it as the selection, so later draws keep highlighting
        // that position.
        if (selectedPostion == -1 && currentDate.equals(tag)) {
            selectedPostion = position;
            gridcell.setBackgroundResource(R.drawable.calendar_selector);
        } else if (position == selectedPostion) {
            gridcell.setBackgroundResource(R.drawable.calendar_selector);
        } else {
            // Clears a highlight left on a recycled cell.
            gridcell.setBackgroundResource(0);
        }

        return view;
    }
}
