/*
 * Lists the member's tasks in four tabs, each filled by its own server request, and opens a detail
 * screen when a row is tapped. A tab change from CustomTabIndicator moves the underline cursor,
 * shows the sign-in button only on the first tab, and starts that tab's fetch through
 * setCurrentTab. Each fetch stamps itself with an incremented mTaskRequest, so a reply for a tab
 * the user has already left is dropped and only the latest request fills ssTaskBeans and the
 * adapter. The cursor's width comes from the first tab after layout, and its offset is that width
 * times the tab position.
 */
package com.fentevio.songsong.ui.task_center;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fentevio.songsong.R;
import com.fentevio.songsong.adapter.MyTaskAdapter;
import com.fentevio.songsong.base.BaseFragmentActivity;
import com.fentevio.songsong.connect.SaDataProccessHandler;
import com.fentevio.songsong.entity.ApplicationData;
import com.fentevio.songsong.entity.SSTaskBean;
import com.fentevio.songsong.service.SongSongService;
import com.fentevio.songsong.widget.CommonTitle;
import com.fentevio.songsong.widget.CustomTabIndicator;

import java.util.ArrayList;
import java.util.List;

public class MyTaskActivity extends BaseFragmentActivity implements
		CommonTitle.OnTitleClickListener {
	CommonTitle commonTitle;
	CustomTabIndicator customTabIndicator;
	TextView mCursor;
	Button mGo_sign;
	/**
	 * Measured width of one tab in pixels. It stays zero until the first layout pass has run.
	 */
	int itemWidth;
	ListView task_list;

	MyTaskAdapter myTaskAdapter;
	/**
	 * The list most recently accepted from a reply, which row taps read from by position.
	 */
	List<SSTaskBean> ssTaskBeans;
	// Incremented on every task request; only the latest request may update the list.
	int mTaskRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_layout);

		commonTitle = (CommonTitle) findViewById(R.id.common_title);
		commonTitle.setOnTitleClickListener(this);
		commonTitle.setTitleText("任务");

		customTabIndicator = (CustomTabIndicator) findViewById(R.id.tab2);
		mCursor = (TextView) findViewById(R.id.cursor);
		mGo_sign = (Button) findViewById(R.id.go_sign);

		task_list = (ListView) findViewById(R.id.task_list);

		mGo_sign.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyTaskActivity.this,
						SignActivity.class);
				startActivity(intent);
			}
		});

		initTab();

		myTaskAdapter = new MyTaskAdapter(this);

		task_list.setAdapter(myTaskAdapter);

		task_list.setOnItemClickListener(onItemClickListener);
	}

	/**
	 * Maps a tab position to its fetch: 0 getSignTask, 1 getRecieveTask, 2 getCollectTask, 3
	 * getSendTask. Any other value fetches nothing.
	 */
	public void setCurrentTab(int tabIndex) {
		switch (tabIndex) {
		case 0:
			getSignTask();
			break;
		case 1:
			getRecieveTask();
			break;
		case 2:
			getCollectTask();
			break;
		case 3:
			getSendTask();
			break;
		}
	}

	public void initTab() {

		customTabIndicator.setTextPadding(10);
		customTabIndicator.setBackgroundColorSelected(getResources().getColor(
				android.R.color.white));
		customTabIndicator.setTextColorSelected(getResources().getColor(
				android.R.color.black));
		List<String> infos = new ArrayList<String>();
		infos.add("签到");
		infos.add("收礼");
		infos.add("凑份子");
		infos.add("赠送");
		customTabIndicator
				.setCustomTabIndicatorChangeListener(new CustomTabIndicator.CustomTabIndicatorChangeListener() {
					@Override
					public void onChange(int position) {
						FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mCursor
								.getLayoutParams();
						// For example, with tabs 180 px wide, selecting position 2 puts the
						// cursor's left edge at 360 px. Before the first layout itemWidth is 0, so
						// the cursor stays at the left edge.
						layoutParams.leftMargin = itemWidth * position;
						mCursor.setLayoutParams(layoutParams);
						switch (position) {
						case 0:
							mGo_sign.setVisibility(View.VISIBLE);
							break;
						case 1:
							mGo_sign.setVisibility(View.GONE);
							break;
						case 2:
							mGo_sign.setVisibility(View.GONE);
							break;
						case 3:
							mGo_sign.setVisibility(View.GONE);
							break;
						}
						setCurrentTab(position);
					}
				});
		// The width is read after layout because a view's measured width is 0 until it has been
		// measured. Only the first child is measured, so every tab is taken to be as wide as it.
		// The listener removes itself even when no child exists yet, in which case the cursor
		// keeps its layout width.
		ViewTreeObserver observer = customTabIndicator.getViewTreeObserver();
		observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// size the cursor to the width of one tab
				View v0 = customTabIndicator.getChildAt(0);
				if (v0 != null) {
					itemWidth = v0.getMeasuredWidth();
					Log.e("onGlobalLayout", "h:" + itemWidth);
					FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mCursor
							.getLayoutParams();
					layoutParams.width = itemWidth;
					mCursor.setLayoutParams(layoutParams);
				}
				customTabIndicator.getViewTreeObserver()
						.removeGlobalOnLayoutListener(this);
			}
		});
		// Supplies the four labels in the order setCurrentTab expects, with position 0 selected
		// initially.
		customTabIndicator.setTabData(infos, 0);
	}

	@Override
	public void onTitleClick(int type) {
		// 0: back button
		if (type == 0) {
			finish();
		}
	}

	private void getSignTask() {
		// The pre-increment makes this request the newest, so any older handler still waiting
		// fails the request == mTaskRequest check. For example, tapping tab 1 and then tab 2
		// quickly gives stamps 1 and 2, and if the tab-1 reply arrives last it is ignored.
		final int request = ++mTaskRequest;
		SaDataProccessHandler<Void, Void, List<SSTaskBean>> dataVerHandler = new SaDataProccessHandler<Void, Void, List<SSTaskBean>>(
				this) {
			@Override
			public void onSuccess(List<SSTaskBean> data) {
				if (data != null && request == mTaskRequest) {
					ssTaskBeans = data;
					myTaskAdapter.setData(ssTaskBeans);
				}
			}
		};

		SongSongService.getInstance().getSignTasks(
				"" + ApplicationData.mSsMemberInfo.getId(), dataVerHandler);
	}

	/**
	 * Same request stamping as getSignTask; only the service method differs.
	 */
	private void getRecieveTask() {
		final int request = ++mTaskRequest;
		SaDataProccessHandler<Void, Void, List<SSTaskBean>> dataVerHandler = new SaDataProccessHandler<Void, Void, List<SSTaskBean>>(
				this) {
			@Override
			public void onSuccess(List<SSTaskBean> data) {
				if (data != null && request == mTaskRequest) {
					ssTaskBeans = data;
					myTaskAdapter.setData(ssTaskBeans);
				}
			}
		};

		SongSongService.getInstance().getRecieveTasks(
				"" + ApplicationData.mSsMemberInfo.getId(), dataVerHandler);
	}

	/**
	 * Same request stamping as getSignTask, using getCollectTasks.
	 */
	private void getCollectTask() {
		final int request = ++mTaskRequest;
		SaDataProccessHandler<Void, Void, List<SSTaskBean>> dataVerHandler = new SaDataProccessHandler<Void, Void, List<SSTaskBean>>(
				this) {
			@Override
			public void onSuccess(List<SSTaskBean> data) {
				if (data != null && request == mTaskRequest) {
					ssTaskBeans = data;
					myTaskAdapter.setData(ssTaskBeans);
				}
			}
		};

		SongSongService.getInstance().getCollectTasks(
				"" + ApplicationData.mSsMemberInfo.getId(), dataVerHandler);
	}

	/**
	 * Same request stamping as getSignTask, using getSendTasks.
	 */
	private void getSendTask() {
		final int request = ++mTaskRequest;
		SaDataProccessHandler<Void, Void, List<SSTaskBean>> dataVerHandler = new SaDataProccessHandler<Void, Void, List<SSTaskBean>>(
				this) {
			@Override
			public void onSuccess(List<SSTaskBean> data) {
				if (data != null && request == mTaskRequest) {
					ssTaskBeans = data;
					myTaskAdapter.setData(ssTaskBeans);
				}
			}
		};

		SongSongService.getInstance().getSendTasks(
				"" + ApplicationData.mSsMemberInfo.getId(), dataVerHandler);
	}

	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(MyTaskActivity.this,
					MyTaskDetailActivity.class);
			// The position indexes ssTaskBeans, the list most recently accepted from a reply. The
			// bean travels as a Serializable extra, which MyTaskDetailActivity reads back under
			// the same key.
			intent.putExtra("detailBean", ssTaskBeans.get(position));
			startActivity(intent);
		}
	};

}
