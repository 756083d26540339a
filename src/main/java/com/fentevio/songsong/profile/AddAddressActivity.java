/*
 * Lets the user create a new saved address, or edit and delete an existing one. onCreate reads
 * ADDRESS_ID from the launching intent: -1 (also the default when it is absent) means a new
 * address. Any other id switches to edit mode, fills the fields from the JSON in ADDRESS_ENTITY
 * and shows the delete button. The name and mobile fields can be filled from the system contact
 * picker, and the city field from CityActivity. Their results come back through onActivityResult,
 * told apart by request code. Saving, from the title's right text or the save button, calls
 * SongSongService to add or update. Deleting asks for confirmation first, and each request
 * finishes the screen only when its handler reports success.
 */
package com.fentevio.songsong.profile;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fentevio.songsong.R;
import com.fentevio.songsong.base.BaseActivity;
import com.fentevio.songsong.connect.SaDataProccessHandler;
import com.fentevio.songsong.entity.FriendBean;
import com.fentevio.songsong.entity.SsMemberAddressInfo;
import com.fentevio.songsong.service.SongSongService;
import com.fentevio.songsong.utility.CommonUtility;
import com.fentevio.songsong.utility.ParseJsonToObject;
import com.fentevio.songsong.widget.ActionSheetDialog;
import com.fentevio.songsong.widget.CommonTitle;
import com.fentevio.songsong.widget.IosAlertDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增常用地址
 */
public class AddAddressActivity extends BaseActivity implements CommonTitle.OnTitleClickListener,View.OnClickListener{

    private EditText mProfileAddress;
    private TextView mAddressCity;
    private EditText mAddressName;
    private EditText mAddressMobile;
    private CommonTitle mCommonTitle;
    private Button mSaveButton,mDelButton;
    /**
     * Set once in onCreate. -1 selects add mode and any other value selects update mode in
     * onTitleClick and onClick; it is also the id sent with update and delete.
     */
    private long mAddressId;
    private SsMemberAddressInfo mSsMemberAddressInfo;
    private LinearLayout mContentIconTextview;
    
    /**
     * Holds the number last taken from a contact or friend result; setPhoneInfo cleans it before
     * it is shown.
     */
    private String phoneNumber;
    public static final String ADDRESS_ID = "AddressId";
    /**
     * Carries the address as a JSON string, which onCreate parses only when ADDRESS_ID is not -1.
     */
    public static final String ADDRESS_ENTITY = "AddressEntity";
  //通信录
    private final static int REQUEST_CODE_CONTENT = 1001;
    /**
     * The three request codes let onActivityResult tell which picker returned.
     */
    private final static int REQUEST_CODE_CITY = 1002;
    private static final int REQUEST_CODE_CHOOSEFRIEND = 1003;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addaddress);
        
        mCommonTitle = (CommonTitle) findViewById(R.id.common_title);
        mCommonTitle.setOnTitleClickListener(this);
        // This right text acts as the save action and arrives in onTitleClick as type 1.
        mCommonTitle.setRightText("保存", this.getResources().getColor(R.color.dwtedx_title_bar_bg), R.drawable.boder);
        
        mProfileAddress = (EditText) findViewById(R.id.profile_address_view);
        
        mAddressCity = (TextView) findViewById(R.id.profile_address_city_view);
        mAddressCity.setOnClickListener(this);
        
        mAddressName = (EditText) findViewById(R.id.profile_address_name);
        mAddressMobile = (EditText) findViewById(R.id.profile_address_mobile);        
        mDelButton = (Button) findViewById(R.id.delete_button);
        mSaveButton = (Button) findViewById(R.id.save_button);
        mSaveButton.setOnClickListener(this);
        mContentIconTextview = (LinearLayout) findViewById(R.id.content_p_icon_textview);
        mContentIconTextview.setOnClickListener(this);
        
        mAddressId = getIntent().getLongExtra(AddAddressActivity.ADDRESS_ID, -1);
        if(-1 != mAddressId){//更新
            
            mCommonTitle.setTitleText("编辑地址");
            mDelButton.setVisibility(View.VISIBLE);
            mDelButton.setOnClickListener(this);
            
            try {
                // A JSONException here is only printed. That leaves the screen in edit mode with
                // empty fields and mSsMemberAddressInfo null.
                mSsMemberAddressInfo = ParseJsonToObject.getObject(SsMemberAddressInfo.class, 
                        new JSONObject(getIntent().getStringExtra(AddAddressActivity.ADDRESS_ENTITY)));
                mProfileAddress.setText(mSsMemberAddressInfo.getAddress());
                mAddressName.setText(mSsMemberAddressInfo.getName());
                mAddressMobile.setText(mSsMemberAddressInfo.getMobile());
                mAddressCity.setText(mSsMemberAddressInfo.getArea());
                
            } catch (JSONException e) {
                e.printStackTrace();
            }
            
        }else{//新增
            
           mDelButton.setVisibility(View.GONE);
            
        }
    }

    @Override
    public void onTitleClick(int type) {
        // Type 0 is the back button and type 1 the right text; other values are ignored.
        if (type == 0) {// 返回按钮
            showTip();
        } else if (type == 1) {// 完成按钮
            if(-1 != mAddressId){//更新
                updateCommonAddress();
            }else{//新增
                addCommonAddress();
            }
        }
    }

    /**
     * Shows no prompt and only finishes, so unsaved edits are discarded.
     */
    private void showTip() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 处理事件
            showTip();
            // Returning true consumes the back key, so the default back handling does not also
            // run.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_CONTENT:
                if(resultCode == RESULT_OK){
                    // The picked contact's row is read at the first cursor position, which must be
                    // set before getContactPhone reads its columns. More than one number opens a
                    // chooser, exactly one number is used directly, and no number changes nothing.
                    Uri contactData = data.getData();
                    Cursor cursor = getContentResolver().query(contactData, null, null, null, null);
                    cursor.moveToFirst();
                    List<String> numList = getContactPhone(cursor);
                    cursor.close();
                    if(numList.size() > 1) {
                        selectPhoneNumber(numList);
                    } else if (!numList.isEmpty()) {
                        phoneNumber = numList.get(0);
                        setPhoneInfo();
                    }
                }
                break;
            case REQUEST_CODE_CITY:    
                if(resultCode == RESULT_OK){
                    // CityActivity returns the chosen city under the CityString extra.
                    mAddressCity.setText(data.getStringExtra("CityString"));
                }
                break;
            case REQUEST_CODE_CHOOSEFRIEND:
                if(resultCode == RESULT_OK){
                    FriendBean friendBean = (FriendBean) data.getSerializableExtra("friend");
                    // A friend result fills the name and mobile directly. The number is only
                    // trimmed and does not go through setPhoneInfo's cleanup.
                    phoneNumber = friendBean.getFriendMobile();
                    mAddressName.setText(friendBean.getFNickname());
                    mAddressMobile.setText(phoneNumber.trim());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Looks up the contact name with the number as selected, before cleanup, because
     * getContactNameFromPhoneBook needs an exact match. Cleanup then trims, removes spaces and
     * dashes, and drops +86 wherever it appears: "+86 138-1234-5678" becomes "13812345678".
     */
    private void setPhoneInfo() {
        String numName = getContactNameFromPhoneBook(this, phoneNumber);
        if(phoneNumber != null) {
            phoneNumber = phoneNumber.trim();
            phoneNumber = phoneNumber.replaceAll(" ", "");
            phoneNumber = phoneNumber.replace("-", "");
            phoneNumber = phoneNumber.replace("+86", "");
        }
        mAddressName.setText(numName);
        mAddressMobile.setText(phoneNumber);
    }
    
    /**
     * Matches Phone.NUMBER exactly and returns the first matching row's display name, or an empty
     * string when no row matches.
     */
    public String getContactNameFromPhoneBook(Context context, String phoneNum) {
        String contactName = "";
        ContentResolver cr = context.getContentResolver();
        Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null,
                ContactsContract.CommonDataKinds.Phone.NUMBER + " = ?",
                new String[]{phoneNum},
                null);
        if (pCur.moveToFirst()) {
            contactName = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
        }
        pCur.close();

        return contactName;
    }
    
    /**
     * Reads HAS_PHONE_NUMBER and _ID from the cursor's current row. When the count is positive, it
     * queries every phone row with that contact id and collects their numbers in cursor order;
     * otherwise it returns an empty list.
     */
    private List<String> getContactPhone(Cursor cursor){
        int phoneColumn = cursor.getColumnIndex(Phone.HAS_PHONE_NUMBER);
        int phoneNum = cursor.getInt(phoneColumn);
        List<String> result = new ArrayList<String>();
        if(phoneNum > 0){
            //获得联系人的ID号
            int idColumn = cursor.getColumnIndex(Phone._ID);
            String contactId = cursor.getString(idColumn);
            //获得联系人的电话号码列表
            Cursor phone = getContentResolver().query(Phone.CONTENT_URI,
                                                      null,
                                                      Phone.CONTACT_ID + "=" + contactId,
                                                      null,
                                                      null);
        // Walks from the first row until past the last; with no rows, the list stays empty.
        if(phone.moveToFirst()){
            while(!phone.isAfterLast()){
                int index = phone.getColumnIndex(Phone.NUMBER);
                int typeindex = phone.getColumnIndex(Phone.TYPE);
                phone.getInt(typeindex);
                String phoneNumber = phone.getString(index);
                result.add(phoneNumber);
                phone.moveToNext();
            }
        }
        // Only the phone cursor is closed here; the caller closes the contact cursor it passed in.
        if (!phone.isClosed()) {
            phone.close();
        }
    }
    return result;
  }
    
    /**
     * Builds a cancelable action sheet with one item per number, in list order.
     */
    private void selectPhoneNumber(final List<String> nomList) {
        ActionSheetDialog detail = new ActionSheetDialog(this)
        .builder()
        .setCancelable(true)
        .setCanceledOnTouchOutside(true);
    for (final String nom : nomList) {
         detail.addSheetItem(nom, ActionSheetDialog.SheetItemColor.Blue,
                 new ActionSheetDialog.OnSheetItemClickListener() {
                     @Override
                     public void onClick(int which) {
                         // The index is which - 1, so which = 1 maps to the first number in
                         // nomList.
                         phoneNumber = nomList.get(which - 1);
                         setPhoneInfo();
                     }
                 });
    }
    detail.show();
    }
    
    /**
     * Only the street address is required: when CommonUtility.isEmpty reports it empty, a toast is
     * shown and nothing is sent. City, name and mobile are sent as typed, even if empty.
     */
    private void addCommonAddress(){
        if(CommonUtility.isEmpty(mProfileAddress.getText().toString())){
            Toast.makeText(this, getString(R.string.profile_address_create_pro), Toast.LENGTH_SHORT).show();
            return;
        }
        SaDataProccessHandler<Void, Void, Void> dataVerHandler = new SaDataProccessHandler<Void, Void, Void>(this) {
            
            @Override
            public void onSuccess(Void data) {
                // The screen closes only when the add succeeds.
                AddAddressActivity.this.finish();
            }
        };
        SongSongService.getInstance().addCommonAddress(mAddressCity.getText().toString(), mProfileAddress.getText().toString(), 
                mAddressName.getText().toString(), mAddressMobile.getText().toString(), dataVerHandler);
    }
    
    /**
     * Runs the same check as addCommonAddress, then sends mAddressId with the fields so the
     * existing record is changed.
     */
    private void updateCommonAddress(){
        if(CommonUtility.isEmpty(mProfileAddress.getText().toString())){
            Toast.makeText(this, getString(R.string.profile_address_create_pro), Toast.LENGTH_SHORT).show();
            return;
        }
        SaDataProccessHandler<Void, Void, Void> dataVerHandler = new SaDataProccessHandler<Void, Void, Void>(this) {
            
            @Override
            public void onSuccess(Void data) {
                AddAddressActivity.this.finish();
            }
        };
        SongSongService.getInstance().updateCommonAddress(mAddressId, mAddressCity.getText().toString(), mProfileAddress.getText().toString(), 
                mAddressName.getText().toString(), mAddressMobile.getText().toString(), dataVerHandler);
    }
    
    /**
     * Asks for confirmation first. The cancel listener does nothing, while ok sends the delete for
     * mAddressId and finishes on success.
     */
    public void delCommonAddress(){
        final IosAlertDialog dialog = new IosAlertDialog(this).builder()
        .setTitle(getResources().getString(R.string.tip)).setMsg(getResources().getString(R.string.profile_address_del));
        dialog.setNegativeButton(getResources().getString(R.string.cancel), new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        dialog.setPositiveButton(getResources().getString(R.string.ok),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        SaDataProccessHandler<Void, Void, Void> dataVerHandler = new SaDataProccessHandler<Void, Void, Void>(
                                AddAddressActivity.this) {

                            @Override
                            public void onSuccess(Void data) {
                                AddAddressActivity.this.finish();
                            }
                        };
                        SongSongService.getInstance().delCommonAddress(mAddressId, dataVerHandler);
                    }
                });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.content_p_icon_textview://通信录:
                // The picker returns the chosen contact's URI, which the REQUEST_CODE_CONTENT
                // branch of onActivityResult reads.
                Intent filterIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(filterIntent, REQUEST_CODE_CONTENT);
                break;
            case R.id.profile_address_city_view:
                Intent intent1 = new Intent(this, CityActivity.class);
                startActivityForResult(intent1, REQUEST_CODE_CITY);
                break;
            case R.id.save_button:
                // Makes the same add-or-update choice as the title's save text.
                if(-1 != mAddressId){//更新
                    updateCommonAddress();
                }else{//新增
                    addCommonAddress();
                } 
                break;
            case R.id.delete_button:
                delCommonAddress();
                break;
            default:
                break;
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Analytics session calls are paired: onResume here and onPause below.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
