/*
 * Top-level message screen that lists message categories and opens a detail list for the tapped
 * one. When no user is logged in it first starts the login screen for a result and loads the
 * categories only after that returns; otherwise it loads them at once. Returning from a detail
 * screen also reloads, so the list is refetched each time the user comes back.
 */
package com.fentevio.songsong.ui.message_center;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fentevio.songsong.R;
import com.fentevio.songsong.adapter.MessageAdapter;
import com.fentevio.songsong.base.BaseActivity;
import com.fentevio.songsong.connect.SaDataProccessHandler;
import com.fentevio.songsong.entity.ApplicationData;
import com.fentevio.songsong.entity.MessagesBean;
import com.fentevio.songsong.service.SongSongService;
import com.fentevio.songsong.session.LoginActivity;
import com.fentevio.songsong.widget.CommonTitle;

import java.util.List;

/**
 * 消息主页面
 */
public class MessageListActivity extends BaseActivity implements CommonTitle.OnTitleClickListener
{

	CommonTitle commonTitle;

	ListView listView;

	/**
	 * Set only from the network response; item clicks index into it by position, so it must match
	 * what the adapter shows.
	 */
	List<MessagesBean> datas;

	MessageAdapter messageAdapter;
	/**
	 * Request codes compared in onActivityResult to decide when to reload.
	 */
	public static final int REQUEST_CODE_LOGIN = 77;
	public static final int REQUEST_CODE_DETAIL = 78;
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener()
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			Intent intent = new Intent(MessageListActivity.this, MessageDetailListActivity.class);
			// The detail screen reads these two extras as its type and its initial title.
			intent.putExtra("type", datas.get(position).getMessageType());
			intent.putExtra("title", datas.get(position).getTitle());
			startActivityForResult(intent, REQUEST_CODE_DETAIL);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_layout);

		commonTitle = (CommonTitle) findViewById(R.id.common_title);
		commonTitle.setOnTitleClickListener(this);

		listView = (ListView) findViewById(R.id.msg_list);

		messageAdapter = new MessageAdapter(this);
		listView.setAdapter(messageAdapter);

		listView.setOnItemClickListener(onItemClickListener);

		// isLogin comes from the base class; without a login the data load waits for
		// onActivityResult.
		if (!isLogin())
		{
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, REQUEST_CODE_LOGIN);
		}
		else
		{

			initData();
		}

	}

	@Override
	public void onTitleClick(int type)
	{
		if (type == 0)
		{
			finish();
		}

	}

	private void initData()
	{
		SaDataProccessHandler<Void, Void, List<MessagesBean>> dataVerHandler = new SaDataProccessHandler<Void, Void, List<MessagesBean>>(this)
		{
			@Override
			public void onSuccess(List<MessagesBean> data)
			{
				// The same list object goes to the field and to the adapter, keeping click
				// positions aligned with rows.
				datas = data;
				messageAdapter.setData(data);
			}
		};
		SongSongService.getInstance().queryMessages(""
				+ ApplicationData.mSsMemberInfo.getId(), dataVerHandler);
	}

	@Override
	protected void onBroadcastReceive(int code, Intent intent)
	{
		super.onBroadcastReceive(code, intent);
		switch (code)
		{
			case 2:
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads after a login that returned RESULT_OK, and after any return from the detail
		// screen whatever its result code.
		if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_LOGIN || requestCode == REQUEST_CODE_DETAIL)
		{
			initData();
		}

	}
}
