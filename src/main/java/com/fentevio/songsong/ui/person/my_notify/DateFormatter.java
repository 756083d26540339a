package com.fentevio.songsong.ui.person.my_notify;

import android.content.res.Resources;
import android.util.SparseArray;

import com.fentevio.songsong.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Chinese texts for a LunarCalendar: lunar year/month/day names, festivals and solar terms, read
 * from the string arrays. Festival entries are "MMDD 名"; a lunar day 00 means the last day of
 * that month (除夕), and a special festival is "MMNW 名": the N-th weekday W (1 = Sunday) of
 * month MM.
 */
public class DateFormatter {
	private static final String LEAP = "闰";
	private static final String MONTH = "月";
	private static final String YEAR = "年";
	private static final String DAY = "日";

	private final String[] digital;
	private final String[] prefix;
	private final String[] gan;
	private final String[] zhi;
	private final String[] solarTerms;
	private final String[] weekDays;
	private final String weekPrefix;
	private final SparseArray<String> lunarFestivals;
	private final SparseArray<String> gregorianFestivals;
	private final SparseArray<String> specialFestivals;

	public DateFormatter(Resources res) {
		digital = res.getStringArray(R.array.chineseDigital);
		prefix = res.getStringArray(R.array.chinesePrefix);
		gan = res.getStringArray(R.array.chinese_gan);
		zhi = res.getStringArray(R.array.chinese_zhi);
		solarTerms = res.getStringArray(R.array.solarTerm);
		lunarFestivals = parseFestivals(res.getStringArray(R.array.lunarFestivals));
		gregorianFestivals = parseFestivals(res.getStringArray(R.array.gregorianFestivals));
		specialFestivals = parseFestivals(res.getStringArray(R.array.specilaFestivals));
		weekDays = new String[] { res.getString(R.string.calendar_sunday),
				res.getString(R.string.calendar_monday), res.getString(R.string.calendar_tuesday),
				res.getString(R.string.calendar_wednsday), res.getString(R.string.calendar_thursday),
				res.getString(R.string.calendar_firday), res.getString(R.string.calendar_saturday) };
		weekPrefix = res.getString(R.string.chinese_week);
	}

	private static SparseArray<String> parseFestivals(String[] entries) {
		SparseArray<String> map = new SparseArray<String>();
		for (String entry : entries) {
			String[] parts = entry.trim().split("\\s+", 2);
			if (parts.length == 2) {
				try {
					map.put(Integer.parseInt(parts[0]), parts[1]);
				} catch (NumberFormatException e) {
					// not a festival entry
				}
			}
		}
		return map;
	}

	/**
	 * [0] Gregorian date with weekday ("2015年3月5日 星期四"), [1] lunar date ("乙未年 正月十五"),
	 * [2] festivals and solar term of the day, space separated (empty if none).
	 */
	public CharSequence[] getFullDateInfo(LunarCalendar lc) {
		Calendar c = lc.getCalendarDate();
		String gregorian = c.get(Calendar.YEAR) + YEAR + (c.get(Calendar.MONTH) + 1) + MONTH
				+ c.get(Calendar.DAY_OF_MONTH) + DAY + " " + weekPrefix
				+ weekDays[c.get(Calendar.DAY_OF_WEEK) - 1];
		String lunar = getYearName(lc) + " " + getMonthName(lc) + getDayName(lc.getLunarDay());

		StringBuilder extra = new StringBuilder();
		for (String festival : getFestivals(lc)) {
			extra.append(extra.length() > 0 ? " " : "").append(festival);
		}
		String term = getSolarTermName(lc);
		if (term != null) {
			extra.append(extra.length() > 0 ? " " : "").append(term);
		}
		return new CharSequence[] { gregorian, lunar, extra.toString() };
	}

	/** Sexagenary name of the lunar year, e.g. 乙未年. */
	public String getYearName(LunarCalendar lc) {
		return gan[lc.getYearGan()] + zhi[lc.getYearZhi()] + YEAR;
	}

	/** e.g. 正月, 闰四月, 冬月, 腊月. */
	public String getMonthName(LunarCalendar lc) {
		int month = lc.getLunarMonth();
		String name;
		if (month == 1) {
			name = "正";
		} else if (month == 11) {
			name = "冬";
		} else if (month == 12) {
			name = "腊";
		} else {
			name = digital[month];
		}
		return (lc.isLeapMonth() ? LEAP : "") + name + MONTH;
	}

	/** 初一 .. 初十, 十一 .. 十九, 二十, 廿一 .. 廿九, 三十. */
	public String getDayName(int day) {
		if (day > 10 && day % 10 == 0) {
			return digital[day / 10] + digital[10];
		}
		return prefix[(day - 1) / 10] + digital[(day - 1) % 10 + 1];
	}

	/** Festivals of the day: lunar first, then Gregorian, then the weekday-based ones. */
	public List<String> getFestivals(LunarCalendar lc) {
		List<String> list = new ArrayList<String>();
		if (!lc.isLeapMonth()) {
			String lunar = lunarFestivals.get(lc.getLunarMonth() * 100 + lc.getLunarDay());
			if (lunar == null && lc.getLunarDay() == lc.getLunarMonthDays()) {
				lunar = lunarFestivals.get(lc.getLunarMonth() * 100);
			}
			if (lunar != null) {
				list.add(lunar);
			}
		}
		Calendar c = lc.getCalendarDate();
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DAY_OF_MONTH);
		String gregorian = gregorianFestivals.get(month * 100 + day);
		if (gregorian != null) {
			list.add(gregorian);
		}
		int nth = (day - 1) / 7 + 1;
		String special = specialFestivals.get(month * 100 + nth * 10 + c.get(Calendar.DAY_OF_WEEK));
		if (special != null) {
			list.add(special);
		}
		return list;
	}

	/** Name of the solar term on this day, or null. */
	public String getSolarTermName(LunarCalendar lc) {
		int term = lc.getSolarTerm();
		return term < 0 ? null : solarTerms[term];
	}

	/** Short text for a day cell: 初一 shows the month name, other days their day name. */
	public String getLunarText(LunarCalendar lc) {
		if (lc.getLunarDay() == 1) {
			return getMonthName(lc);
		}
		return getDayName(lc.getLunarDay());
	}
}
