/*
 * Shows the content of one task passed in by MyTaskActivity as the Serializable extra
 * "detailBean". The title's back button closes the screen.
 */
package com.fentevio.songsong.ui.task_center;

import android.os.Bundle;
import android.widget.TextView;

import com.fentevio.songsong.R;
import com.fentevio.songsong.base.BaseFragmentActivity;
import com.fentevio.songsong.entity.SSTaskBean;
import com.fentevio.songsong.widget.CommonTitle;

public class MyTaskDetailActivity extends BaseFragmentActivity implements
		CommonTitle.OnTitleClickListener {
	CommonTitle commonTitle;
	TextView mText;
	SSTaskBean ssTaskBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_detail_layout);

		commonTitle = (CommonTitle) findViewById(R.id.common_title);
		commonTitle.setOnTitleClickListener(this);
		commonTitle.setTitleText("任务详情");

		mText = (TextView) findViewById(R.id.text);

		ssTaskBean = (SSTaskBean) getIntent().getSerializableExtra("detailBean");
		// When the extra is missing, the text view keeps its layout default instead of failing on
		// a null bean.
		if (ssTaskBean != null) {
			mText.setText(ssTaskBean.getContent());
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
