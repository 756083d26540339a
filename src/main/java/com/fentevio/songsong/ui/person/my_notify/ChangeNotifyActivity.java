/*
 * Collects a reminder text from the user and returns it to the activity that started this one for
 * a result. The title's right button checks the text, and only non-empty text of at most 20
 * characters is sent back, under the "new_notify" extra with RESULT_OK. The back button finishes
 * without setting a result.
 */
package com.fentevio.songsong.ui.person.my_notify;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.fentevio.songsong.R;
import com.fentevio.songsong.base.BaseActivity;
import com.fentevio.songsong.widget.CommonTitle;

public class ChangeNotifyActivity extends BaseActivity implements
		CommonTitle.OnTitleClickListener {
	EditText new_name;

	private CommonTitle commonTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changenotify_layout);

		new_name = (EditText) findViewById(R.id.new_name);

		commonTitle = (CommonTitle) findViewById(R.id.common_title);
		commonTitle.setOnTitleClickListener(this);
		commonTitle.setRightText("保存",
				getResources().getColor(R.color.dwtedx_title_bar_bg),
				R.drawable.boder);
	}

	@Override
	public void onTitleClick(int type) {
		// 0: back button, 1: right "save" button
		if (type == 0) {
			finish();
		} else if (type == 1) {
			String name = new_name.getText().toString();
			if (!TextUtils.isEmpty(name)) {
				// An entry of 21 characters shows a toast and leaves the screen open for editing,
				// while exactly 20 characters passes.
				if (name.length() > 20) {
					showToast("提醒不能超过20个字符哦！");
				} else {
					Intent intent = new Intent();
					intent.putExtra("new_notify", name);
					setResult(RESULT_OK, intent);
					finish();
				}
			} else {
				showToast("提醒内容不能为空哦");
			}
		}
	}
}
