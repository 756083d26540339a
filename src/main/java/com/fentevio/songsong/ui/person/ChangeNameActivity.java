/*
 * Edits a single line of text and hands it back to the caller. When a title_str extra is present,
 * the title and the starting text come from the extras and the tip is hidden. Otherwise the field
 * starts with the current member's nickname. Confirming returns the text under "newname" with
 * RESULT_OK.
 */
package com.fentevio.songsong.ui.person;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fentevio.songsong.R;
import com.fentevio.songsong.base.BaseActivity;
import com.fentevio.songsong.entity.ApplicationData;
import com.fentevio.songsong.widget.CommonTitle;

public class ChangeNameActivity extends BaseActivity implements CommonTitle.OnTitleClickListener {

	private CommonTitle commonTitle;
	EditText new_name;
	String title_str,name_str;
	private TextView tip_txt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changename_layout);
		title_str = getIntent().getStringExtra("title_str");
		// A missing or empty name_str becomes "", so the setSelection call below has a non-null
		// string to measure.
		name_str = TextUtils.isEmpty(getIntent().getStringExtra("name_str")) ? "" : getIntent().getStringExtra("name_str");
		new_name = (EditText) findViewById(R.id.new_name);
		commonTitle = (CommonTitle) findViewById(R.id.common_title);
		commonTitle.setOnTitleClickListener(this);
		tip_txt = (TextView) findViewById(R.id.tip_txt);
		if(!TextUtils.isEmpty(title_str)){
			commonTitle.setTitleText(title_str);
			new_name.setText(name_str);
			new_name.setSelection(name_str.length());
			tip_txt.setVisibility(View.GONE);
		}else {
			new_name.setText(ApplicationData.mSsMemberInfo.getNickname());
			new_name.setSelection(new_name.getText().toString().trim().length());
		}
	}

	@Override
	public void onTitleClick(int type) {
		if (type==0) {
			finish();
		}else if (type==1) {
			String  name = new_name.getText().toString();
			if(!TextUtils.isEmpty(name)){
				// Length is counted in chars on the untrimmed text: ten characters pass, while
				// eleven show the toast and keep the screen open.
				if(name.length()>10){
					showToast("昵称不能超过10个字符哦！");
				}else{
					Intent intent = new Intent();
					intent.putExtra("newname",name);
					setResult(RESULT_OK, intent);
					finish();
				}
			}else{
				showToast("昵称不能为空哦");
			}
		}
	}

}
