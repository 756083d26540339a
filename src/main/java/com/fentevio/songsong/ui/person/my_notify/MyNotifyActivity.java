/*
 * Shows a calendar paged by month and, below it, the reminders stored on the server for the
 * selected date, with a footer row for adding one and a long press for deleting one. The selected
 * date is kept in currentDate_str. recordCurrentDate sets it from the launching intent's
 * "init_calendar" or when a day cell gains focus, and every fetch and add uses it. Adding goes
 * through ChangeNotifyActivity and comes back through onActivityResult into addRemind, and both
 * add and delete refetch the list when the server replies. A pager position maps to a month as
 * (year - LunarCalendar.getMinYear()) * 12 + zero-based month.
 */
package com.fentevio.songsong.ui.person.my_notify;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fentevio.songsong.R;
import com.fentevio.songsong.adapter.NotifyListAdapter;
import com.fentevio.songsong.base.BaseActivity;
import com.fentevio.songsong.connect.SaDataProccessHandler;
import com.fentevio.songsong.entity.ApplicationData;
import com.fentevio.songsong.entity.NotifyBean;
import com.fentevio.songsong.service.SongSongService;
import com.fentevio.songsong.widget.CommonTitle;
import com.fentevio.songsong.widget.IosAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class MyNotifyActivity extends BaseActivity implements
		DatePickerDialog.OnDateSetListener, View.OnFocusChangeListener,
		CommonTitle.OnTitleClickListener {
	/**
	 * Request code checked in onActivityResult to recognise the result coming back from
	 * ChangeNotifyActivity.
	 */
	public static final int REQUEST_NEW_NOTIFY = 9911;

	private CommonTitle mCommon_title;
	private TextView mTime1_txt, mTime2_txt;
	private ViewPager mPager;
	private CalendarPagerAdapter mPagerAdapter;
	private DateFormatter formatter;

	private LinearLayout mAdd_new_btn;
	View footerView;

	/**
	 * Selected date formatted as "yyyy-MM-dd HH:mm:ss". It is sent with fetch and add requests,
	 * and getCurrentReminds compares it against each reply.
	 */
	private String currentDate_str;
	List<NotifyBean> notifyBeans;
	NotifyListAdapter notifyListAdapter;
	private ListView mList;

	/**
	 * Turns the given date, or today when it is null, into a pager position, shows it as
	 * year.month.day and records it as the selected date. For example, if getMinYear returned
	 * 1900, March 2020 gives (2020 - 1900) * 12 + 2 = 1442, because Calendar.MONTH counts from 0.
	 */
	private int getTodayMonthIndex(Calendar calendar) {
		if (calendar == null) {
			calendar = Calendar.getInstance();
		}
		int index = (calendar.get(Calendar.YEAR) - LunarCalendar.getMinYear())
				* 12 + calendar.get(Calendar.MONTH);
		mTime1_txt.setText(calendar.get(Calendar.YEAR) + "."
				+ (calendar.get(Calendar.MONTH) + 1) + "."
				+ calendar.get(Calendar.DAY_OF_MONTH));

		recordCurrentDate(calendar);

		return index;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_notify);

		formatter = new DateFormatter(getResources());

		mCommon_title = (CommonTitle) findViewById(R.id.common_title);
		mCommon_title.setOnTitleClickListener(this);

		mTime1_txt = (TextView) findViewById(R.id.time1_txt);
		mTime2_txt = (TextView) findViewById(R.id.time2_txt);
		mList = (ListView) findViewById(R.id.list);

		mPager = (ViewPager) findViewById(R.id.pager);
		mPagerAdapter = new CalendarPagerAdapter(getSupportFragmentManager());
		mPager.setAdapter(mPagerAdapter);
		mPager.setOnPageChangeListener(new simplePageChangeListener());

		// This is null when the launcher passed no date, and then today is used.
		Calendar init_calendar = (Calendar) getIntent().getSerializableExtra(
				"init_calendar");
		// Must run before getCurrentReminds below, because it is what sets currentDate_str, which
		// the request sends.
		int todayIndex = getTodayMonthIndex(init_calendar);
		mPager.setCurrentItem(todayIndex);

		footerView = LayoutInflater.from(this).inflate(
				R.layout.footer_my_notify, null);
		mAdd_new_btn = (LinearLayout) footerView
				.findViewById(R.id.add_new_btn);
		mAdd_new_btn.setOnClickListener(onClickListener);
		mList.addFooterView(footerView);
		mList.setOnItemLongClickListener(onItemLongClickListener);

		notifyListAdapter = new NotifyListAdapter(this);

		mList.setAdapter(notifyListAdapter);

		getCurrentReminds();

		// The pager's fragments are only ready after layout, so selecting the initial day waits
		// for the first global layout. The listener removes itself so this runs only once.
		ViewTreeObserver observer = mPager.getViewTreeObserver();
		observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				mPager.getViewTreeObserver()
						.removeGlobalOnLayoutListener(this);
				// A day is highlighted only when the launcher supplied one. Without it, the
				// fragment is given no selection.
				if (init_calendar != null) {
					SimpleDateFormat timeFormater = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					String currentDate_str = timeFormater.format(init_calendar
							.getTime());
					mPagerAdapter.getFragment(mPager.getCurrentItem())
							.selectDate(currentDate_str);
				}
			}

		});
	}

	public void getCurrentReminds() {
		// Snapshot of the selected date at request time, checked again by the reply handler below.
		final String requestDate = currentDate_str;
		SaDataProccessHandler<Void, Void, List<NotifyBean>> dataVerHandler = new SaDataProccessHandler<Void, Void, List<NotifyBean>>(
				this) {
			@Override
			public void onSuccess(List<NotifyBean> data) {
				// A null result, or a reply for a date no longer selected, leaves whatever list is already shown.
				if (data != null && requestDate.equals(currentDate_str)) {
					notifyBeans = data;
					notifyListAdapter.setData(notifyBeans);
				}
			}
		};

		SongSongService.getInstance().getMyNotify(
				"" + ApplicationData.mSsMemberInfo.getId(), requestDate,
				dataVerHandler);
	}

	AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Once a footer is added, ListView wraps the adapter, and the footer, added without
			// data, yields a null item here.
			final NotifyBean notifyBean = (NotifyBean) parent.getAdapter()
					.getItem(position);
			if (notifyBean == null) { // the footer row
				return false;
			}
			showDelete(notifyBean);
			return true;
		}
	};

	/**
	 * Asks for confirmation before deleting. Only the positive button calls deleteRemind, and the
	 * cancel handler is empty.
	 */
	public void showDelete(final NotifyBean notifyBean) {
		final IosAlertDialog iosAlertDialog = new IosAlertDialog(this).builder()
				.setTitle(getResources().getString(R.string.tip))
				.setMsg("是否删除此条提醒？");
		iosAlertDialog.setNegativeButton(
				getResources().getString(R.string.cancel), new View.OnClickListener() {
					public void onClick(View v) {

					}
				});
		iosAlertDialog.setPositiveButton(getResources()
				.getString(R.string.ok), new View.OnClickListener() {
			public void onClick(View v) {
				deleteRemind(notifyBean);
			}
		});
		iosAlertDialog.show();
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.add_new_btn:
				Intent intent = new Intent(MyNotifyActivity.this,
						ChangeNotifyActivity.class);
				startActivityForResult(intent, REQUEST_NEW_NOTIFY);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Posts the text for the currently selected date. The new item only appears through the
	 * refetch that follows the reply, and a null reply skips the toast but still refetches.
	 */
	public void addRemind(String content) {
		SaDataProccessHandler<Void, Void, NotifyBean> dataVerHandler = new SaDataProccessHandler<Void, Void, NotifyBean>(
				this) {
			@Override
			public void onSuccess(NotifyBean data) {
				if (data != null) {
					Toast.makeText(MyNotifyActivity.this, "添加成功！", 0).show();
				}
				getCurrentReminds();
			}
		};

		SongSongService.getInstance().addNewRemind(
				"" + ApplicationData.mSsMemberInfo.getId(), currentDate_str,
				content, dataVerHandler);
	}

	/**
	 * Deletes by the item's server id alone. As in addRemind, the list is refetched on reply
	 * whether or not a bean came back.
	 */
	public void deleteRemind(final NotifyBean notifyBean) {
		SaDataProccessHandler<Void, Void, NotifyBean> dataVerHandler = new SaDataProccessHandler<Void, Void, NotifyBean>(
				this) {
			@Override
			public void onSuccess(NotifyBean data) {
				if (data != null) {
					Toast.makeText(MyNotifyActivity.this, "删除成功！", 0).show();
				}
				getCurrentReminds();
			}
		};

		SongSongService.getInstance().deleteRemind("" + notifyBean.getId(),
				dataVerHandler);
	}

	private class simplePageChangeListener extends
			ViewPager.SimpleOnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			// Inverts the month index: with a minimum year of 1900, position 1442 gives 1900 + 120
			// = 2020 and 1442 % 12 + 1 = 3. Only the year and month are shown, because paging
			// alone selects no day.
			int year = LunarCalendar.getMinYear() + position / 12;
			int month = position % 12 + 1;
			mTime1_txt.setText(year + "." + month);
		}
	}

	/**
	 * The full timestamp is formatted, so the calendar's time of day also ends up in the string.
	 */
	public void recordCurrentDate(Calendar calendar) {
		SimpleDateFormat timeFormater = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		currentDate_str = timeFormater.format(calendar.getTime());
	}

	public void onCellClick(View v) {
		Log.i("cellClick", v.getTag().toString());
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// DatePicker's monthOfYear counts from 0, which matches the pager's month index directly.
		int index = (year - LunarCalendar.getMinYear()) * 12 + monthOfYear;
		mPager.setCurrentItem(index);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			// Day cells carry their LunarCalendar as the view tag, and focusing a cell makes that
			// day the selected date.
			LunarCalendar lc = (LunarCalendar) v.getTag();
			CharSequence[] info = formatter.getFullDateInfo(lc);
			Log.i("cell focus", v.getTag().toString() + "\n" + info[1] + info[0]);
			mTime1_txt.setText(lc.getCalendarDate().get(Calendar.YEAR) + "."
					+ (lc.getCalendarDate().get(Calendar.MONTH) + 1) + "."
					+ lc.getCalendarDate().get(Calendar.DAY_OF_MONTH));

			recordCurrentDate(lc.getCalendarDate());

			// Clears the shown list at once, so the previous day's reminders are not on screen
			// while the new request is pending.
			notifyBeans = null;
			notifyListAdapter.setData(notifyBeans);
			getCurrentReminds();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Leaving ChangeNotifyActivity with its back button sets no result, so nothing is added.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_NEW_NOTIFY) {
				String new_notify = data.getStringExtra("new_notify");
				addRemind(new_notify);
			}
		}
	}

	@Override
	public void onTitleClick(int type) {
		// 0: back button
		if (type == 0) {
			finish();
		}
	}
}
