/*
 * Lets the user type a search term, mirrors it in a tip row, and looks up a member through the
 * SongSong service singleton when the keyboard's search action or Enter is used. The text watcher
 * keeps keyword in step with the field, and the editor-action listener reads that field rather
 * than the view it is given. A found member opens StrangerDetailActivity with the member as the
 * "data" extra. A broadcast of type 2 closes the screen.
 */
package com.fentevio.songsong.ui.friends;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentevio.songsong.R;
import com.fentevio.songsong.base.BaseActivity;
import com.fentevio.songsong.connect.SaDataProccessHandler;
import com.fentevio.songsong.entity.SsMemberInfo;
import com.fentevio.songsong.service.SongSongService;

public class SearchStrangerActivity extends BaseActivity{

	
	private EditText mSearch_text;
	private LinearLayout mTitle_back_btn;
	private TextView mSearch_back_btn;
	private LinearLayout mTip_linear;
	private TextView mTip_txt;
	private TextView mClear;
	
	/**
	 * Set only by afterTextChanged, so it stays null until the first edit; TextUtils.isEmpty
	 * treats that null as empty.
	 */
	private String keyword;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_stranger_layout);
		bindViews();
		
	}

	private void bindViews() {
		mSearch_text = (EditText) findViewById(R.id.search_text);
		mTitle_back_btn = (LinearLayout) findViewById(R.id.title_back_btn);
		mSearch_back_btn = (TextView) findViewById(R.id.search_back_btn);
		mTip_linear = (LinearLayout) findViewById(R.id.tip_linear);
		mTip_txt = (TextView) findViewById(R.id.tip_txt);
		mClear = (TextView) findViewById(R.id.clear);
		
		mSearch_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {  
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {  
                // The soft keyboard's search action can arrive with a null event, so the null
                // check is needed before reading the key code for a hardware Enter.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event!=null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {  
                    // Enter calls this for both key-down and key-up, so the up event is consumed
                    // without searching and one press gives one lookup.
                    if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                    if(!TextUtils.isEmpty(keyword)){
                    	searhSSFriend(keyword);
                    }else{
                    	showToast("请输入送送ID或手机号！");
                    }
                    return true;  
                }  
                return false;  
            }  
        }); 
		
		mClear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Setting empty text fires afterTextChanged, which clears keyword and hides the
				// tip row.
				mSearch_text.setText("");
			}
		});
		
		
		mSearch_text.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString();
				keyword = str;
				// Typing "138" shows the row with "138"; deleting back to empty hides it again.
				if(TextUtils.isEmpty(str)){
					mTip_linear.setVisibility(View.GONE);
				}else{
					mTip_linear.setVisibility(View.VISIBLE);
					mTip_txt.setText(str);
				}
			}
		});
		
		mTitle_back_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	
		
	}
	
	
	
	public  void searhSSFriend(String id){
		SaDataProccessHandler<Void, Void, SsMemberInfo> dataVerHandler = new SaDataProccessHandler<Void, Void, SsMemberInfo>(SearchStrangerActivity.this){

			@Override
			public void onSuccess(SsMemberInfo data) {
				// A null result is treated as no matching member and only shows a toast.
				if(data != null){
					Intent intent = new Intent(SearchStrangerActivity.this, StrangerDetailActivity.class);
					intent.putExtra("data", data);
					startActivity(intent);
				}else{
					showToast("无此用户，请重试！");
				}
				
			}
		};
		SongSongService.getInstance().searchSSFriend(id, dataVerHandler);
	}
	

	@Override
	protected void onBroadcastReceive(int type,Intent intent) {
		super.onBroadcastReceive(type,intent);
		// Other types get only the base class handling.
		if(2 == type){
			finish();
		}
	}

}
