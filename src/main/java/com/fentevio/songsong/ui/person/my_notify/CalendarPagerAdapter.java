package com.fentevio.songsong.ui.person.my_notify;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

/**
 * One page per month from January of LunarCalendar.getMinYear() to December of getMaxYear();
 * position = (year - minYear) * 12 + month (0-based).
 */
public class CalendarPagerAdapter extends FragmentStatePagerAdapter {
	/** pages that currently exist, by position */
	private final SparseArray<CalendarMonthFragment> fragments = new SparseArray<CalendarMonthFragment>();

	public CalendarPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		return CalendarMonthFragment.newInstance(LunarCalendar.getMinYear() + position / 12,
				position % 12);
	}

	@Override
	public int getCount() {
		return (LunarCalendar.getMaxYear() - LunarCalendar.getMinYear() + 1) * 12;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Object item = super.instantiateItem(container, position);
		fragments.put(position, (CalendarMonthFragment) item);
		return item;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		fragments.remove(position);
		super.destroyItem(container, position, object);
	}

	/** The page fragment at a position the pager has instantiated (the current one and its neighbours), else null. */
	public CalendarMonthFragment getFragment(int position) {
		return fragments.get(position);
	}
}
