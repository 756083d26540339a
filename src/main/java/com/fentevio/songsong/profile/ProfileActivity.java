/*
 * Shows and edits the signed-in member's profile, which is held in the shared
 * ApplicationData.mSsMemberInfo. onResume fills the views from that object, and taps on the rows
 * listed in mEditView open child screens or dialogs. Name, birthday and mobile screens report back
 * through onActivityResult. For name and birthday, and for the sex dialog, the new value is
 * written into a visible TextView, then updateInfo sends those texts to the server and replaces
 * the shared member with the reply. A new head image goes from the camera or the gallery, through
 * a crop, to a base64 upload, and then the member is fetched again.
 */
package com.fentevio.songsong.profile;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fentevio.songsong.R;
import com.fentevio.songsong.allwebview.AboutActivity;
import com.fentevio.songsong.base.BaseActivity;
import com.fentevio.songsong.broadcast.CommonBroadcast;
import com.fentevio.songsong.connect.SaDataProccessHandler;
import com.fentevio.songsong.entity.ApplicationData;
import com.fentevio.songsong.entity.SsMemberInfo;
import com.fentevio.songsong.provider.MemberIDSharedPreferences;
import com.fentevio.songsong.push.MyPushMessageReceiver;
import com.fentevio.songsong.service.SongSongService;
import com.fentevio.songsong.session.LoginActivity;
import com.fentevio.songsong.ui.person.AliPayBoundActivity;
import com.fentevio.songsong.ui.person.ChangeBirthDatActivity;
import com.fentevio.songsong.ui.person.ChangeMobileActivity;
import com.fentevio.songsong.ui.person.ChangeNameActivity;
import com.fentevio.songsong.ui.person.InvateActivity;
import com.fentevio.songsong.ui.person.YinsiActivity;
import com.fentevio.songsong.ui.person.my_notify.MyNotifyActivity;
import com.fentevio.songsong.utility.CommonBitmapUtility;
import com.fentevio.songsong.utility.CommonConstants;
import com.fentevio.songsong.utility.CommonUtility;
import com.fentevio.songsong.utility.ImageLoaderUtility;
import com.fentevio.songsong.widget.ActionSheetDialog;
import com.fentevio.songsong.widget.ActionSheetDialog.OnSheetItemClickListener;
import com.fentevio.songsong.widget.ActionSheetDialog.SheetItemColor;
import com.fentevio.songsong.widget.CommonTitle;
import com.fentevio.songsong.widget.JudgeDate;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ProfileActivity extends BaseActivity implements
		CommonTitle.OnTitleClickListener,OnClickListener {
	/**
	 * Request codes that onActivityResult uses to tell returning screens apart, so each must stay
	 * distinct.
	 */
	private static final int REQUEST_SELECT_PHOTO = 1001;
	private static final int REQUEST_CAMERA = 1002;
	private static final int REQUEST_PIC_CROP = 1003;
	private static final int REQUEST_CHANGENAME = 1004;
	private static final int REQUEST_CHANGEBIRTHDAY = 1005;
	private static final int REQUEST_CHANGEMOBILE = 1006;
	
	
	
	
	private CommonTitle commonTitle;
	private ImageView mHomePhoto;
	private Context mContext;
	
	/**
	 * updateInfo reads the values to save from mEditTextName, mEditTextSex and mEditTextBirthday,
	 * so the sex dialog and the name and birthday results must write into these views before
	 * calling it.
	 */
	TextView mEditTextSex,mProfile_phone;
	TextView mEditTextBirthday;
	TextView mEditTextName;
	TextView mAlipay_show;
	/**
	 * Row ids that onCreate wires to this activity's onClick, which switches on the same ids; a
	 * row added here also needs a case there to react to taps.
	 */
	private int [] mEditView = {R.id.profile_name_edit_layout,R.id.profile_mobile_edit_layout,R.id.profile_bong_edit_layout,
			R.id.profile_sing_edit_layout,R.id.profile_sex_edit_layout,R.id.profile_about,
			R.id.profile_birthday_edit_layout,R.id.profile_address_edit_layout,R.id.logout,R.id.alipay_linear,
			R.id.yinsi_linear,R.id.invite_rel,R.id.profile_notify_edit_layout
			};
	/**
	 * Used to parse the birthday text after JudgeDate has accepted it in the same pattern, before
	 * its parts are passed to the date screen.
	 */
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Chosen once per activity instance, so the camera request, the camera result and the upload
     * in modifyMemberPic all refer to the same file name under CommonConstants.SONGSONG_IMAGES.
     */
    private String CAMERA_FILE_NAME = CommonUtility.getTempImageName();
	
    /**
     * Page label passed to the MobclickAgent start and end calls in onResume and onPause; both
     * calls must use the same name.
     */
    private final String mPageName = "ProfileActivity";
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        
        mEditTextSex  = (TextView)findViewById(R.id.profile_sex);
        mEditTextBirthday  = (TextView)findViewById(R.id.profile_birthday);
        mEditTextName = (TextView)findViewById(R.id.profilename);
        mProfile_phone = (TextView)findViewById(R.id.profile_phone);
        commonTitle = (CommonTitle) findViewById(R.id.common_title);
        commonTitle.setOnTitleClickListener(this);
        mProfile_phone.setOnClickListener(this);
        mHomePhoto = (ImageView)findViewById(R.id.profile_home_photo);
        mHomePhoto.setOnClickListener(this);
        mContext = this;
        
        // Automatic activity duration tracking is switched off, so this screen is timed only
        // through the named onPageStart and onPageEnd calls.
        MobclickAgent.openActivityDurationTrack(false);
        // Registers this activity as the listener for every row in mEditView.
        for(int id:mEditView){
        	findViewById(id).setOnClickListener(this);	
        }
    }


	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(mContext);
        // The page is refilled on every resume, so edits made in child screens appear when
        // returning. After a mobile change the member is logged out and the screen is finishing.
        if (isLogin()) setUserInfo();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(mContext);
	}
	/**
	 * Reads every shown field from ApplicationData.mSsMemberInfo, so it must not run once logout
	 * has set that to null. Both profile_name and profilename get the nickname, and both
	 * profile_mobile and profile_phone get the mobile number.
	 */
	private void setUserInfo(){		
		ImageLoaderUtility.displayUserHeadImage2(this, ApplicationData.mSsMemberInfo.getIcon(), mHomePhoto);
		 TextView mTextView = (TextView) findViewById(R.id.profile_name) ;
		 mTextView.setText(ApplicationData.mSsMemberInfo.getNickname()) ;
		 TextView mTextView1 = (TextView) findViewById(R.id.profile_mobile) ;
		 mTextView1.setText(ApplicationData.mSsMemberInfo.getMobile()) ;
		 TextView mTextView2 = (TextView) findViewById(R.id.profile_sing) ;
		 mTextView2.setText(ApplicationData.mSsMemberInfo.getSign()) ;
		 TextView mTextView3 = (TextView)findViewById(R.id.profile_sex);
		 mProfile_phone.setText(ApplicationData.mSsMemberInfo.getMobile());
		 
		 
		 // Sex codes map 0 to 男, 1 to 女 and 2 to 保密, and any other code leaves the label empty.
		 // updateInfo later sends this label text, not the numeric code.
		 String sex_str="";
		 if(ApplicationData.mSsMemberInfo.getSex()==0){
			 sex_str="男";
		 }else if(ApplicationData.mSsMemberInfo.getSex()==1){
			 sex_str="女";
		 }else if(ApplicationData.mSsMemberInfo.getSex()==2){
			 sex_str="保密";
		 }
		 mTextView3.setText(sex_str);
		 TextView mTextView4 = (TextView)findViewById(R.id.profile_birthday);
		 mTextView4.setText(ApplicationData.mSsMemberInfo.getBirthday()) ;
		 
		 TextView mTextView5= (TextView)findViewById(R.id.profilename);
		 mTextView5.setText(ApplicationData.mSsMemberInfo.getNickname());
		 
		 mAlipay_show = (TextView)findViewById(R.id.alipay_show);
		 // A missing Alipay account shows as an empty string; any other value shows its string
		 // form.
		 Object alipayAccount = ApplicationData.mSsMemberInfo.getAlipayAccount();
		 mAlipay_show.setText(alipayAccount == null ? "" : ""+alipayAccount);
	}
	@Override
	public void onTitleClick(int position) {
		// left click back,no other will be implemented
		if(position == 0){
			finish();
		}
		
	}


	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Each case opens the screen or dialog for the tapped row. The result-based ones come back
		// through onActivityResult using the request codes above.
		case R.id.profile_home_photo:
			
			selectPicture();
			break;
		case R.id.profile_phone:
			// On RESULT_OK from the mobile screen, onActivityResult finishes this activity.
			Intent mIntent_phone = new Intent(ProfileActivity.this,ChangeMobileActivity.class);
			startActivityForResult(mIntent_phone, REQUEST_CHANGEMOBILE);
			break;
		case R.id.profile_name_edit_layout:
			Intent mIntent = new Intent(ProfileActivity.this,ChangeNameActivity.class);
			startActivityForResult(mIntent, REQUEST_CHANGENAME);
			break;
			
		case R.id.profile_address_edit_layout:
			Intent addressIntent = new Intent(ProfileActivity.this,MyAddressActivity.class);
			addressIntent.putExtra("is_choose_address", false);
			startActivity(addressIntent);
			break;
			
		case R.id.profile_bong_edit_layout:
			Intent thirdIntent = new Intent(ProfileActivity.this,BingThirdPartyActivity.class);
			startActivity(thirdIntent);
			break;
		case R.id.alipay_linear:
			Intent alipayInt = new Intent(ProfileActivity.this,AliPayBoundActivity.class);
			startActivity(alipayInt);
			
			break;
		
			
		case R.id.profile_sex_edit_layout:
			// A new sex dialog is built on each tap. The dot for the member's current code is
			// marked, and any code other than 0 or 1 marks 保密.
			final Dialog dialog = new Dialog(this,R.style.AlertDialogStyle);
	    	View sexMainView = LayoutInflater.from(this).inflate(R.layout.choose_sex_dialog, null);
	    	final View manBtn = sexMainView.findViewById(R.id.man_btn);
	    	final View womanBtn = sexMainView.findViewById(R.id.woman_btn);
	    	final View nomanBtn = sexMainView.findViewById(R.id.no_btn);
	    	final ImageView man_c = (ImageView)sexMainView.findViewById(R.id.man_c);
	    	final ImageView woman_c = (ImageView)sexMainView.findViewById(R.id.woman_c);
	    	final ImageView no_c = (ImageView)sexMainView.findViewById(R.id.no_c);
	    	//判断当前性别
	    	if(ApplicationData.mSsMemberInfo.getSex() == 0){
	    		man_c.setImageResource(R.drawable.redpoint_selected);
	    	}else if(ApplicationData.mSsMemberInfo.getSex() == 1){
	    		woman_c.setImageResource(R.drawable.redpoint_selected);
	    	}else{
	    		no_c.setImageResource(R.drawable.redpoint_selected);
	    	}
	    	// One listener serves all three buttons. It moves the selected dot, writes the chosen
	    	// label into mEditTextSex, closes the dialog and saves it through updateInfo.
	    	OnClickListener tmpListener = new OnClickListener(){
				@Override
				public void onClick(View v) {
					String sex="";
					switch(v.getId()){
					case R.id.man_btn:
						sex = "男";
						man_c.setImageResource(R.drawable.redpoint_selected);
						woman_c.setImageResource(R.drawable.redpoint_unselected);
						no_c.setImageResource(R.drawable.redpoint_unselected);
						break;
					case R.id.woman_btn:
						man_c.setImageResource(R.drawable.redpoint_unselected);
						woman_c.setImageResource(R.drawable.redpoint_selected);
						no_c.setImageResource(R.drawable.redpoint_unselected);
						sex = "女";
						break;
					case R.id.no_btn:
						man_c.setImageResource(R.drawable.redpoint_unselected);
						woman_c.setImageResource(R.drawable.redpoint_unselected);
						no_c.setImageResource(R.drawable.redpoint_selected);
						sex = "保密";
						break;
					}
					mEditTextSex.setText(sex);
					dialog.dismiss();
					//更新用户信息
					updateInfo();
					
				}
	    	};
	    	
	    	manBtn.setOnClickListener(tmpListener);
	    	womanBtn.setOnClickListener(tmpListener);
	    	nomanBtn.setOnClickListener(tmpListener);
            WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);   
            Display display = wm.getDefaultDisplay();
    
            // The dialog is 85% of the display width, so a 1080-pixel-wide display gives
            // (int)(1080*0.85) = 918 pixels, with the height wrapping the content.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (display.getWidth()*0.85),
            		FrameLayout.LayoutParams.WRAP_CONTENT);
            sexMainView.setLayoutParams(params);
            dialog.setContentView(sexMainView);
			dialog.show();
			break;
			
		case R.id.profile_birthday_edit_layout:
			Intent changeBirthDayIntent = new Intent(ProfileActivity.this,ChangeBirthDatActivity.class);
			// If the shown birthday passes the yyyy-MM-dd check it is parsed into the calendar.
			// Otherwise the calendar keeps the current date, so the picker opens on today.
			// Calendar.MONTH is zero-based, so "1990-03-15" is sent as year 1990, month 2, day 15.
			String time = mEditTextBirthday.getText().toString();
			Calendar calendar = Calendar.getInstance();
			boolean result = JudgeDate.isDate(time,"yyyy-MM-dd");
			if(result) {
				try {
					calendar.setTime(dateFormat.parse(time));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			int year_cur = calendar.get(Calendar.YEAR);
			int month_cur = calendar.get(Calendar.MONTH);
			int day_cur = calendar.get(Calendar.DAY_OF_MONTH);  
			changeBirthDayIntent.putExtra("year", year_cur);
			changeBirthDayIntent.putExtra("month", month_cur);
			changeBirthDayIntent.putExtra("day", day_cur);
			startActivityForResult(changeBirthDayIntent,REQUEST_CHANGEBIRTHDAY);
			break;
		case R.id.profile_notify_edit_layout:
			Intent notifyInt = new Intent(ProfileActivity.this,MyNotifyActivity.class);
			startActivity(notifyInt);
			break;
		case R.id.yinsi_linear:
			Intent yinsiInt = new Intent(ProfileActivity.this,YinsiActivity.class);
			startActivity(yinsiInt);
		    break;
			
			
		case R.id.profile_about:
			Intent about = new Intent(ProfileActivity.this,AboutActivity.class);
			startActivity(about);
			break;
		case R.id.invite_rel:
			//邀请好友
			Intent inviteIntent = new Intent(ProfileActivity.this,InvateActivity.class);
			startActivity(inviteIntent);
			break;
		// The push unbind uses the member id, so it must run before the member is set to null.
		// setBackResult finishes the activity, but the rest of this case still runs: the broadcast
		// is sent and the login screen is started.
		case R.id.logout:
			//设置推送绑定状态
			MyPushMessageReceiver.changePushBind("" , ApplicationData.mSsMemberInfo.getId()+"");//解绑定
			//清除用户信息
			ApplicationData.mSsMemberInfo = null;
			
			//清除个人信息
			MemberIDSharedPreferences.init(this);
			MemberIDSharedPreferences.clear();
			
			//设置返回码
			setBackResult(RESULT_OK);
			
			//发送广播
			sendLogoutBroadCast();
			
			//跳转到登录页面
			Intent mIntentLogin = new Intent(ProfileActivity.this,LoginActivity.class);
			startActivity(mIntentLogin);
			
			
			break;
		}	
	
	}
	
    //发送登出广播
    public void sendLogoutBroadCast(){
		// Receivers match the action "Broadcast_SongSong" together with the type extra, so both
		// values must agree with the receiving side.
		Intent intent = new Intent() ;
		intent.putExtra("Broadcast_SongSong_Type", 5) ;
		intent.setAction("Broadcast_SongSong") ;
		CommonBroadcast.sendBroadcast(getApplicationContext(), intent) ;
    }
    
	/**
	 * The first back-key event (repeat count 0) returns RESULT_CANCELED, finishes the activity and
	 * reports the key as handled, so the default back handling is skipped. Repeated events and
	 * other keys go to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			setBackResult(RESULT_CANCELED);
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	
	/**
	 * Sets an empty result intent with the given code and finishes. Callers rely on it to close
	 * the screen.
	 */
	private void setBackResult(int resultCode){
		Intent intentResult = new Intent();
		setResult(resultCode, intentResult);
		this.finish();
	}
	
	
    
    /**
     * lets the user take a new head image with the camera or pick one from the albums
     */
    private void selectPicture(){
    	// The camera item asks for the photo to be written to the temporary file through
    	// EXTRA_OUTPUT. The album item asks for a local image. Both return through
    	// onActivityResult into startPhotoZoom.
    	new ActionSheetDialog(this)
		.builder()
		.setCancelable(true)
		.setCanceledOnTouchOutside(true)
		.addSheetItem(getString(R.string.add_comment_add_image_camera), SheetItemColor.Blue, new OnSheetItemClickListener(){
			@Override
			public void onClick(int which) {
            	Intent intent = new Intent( MediaStore.ACTION_IMAGE_CAPTURE);
            	File tmpFile = new File(CommonConstants.SONGSONG_IMAGES, CAMERA_FILE_NAME);
            	if(tmpFile != null){
            		Uri outputFileUri = Uri.fromFile(tmpFile);
            		intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
            		startActivityForResult(intent, REQUEST_CAMERA);
            	}
            }
		})
		.addSheetItem(getString(R.string.add_comment_add_image_albums), SheetItemColor.Blue, new OnSheetItemClickListener(){
			@Override
			public void onClick(int which) {
            	Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                startActivityForResult(intent, REQUEST_SELECT_PHOTO);
            }
		}).show();
    }
    
    @SuppressLint("HandlerLeak")
	@Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled picker or crop, are ignored.
        if (RESULT_OK == resultCode) {
            if (requestCode == REQUEST_SELECT_PHOTO) {
                if (data != null && data.getData() != null) {
                	Uri imageUri = data.getData();
                    startPhotoZoom(imageUri);
                }
            }  else if (requestCode == REQUEST_CAMERA){
            	// Because EXTRA_OUTPUT was set, the camera result is read from the temporary file
            	// rather than the returned intent, and cropping starts only if that file exists.
            	File tmpFile = new File(CommonConstants.SONGSONG_IMAGES, CAMERA_FILE_NAME);
            	if(tmpFile != null && tmpFile.exists()){
            		Uri outputFileUri = Uri.fromFile(tmpFile);
                    startPhotoZoom(outputFileUri);
            	}
            } else if (REQUEST_PIC_CROP == requestCode){
                // Because the crop request set return-data, the cropped image comes back as a
                // Bitmap in the "data" extra.
                Bitmap photo = (Bitmap) data.getParcelableExtra("data");
                uploadPhoto(photo);
            }else if(REQUEST_CHANGEBIRTHDAY ==requestCode){
            	// The new birthday and name are placed into their views first, because updateInfo
            	// reads them from there.
            	String birthday = data.getStringExtra("birthday");
            	mEditTextBirthday.setText(birthday);
            	updateInfo();
            }else if(REQUEST_CHANGENAME == requestCode){
            	String newname = data.getStringExtra("newname");
            	mEditTextName.setText(newname);
            	updateInfo();
            }else if(REQUEST_CHANGEMOBILE == requestCode) {
            	// After a successful mobile change this screen closes instead of refreshing.
            	finish();
            }
        }
    }
    
    /**
     * Asks the system crop activity for a square crop with a 1:1 aspect ratio, scaled to 150 by
     * 150 pixels. The result is returned inline as a Bitmap under REQUEST_PIC_CROP.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, REQUEST_PIC_CROP);
    }
    
    private void uploadPhoto(Bitmap bmp){

    	// The bitmap is sent as base64 text together with CAMERA_FILE_NAME. The upload handler
    	// receives no member data, so on success the member is fetched again to show the new icon.
    	final String imgData = CommonBitmapUtility.encodeTobase64(bmp);
    	SaDataProccessHandler<Void, Void, Void> dataVerHandler = new SaDataProccessHandler<Void, Void, Void>(this)
		{	
			@Override
            public void onSuccess(Void data){
            	getMemberInfo(ApplicationData.mSsMemberInfo.getId());
			}
		};
		SongSongService.getInstance().modifyMemberPic(imgData, CAMERA_FILE_NAME, dataVerHandler);
    	
    }

	/**
	 * On success with a non-null member, it shows a toast, replaces the shared member and redraws
	 * the views. A null reply leaves everything unchanged.
	 */
	private void getMemberInfo(long id){
    	SaDataProccessHandler<Void, Void, SsMemberInfo> dataVerHandler = new SaDataProccessHandler<Void, Void, SsMemberInfo>(this)
		{	
			@Override
            public void onSuccess(SsMemberInfo data){
            	if(data != null){
            		Toast.makeText(ProfileActivity.this, "头像修改成功", Toast.LENGTH_SHORT).show();
            		ApplicationData.mSsMemberInfo = data;
            		setUserInfo();
            	}
			}
		};
		SongSongService.getInstance().getMemberInfo(id,dataVerHandler);

    }
	
	/**
	 * Sends the name, sex label and birthday as currently shown, plus the sign still stored on the
	 * shared member. On success it replaces the shared member with the returned data and redraws
	 * the screen from it.
	 */
	public void updateInfo(){
		SaDataProccessHandler<Void, Void, SsMemberInfo> dataVerHandler = new SaDataProccessHandler<Void, Void, SsMemberInfo>(this)
		{	
			@Override
            public void onSuccess(SsMemberInfo data){
            		Toast.makeText(ProfileActivity.this, "信息保存成功", Toast.LENGTH_SHORT).show();
            		ApplicationData.mSsMemberInfo = data;
            		setUserInfo();
			}
		};
		SongSongService.getInstance().modifyMemberInfo(mEditTextName.getText().toString(),
				                                       mEditTextSex.getText().toString(),
				                                       mEditTextBirthday.getText().toString(),
				                                       ApplicationData.mSsMemberInfo.getSign(),
				                                       dataVerHandler);
	}
}
