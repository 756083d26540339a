/*
 * Shows the about screen: a title bar whose back action closes the activity, and the installed
 * app's version name formatted into a string resource.
 */
package com.fentevio.songsong.allwebview;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fentevio.songsong.R;
import com.fentevio.songsong.base.BaseActivity;
import com.fentevio.songsong.widget.CommonTitle;

/**
 * 关于送送（设置页进入）：标题和当前安装的版本号。布局activity_about与CommonWebActivity共用。
 */
public class AboutActivity extends BaseActivity implements CommonTitle.OnTitleClickListener {

	private CommonTitle commonTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		commonTitle = (CommonTitle) findViewById(R.id.common_title);
		commonTitle.setOnTitleClickListener(this);
		commonTitle.setTitleText(getString(R.string.about));

		TextView versionText = (TextView) findViewById(R.id.about_version_code);
		// Fills the version_name format string with the package's versionName, which may be empty.
		versionText.setText(getString(R.string.version_name, getVersionName()));
		versionText.setVisibility(View.VISIBLE);
	}

	private String getVersionName() {
		try {
			String name = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			// A null versionName or a lookup failure both give an empty string, so the format call
			// never receives null.
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	@Override
	public void onTitleClick(int type) {
		// Type 0 is the title's back action; other title clicks are ignored.
		if (type == 0) {
			finish();
		}
	}
}
