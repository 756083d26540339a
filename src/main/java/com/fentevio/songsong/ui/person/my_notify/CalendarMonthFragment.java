/*
 * Builds one month's grid in a TableLayout: a header row of weekday names, then 6 rows of 7 day
 * cells starting on the Sunday on or before the 1st. Each cell shows the Gregorian day and, when a
 * LunarCalendar can be built, a festival, solar-term or lunar label. Cells are colored by whether
 * they fall outside the month, are today, fall on a weekend, or are ordinary days. Cells of the
 * month's own days are kept in dayCells so that selectDate can focus them; a selectDate call made
 * while no view exists is held in pendingDate and replayed in onViewCreated.
 */
package com.fentevio.songsong.ui.person.my_notify;

import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.fentevio.songsong.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * One month page of the calendar: a week-index row and 6 weeks of day cells, Sunday first. Each
 * day of the month is a focusable cell tagged with its LunarCalendar; focus changes go to the
 * hosting activity when it is a View.OnFocusChangeListener.
 */
public class CalendarMonthFragment extends Fragment {
	private static final String ARG_YEAR = "year";
	private static final String ARG_MONTH = "month";
	private static final int WEEKS = 6;

	private int year;
	/** 0-based, as Calendar.MONTH */
	private int month;
	/** cells of this month's days, index = day of month - 1 */
	private View[] dayCells;
	/** a date handed to selectDate before the cells existed */
	private String pendingDate;

	/**
	 * Year and 0-based month travel in the arguments, so they are restored when the system
	 * recreates the fragment.
	 */
	public static CalendarMonthFragment newInstance(int year, int month) {
		CalendarMonthFragment fragment = new CalendarMonthFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_YEAR, year);
		args.putInt(ARG_MONTH, month);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		year = getArguments().getInt(ARG_YEAR);
		month = getArguments().getInt(ARG_MONTH);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.view_calendar_table, container, false);
		TableLayout table = (TableLayout) view.findViewById(R.id.tableViewCalendar);
		Resources res = getResources();

		TableRow header = new TableRow(getActivity());
		int[] weekNames = { R.string.calendar_sunday, R.string.calendar_monday,
				R.string.calendar_tuesday, R.string.calendar_wednsday,
				R.string.calendar_thursday, R.string.calendar_firday,
				R.string.calendar_saturday };
		for (int name : weekNames) {
			View cell = inflater.inflate(R.layout.view_calendar_week_index, header, false);
			TextView txtWeekIndex = (TextView) cell.findViewById(R.id.txtWeekIndex);
			txtWeekIndex.setText(name);
			header.addView(cell);
		}
		table.addView(header);

		DateFormatter formatter = new DateFormatter(res);
		View.OnFocusChangeListener focusListener = getActivity() instanceof View.OnFocusChangeListener
				? (View.OnFocusChangeListener) getActivity() : null;
		Calendar today = Calendar.getInstance();

		Calendar day = Calendar.getInstance();
		day.clear();
		day.set(year, month, 1);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so adding 1 - DAY_OF_WEEK steps
		// back to the Sunday: a month starting on Wednesday (4) moves back 3 days, and a Sunday
		// start stays put.
		day.add(Calendar.DAY_OF_MONTH, 1 - day.get(Calendar.DAY_OF_WEEK));
		// 31 slots cover the longest month; shorter months leave the trailing slots null.
		dayCells = new View[31];

		// Six rows give 42 cells, enough for the largest case of a 31-day month starting on
		// Saturday, which needs 6 + 31 = 37.
		for (int week = 0; week < WEEKS; week++) {
			TableRow row = new TableRow(getActivity());
			for (int i = 0; i < 7; i++) {
				View cell = inflater.inflate(R.layout.view_calendar_day_cell, row, false);
				TextView txtGregorian = (TextView) cell.findViewById(R.id.txtCellGregorian);
				TextView txtLunar = (TextView) cell.findViewById(R.id.txtCellLunar);
				txtGregorian.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));

				LunarCalendar lc = null;
				try {
					// Dates out of the lunar range keep lc null, so their cells get neither a tag
					// nor lunar text.
					lc = new LunarCalendar(day);
				} catch (IllegalArgumentException e) {
					// outside the lunar table: Gregorian number only
				}

				boolean inMonth = day.get(Calendar.MONTH) == month;
				boolean isToday = day.get(Calendar.YEAR) == today.get(Calendar.YEAR)
						&& day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
				// Columns 0 and 6 are Sunday and Saturday because each row starts on Sunday.
				boolean weekend = i == 0 || i == 6;
				int lunarColor;
				// Branch order sets priority: out-of-month comes before today, and today before
				// weekend, so a weekend today gets the today style.
				if (!inMonth) {
					cell.setBackgroundResource(R.drawable.selector_calendar_outrange);
					txtGregorian.setTextColor(res.getColor(R.color.color_calendar_outrange));
					lunarColor = R.color.color_calendar_outrange;
					cell.setFocusable(false);
					cell.setFocusableInTouchMode(false);
				} else if (isToday) {
					cell.setBackgroundResource(R.drawable.selector_calendar_today);
					txtGregorian.setTextColor(res.getColor(R.color.color_calendar_today_gregorian));
					lunarColor = R.color.color_calendar_today_lunar;
				} else if (weekend) {
					cell.setBackgroundResource(R.drawable.selector_calendar_weekend);
					txtGregorian.setTextColor(res.getColor(R.color.color_calendar_weekend));
					lunarColor = R.color.color_calendar_normal_lunar;
				} else {
					cell.setBackgroundResource(R.drawable.selector_calendar_normal);
					txtGregorian.setTextColor(res.getColor(R.color.color_calendar_normal_gregorian));
					lunarColor = R.color.color_calendar_normal_lunar;
				}

				if (lc != null) {
					String text = null;
					List<String> festivals = formatter.getFestivals(lc);
					// A festival takes precedence over a solar term, with the plain lunar text as
					// fallback; festival and solar-term colors are skipped for out-of-month and
					// today cells so those keep their own colors.
					if (!festivals.isEmpty()) {
						text = festivals.get(0);
						if (inMonth && !isToday) {
							lunarColor = R.color.color_calendar_festival;
						}
					} else {
						text = formatter.getSolarTermName(lc);
						if (text != null && inMonth && !isToday) {
							lunarColor = R.color.color_calendar_solarterm;
						}
					}
					txtLunar.setText(text != null ? text : formatter.getLunarText(lc));
					cell.setTag(lc);
				}
				txtLunar.setTextColor(res.getColor(lunarColor));

				if (inMonth) {
					if (lc == null) {
						// An in-month day without a lunar date cannot be focused, so every
						// focusable cell carries a LunarCalendar tag.
						cell.setFocusable(false);
						cell.setFocusableInTouchMode(false);
					} else {
						// focusListener is null when the activity does not implement the
						// interface, leaving the cell without a listener.
						cell.setOnFocusChangeListener(focusListener);
					}
					// setFocusedByDefault exists only from API 26, hence the version check.
					if (isToday && Build.VERSION.SDK_INT >= 26) {
						cell.setFocusedByDefault(true);
					}
					// Only in-month cells are stored, at index day of month minus 1.
					dayCells[day.get(Calendar.DAY_OF_MONTH) - 1] = cell;
				}
				row.addView(cell);
				day.add(Calendar.DAY_OF_MONTH, 1);
			}
			table.addView(row);
		}
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Cleared before the call so the held date is applied once.
		if (pendingDate != null) {
			String date = pendingDate;
			pendingDate = null;
			selectDate(date);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dropping the cells makes later selectDate calls wait in pendingDate until a new view is
		// built.
		dayCells = null;
	}

	/**
	 * Focuses the cell of a date given as "yyyy-MM-dd HH:mm:ss" (or "yyyy-MM-dd"). Dates of
	 * another month are ignored.
	 */
	public void selectDate(String date) {
		if (date == null) {
			return;
		}
		if (dayCells == null) {
			pendingDate = date;
			return;
		}
		Date parsed;
		try {
			// DateFormat.parse(String) reads from the start and ignores trailing text, so a time
			// part after the date is skipped; text that does not begin with a date returns without
			// effect.
			parsed = new SimpleDateFormat("yyyy-MM-dd").parse(date.trim());
		} catch (ParseException e) {
			return;
		}
		Calendar c = Calendar.getInstance();
		c.setTime(parsed);
		// A date in another month or year returns without focusing anything.
		if (c.get(Calendar.YEAR) != year || c.get(Calendar.MONTH) != month) {
			return;
		}
		View cell = dayCells[c.get(Calendar.DAY_OF_MONTH) - 1];
		// Non-focusable cells, such as in-month days without a lunar date, are not focused.
		if (cell != null && cell.isFocusable()) {
			cell.requestFocus();
		}
	}
}
