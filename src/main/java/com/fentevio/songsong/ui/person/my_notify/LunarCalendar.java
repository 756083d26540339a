package com.fentevio.songsong.ui.person.my_notify;

import java.util.Calendar;
import java.util.Locale;

/**
 * One Gregorian day with its Chinese lunar date (year, month, day, leap month) and the solar term
 * that falls on it. Names are left to DateFormatter, which reads them from the resources.
 */
public class LunarCalendar {
	/** Gregorian years fully covered by the table below (lunar 1900 starts on 1900-01-31). */
	private static final int MIN_YEAR = 1901;
	private static final int MAX_YEAR = 2100;

	private static final int LUNAR_BASE_YEAR = 1900;
	/**
	 * Lunar years 1900..2100. Bits 0-3: the leap month (0 = none); bits 15..4: months 1..12, set
	 * for a 30-day month, clear for 29 days; bit 16: the leap month has 30 days. 2060 is 0x092e0
	 * (its 3rd month is short: the new moon of 2060-04-30 is at about 18:00 Beijing time).
	 */
	private static final int[] LUNAR_INFO = {
			0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2, // 1900
			0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977, // 1910
			0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970, // 1920
			0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950, // 1930
			0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557, // 1940
			0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0, // 1950
			0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0, // 1960
			0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6, // 1970
			0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570, // 1980
			0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0, // 1990
			0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5, // 2000
			0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930, // 2010
			0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530, // 2020
			0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45, // 2030
			0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0, // 2040
			0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06b20, 0x1a6c4, 0x0aae0, // 2050
			0x092e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4, // 2060
			0x052d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0, // 2070
			0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160, // 2080
			0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a2d0, 0x0d150, 0x0f252, // 2090
			0x0d520 }; // 2100

	/** Day number of lunar 1900-01-01, which is Gregorian 1900-01-31. */
	private static final long LUNAR_BASE_DAY = daysFromCivil(1900, 1, 31);
	/** YEAR_START[i]: days from LUNAR_BASE_DAY to the lunar new year of 1900+i; one extra entry. */
	private static final int[] YEAR_START = new int[LUNAR_INFO.length + 1];

	static {
		for (int i = 0; i < LUNAR_INFO.length; i++) {
			YEAR_START[i + 1] = YEAR_START[i] + yearDays(LUNAR_BASE_YEAR + i);
		}
	}

	/** Solar term days per Gregorian year, filled on first use. */
	private static final int[][] TERM_DAYS = new int[MAX_YEAR - MIN_YEAR + 3][];

	private final Calendar calendar;
	private final int lunarYear;
	private final int lunarMonth;
	private final int lunarDay;
	private final boolean leapMonth;
	private final int lunarMonthDays;
	private final int solarTerm;

	/**
	 * Only the year, month and day of the calendar are converted. Dates outside the table
	 * (before 1900-01-31 or after lunar 2100) throw IllegalArgumentException.
	 */
	public LunarCalendar(Calendar gregorian) {
		calendar = (Calendar) gregorian.clone();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		long offset = daysFromCivil(year, month, day) - LUNAR_BASE_DAY;
		if (offset < 0 || offset >= YEAR_START[LUNAR_INFO.length]) {
			throw new IllegalArgumentException("date out of lunar range: " + year + "-" + month + "-" + day);
		}
		int index = 0;
		while (YEAR_START[index + 1] <= offset) {
			index++;
		}
		int ly = LUNAR_BASE_YEAR + index;
		int rest = (int) (offset - YEAR_START[index]);
		int leap = leapMonth(ly);
		int lm = 1;
		boolean isLeap = false;
		int days = monthDays(ly, 1);
		while (rest >= days) {
			rest -= days;
			if (!isLeap && lm == leap) {
				isLeap = true;
			} else {
				isLeap = false;
				lm++;
			}
			days = isLeap ? leapDays(ly) : monthDays(ly, lm);
		}
		lunarYear = ly;
		lunarMonth = lm;
		lunarDay = rest + 1;
		leapMonth = isLeap;
		lunarMonthDays = days;

		int term = -1;
		int[] terms = getSolarTermDays(year);
		if (terms != null) {
			for (int i = (month - 1) * 2; i < month * 2; i++) {
				if (terms[i] == day) {
					term = i;
				}
			}
		}
		solarTerm = term;
	}

	public static int getMinYear() {
		return MIN_YEAR;
	}

	public static int getMaxYear() {
		return MAX_YEAR;
	}

	/** The Gregorian date this object was built from. */
	public Calendar getCalendarDate() {
		return calendar;
	}

	/** 1..12; for a leap month this is the month it repeats. */
	public int getLunarMonth() {
		return lunarMonth;
	}

	public int getLunarDay() {
		return lunarDay;
	}

	public boolean isLeapMonth() {
		return leapMonth;
	}

	/** 29 or 30: the length of this lunar month. */
	public int getLunarMonthDays() {
		return lunarMonthDays;
	}

	/** 0 (小寒) .. 23 (冬至) when a solar term falls on this day, else -1. */
	public int getSolarTerm() {
		return solarTerm;
	}

	/** 0..9 into the heavenly stems (甲 = 0) for the lunar year. */
	public int getYearGan() {
		return (lunarYear - 4) % 10;
	}

	/** 0..11 into the earthly branches (子 = 0) for the lunar year. */
	public int getYearZhi() {
		return (lunarYear - 4) % 12;
	}

	@Override
	public String toString() {
		return String.format(Locale.US, "%04d-%02d-%02d (lunar %04d-%s%02d-%02d)",
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
				calendar.get(Calendar.DAY_OF_MONTH), lunarYear, leapMonth ? "leap" : "",
				lunarMonth, lunarDay);
	}

	// ---- lunar year table ----

	/** The leap month of a lunar year, 0 if none. */
	public static int leapMonth(int lunarYear) {
		return LUNAR_INFO[lunarYear - LUNAR_BASE_YEAR] & 0xf;
	}

	private static int leapDays(int lunarYear) {
		if (leapMonth(lunarYear) == 0) {
			return 0;
		}
		return (LUNAR_INFO[lunarYear - LUNAR_BASE_YEAR] & 0x10000) != 0 ? 30 : 29;
	}

	private static int monthDays(int lunarYear, int month) {
		return (LUNAR_INFO[lunarYear - LUNAR_BASE_YEAR] & (0x10000 >> month)) != 0 ? 30 : 29;
	}

	private static int yearDays(int lunarYear) {
		int sum = 348;
		int info = LUNAR_INFO[lunarYear - LUNAR_BASE_YEAR];
		for (int bit = 0x8000; bit > 0x8; bit >>= 1) {
			if ((info & bit) != 0) {
				sum++;
			}
		}
		return sum + leapDays(lunarYear);
	}

	/** Days since 1970-01-01 of a proleptic Gregorian date (month 1..12). */
	private static long daysFromCivil(int y, int m, int d) {
		y -= m <= 2 ? 1 : 0;
		long era = (y >= 0 ? y : y - 399) / 400;
		long yoe = y - era * 400;
		long doy = (153 * (m + (m > 2 ? -3 : 9)) + 2) / 5 + d - 1;
		long doe = yoe * 365 + yoe / 4 - yoe / 100 + doy;
		return era * 146097 + doe - 719468;
	}

	// ---- solar terms ----

	/**
	 * Day of month (Beijing time) of each of the 24 solar terms of a Gregorian year: index 2k and
	 * 2k+1 fall in month k (0 = 小寒 in January). Null outside the supported years.
	 */
	static synchronized int[] getSolarTermDays(int year) {
		int i = year - MIN_YEAR + 1;
		if (i < 0 || i >= TERM_DAYS.length) {
			return null;
		}
		if (TERM_DAYS[i] == null) {
			int[] days = new int[24];
			for (int n = 0; n < 24; n++) {
				days[n] = dayOfMonth(solarTermJd(year, n));
			}
			TERM_DAYS[i] = days;
		}
		return TERM_DAYS[i];
	}

	/**
	 * Julian day (UT+8) when the sun's apparent longitude reaches 285 + 15 * n degrees in the
	 * given year, found by Newton steps on the solar longitude.
	 */
	private static double solarTermJd(int year, int n) {
		double target = normalize(285 + 15 * n);
		double jd = julianDay(year, 1, 1) + 5 + n * 15.218;
		for (int i = 0; i < 30; i++) {
			double diff = target - sunApparentLongitude(jd);
			if (diff > 180) {
				diff -= 360;
			} else if (diff < -180) {
				diff += 360;
			}
			jd += diff * 365.2422 / 360;
			if (Math.abs(diff) < 1e-8) {
				break;
			}
		}
		return jd - deltaT(year + n / 24.0) / 86400.0 + 8 / 24.0;
	}

	// Earth's heliocentric longitude and radius, VSOP87 series truncated (Meeus, Appendix III).
	private static final double[][] EL0 = { { 175347046, 0, 0 }, { 3341656, 4.6692568, 6283.0758500 },
			{ 34894, 4.62610, 12566.15170 }, { 3497, 2.7441, 5753.3849 }, { 3418, 2.8289, 3.5231 },
			{ 3136, 3.6277, 77713.7715 }, { 2676, 4.4181, 7860.4194 }, { 2343, 6.1352, 3930.2097 },
			{ 1324, 0.7425, 11506.7698 }, { 1273, 2.0371, 529.6910 }, { 1199, 1.1096, 1577.3435 },
			{ 990, 5.233, 5884.927 }, { 902, 2.045, 26.298 }, { 857, 3.508, 398.149 }, { 780, 1.179, 5223.694 },
			{ 753, 2.533, 5507.553 }, { 505, 4.583, 18849.228 }, { 492, 4.205, 775.523 }, { 357, 2.920, 0.067 },
			{ 317, 5.849, 11790.629 }, { 284, 1.899, 796.298 }, { 271, 0.315, 10977.079 },
			{ 243, 0.345, 5486.778 }, { 206, 4.806, 2544.314 }, { 205, 1.869, 5573.143 },
			{ 202, 2.458, 6069.777 }, { 156, 0.833, 213.299 }, { 132, 3.411, 2942.463 }, { 126, 1.083, 20.775 },
			{ 115, 0.645, 0.980 }, { 103, 0.636, 4694.003 }, { 102, 0.976, 15720.839 }, { 102, 4.267, 7.114 },
			{ 99, 6.21, 2146.17 }, { 98, 0.68, 155.42 }, { 86, 5.98, 161000.69 }, { 85, 1.30, 6275.96 },
			{ 85, 3.67, 71430.70 }, { 80, 1.81, 17260.15 }, { 79, 3.04, 12036.46 }, { 75, 1.76, 5088.63 },
			{ 74, 3.50, 3154.69 }, { 74, 4.68, 801.82 }, { 70, 0.83, 9437.76 }, { 62, 3.98, 8827.39 },
			{ 61, 1.82, 7084.90 }, { 57, 2.78, 6286.60 }, { 56, 4.39, 14143.50 }, { 56, 3.47, 6279.55 },
			{ 52, 0.19, 12139.55 }, { 52, 1.33, 1748.02 }, { 51, 0.28, 5856.48 }, { 49, 0.49, 1194.45 },
			{ 41, 5.37, 8429.24 }, { 41, 2.40, 19651.05 }, { 39, 6.17, 10447.39 }, { 37, 6.04, 10213.29 },
			{ 37, 2.57, 1059.38 }, { 36, 1.71, 2352.87 }, { 36, 1.78, 6812.77 }, { 33, 0.59, 17789.85 },
			{ 30, 0.44, 83996.85 }, { 30, 2.74, 1349.87 }, { 25, 3.16, 4690.48 } };
	private static final double[][] EL1 = { { 628331966747.0, 0, 0 }, { 206059, 2.678235, 6283.075850 },
			{ 4303, 2.6351, 12566.1517 }, { 425, 1.590, 3.523 }, { 119, 5.796, 26.298 }, { 109, 2.966, 1577.344 },
			{ 93, 2.59, 18849.23 }, { 72, 1.14, 529.69 }, { 68, 1.87, 398.15 }, { 67, 4.41, 5507.55 },
			{ 59, 2.89, 5223.69 }, { 56, 2.17, 155.42 }, { 45, 0.40, 796.30 }, { 36, 0.47, 775.52 },
			{ 29, 2.65, 7.11 }, { 21, 5.34, 0.98 }, { 19, 1.85, 5486.78 }, { 19, 4.97, 213.30 },
			{ 17, 2.99, 6275.96 }, { 16, 0.03, 2544.31 }, { 16, 1.43, 2146.17 }, { 15, 1.21, 10977.08 },
			{ 12, 2.83, 1748.02 }, { 12, 3.26, 5088.63 }, { 12, 5.27, 1194.45 }, { 12, 2.08, 4694.00 },
			{ 11, 0.77, 553.57 }, { 10, 1.30, 6286.60 }, { 10, 4.24, 1349.87 }, { 9, 2.70, 242.73 },
			{ 9, 5.64, 951.72 }, { 8, 5.30, 2352.87 }, { 6, 2.65, 9437.76 }, { 6, 4.67, 4690.48 } };
	private static final double[][] EL2 = { { 52919, 0, 0 }, { 8720, 1.0721, 6283.0758 }, { 309, 0.867, 12566.152 },
			{ 27, 0.05, 3.52 }, { 16, 5.19, 26.30 }, { 16, 3.68, 155.42 }, { 10, 0.76, 18849.23 },
			{ 9, 2.06, 77713.77 }, { 7, 0.83, 775.52 }, { 5, 4.66, 1577.34 }, { 4, 1.03, 7.11 },
			{ 4, 3.44, 5573.14 }, { 3, 5.14, 796.30 }, { 3, 6.05, 5507.55 }, { 3, 1.19, 242.73 },
			{ 3, 6.12, 529.69 }, { 3, 0.31, 398.15 }, { 3, 2.28, 553.57 }, { 2, 4.38, 5223.69 }, { 2, 3.75, 0.98 } };
	private static final double[][] EL3 = { { 289, 5.844, 6283.076 }, { 35, 0, 0 }, { 17, 5.49, 12566.15 },
			{ 3, 5.20, 155.42 }, { 1, 4.72, 3.52 }, { 1, 5.30, 18849.23 }, { 1, 5.97, 242.73 } };
	private static final double[][] EL4 = { { 114, 3.142, 0 }, { 8, 4.13, 6283.08 }, { 1, 3.84, 12566.15 } };
	private static final double[][] EL5 = { { 1, 3.14, 0 } };
	private static final double[][] ER0 = { { 100013989, 0, 0 }, { 1670700, 3.0984635, 6283.0758500 },
			{ 13956, 3.05525, 12566.15170 }, { 3084, 5.1985, 77713.7715 }, { 1628, 1.1739, 5753.3849 },
			{ 1576, 2.8469, 7860.4194 } };
	private static final double[][] ER1 = { { 103019, 1.107490, 6283.075850 }, { 1721, 1.0644, 12566.1517 } };

	private static double series(double[][] terms, double tau) {
		double sum = 0;
		for (double[] t : terms) {
			sum += t[0] * Math.cos(t[1] + t[2] * tau);
		}
		return sum;
	}

	/** Apparent geocentric longitude of the sun in degrees at Julian ephemeris day jde. */
	private static double sunApparentLongitude(double jde) {
		double tau = (jde - 2451545.0) / 365250.0;
		double t = tau * 10;
		double l = (series(EL0, tau) + tau * (series(EL1, tau) + tau * (series(EL2, tau)
				+ tau * (series(EL3, tau) + tau * (series(EL4, tau) + tau * series(EL5, tau)))))) / 1e8;
		double r = (series(ER0, tau) + tau * series(ER1, tau)) / 1e8;
		double lon = Math.toDegrees(l) + 180 - 0.09033 / 3600; // geocentric, FK5
		double omega = Math.toRadians(125.04452 - 1934.136261 * t);
		double ls = Math.toRadians(280.4665 + 36000.7698 * t);
		double lm = Math.toRadians(218.3165 + 481267.8813 * t);
		double nutation = -17.20 * Math.sin(omega) - 1.32 * Math.sin(2 * ls) - 0.23 * Math.sin(2 * lm)
				+ 0.21 * Math.sin(2 * omega);
		lon += nutation / 3600 - 20.4898 / 3600 / r; // nutation and aberration
		return normalize(lon);
	}

	/** TT - UT in seconds (Espenak and Meeus polynomials). */
	private static double deltaT(double y) {
		double t;
		if (y < 1920) {
			t = y - 1900;
			return -2.79 + 1.494119 * t - 0.0598939 * t * t + 0.0061966 * t * t * t - 0.000197 * t * t * t * t;
		}
		if (y < 1941) {
			t = y - 1920;
			return 21.20 + 0.84493 * t - 0.076100 * t * t + 0.0020936 * t * t * t;
		}
		if (y < 1961) {
			t = y - 1950;
			return 29.07 + 0.407 * t - t * t / 233 + t * t * t / 2547;
		}
		if (y < 1986) {
			t = y - 1975;
			return 45.45 + 1.067 * t - t * t / 260 - t * t * t / 718;
		}
		if (y < 2005) {
			t = y - 2000;
			return 63.86 + 0.3345 * t - 0.060374 * t * t + 0.0017275 * t * t * t + 0.000651814 * t * t * t * t
					+ 0.00002373599 * t * t * t * t * t;
		}
		if (y < 2050) {
			t = y - 2000;
			return 62.92 + 0.32217 * t + 0.005589 * t * t;
		}
		return -20 + 32 * Math.pow((y - 1820) / 100, 2) - 0.5628 * (2150 - y);
	}

	private static double normalize(double degrees) {
		degrees %= 360;
		return degrees < 0 ? degrees + 360 : degrees;
	}

	/** Julian day at 0h of a Gregorian date. */
	private static double julianDay(int y, int m, int d) {
		if (m <= 2) {
			y--;
			m += 12;
		}
		int a = y / 100;
		int b = 2 - a + a / 4;
		return Math.floor(365.25 * (y + 4716)) + Math.floor(30.6001 * (m + 1)) + d + b - 1524.5;
	}

	/** Gregorian day of month of a Julian day. */
	private static int dayOfMonth(double jd) {
		long z = (long) Math.floor(jd + 0.5);
		long alpha = (long) ((z - 1867216.25) / 36524.25);
		long a = z + 1 + alpha - alpha / 4;
		long b = a + 1524;
		long c = (long) ((b - 122.1) / 365.25);
		long d = (long) (365.25 * c);
		long e = (long) ((b - d) / 30.6001);
		return (int) (b - d - (long) (30.6001 * e));
	}
}
