/*
 * Builds a self-made electronic greeting card from styled text, one picture and either a voice
 * clip or a video, and returns the id of the card created on the server to the caller. Each picker
 * (style sheet, camera, gallery, voice and video recorder activities) fills private fields that
 * buildInfo packs into a MadePreviewInfo, and each edit handler resets mPreviewCustomId so an
 * outdated preview card is not reused. preview asks the service for a card and opens it in a web
 * page. commitCard binds the card to a paid order through madeEleCard, reuses an unchanged preview
 * id, or requests a new card, then finishWithCard saves the content and returns GIFT_TYPE and
 * GIFT_CUSTOMID. Across recreation the capture file names and preview id go into the Bundle, while
 * the bulky card content goes to a cache file read back in onCreate.
 */
package com.fentevio.songsong.mutilmedia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fentevio.songsong.R;
import com.fentevio.songsong.allwebview.CommonWebActivity;
import com.fentevio.songsong.base.BaseActivity;
import com.fentevio.songsong.connect.SaDataProccessHandler;
import com.fentevio.songsong.entity.ApplicationData;
import com.fentevio.songsong.entity.MadePreviewInfo;
import com.fentevio.songsong.entity.SsOrderCustomInfo;
import com.fentevio.songsong.service.ServiceAPI;
import com.fentevio.songsong.service.SongSongService;
import com.fentevio.songsong.utility.CommonBitmapUtility;
import com.fentevio.songsong.utility.CommonConstants;
import com.fentevio.songsong.utility.CommonUtility;
import com.fentevio.songsong.utility.ParseJsonToObject;
import com.fentevio.songsong.utility.SharedPreferenceUtil;
import com.fentevio.songsong.widget.ActionSheetDialog;
import com.fentevio.songsong.widget.CommonTitle;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 制作电子贺卡：文字（字体/字号/颜色）、图片（拍照或相册）、语音或视频。
 * 完成后返回 giftmType=1（自制贺卡）和 giftCustomId。
 * 下单前（SubmitOrderActivity）用 preview 生成贺卡；支付后（WXPayEntryActivity，isElecard + orderId）
 * 用 madeEleCard 绑定到订单。
 */
public class MadeGiftActivity extends BaseActivity implements CommonTitle.OnTitleClickListener,
        View.OnClickListener {

    /**
     * Keys of the extras read from the starting intent (HAS_RECORD, IS_ELECARD, ORDER_ID) and of
     * the result extras written by finishWithCard (GIFT_TYPE, GIFT_CUSTOMID).
     */
    public static final String HAS_RECORD = "hasRecord";
    public static final String IS_ELECARD = "isElecard";
    public static final String ORDER_ID = "orderId";
    public static final String GIFT_TYPE = "giftmType";
    public static final String GIFT_CUSTOMID = "giftCustomId";
    /** 自制贺卡；SubmitOrderActivity 对 type 1 加收 SELF_MADE_PRICE */
    public static final int TYPE_SELF_MADE = 1;

    /**
     * Request codes that onActivityResult switches on; each must stay distinct or one capture
     * result would be handled as another.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALLERY = 2;
    private static final int REQUEST_VOICE = 3;
    private static final int REQUEST_VIDEO = 4;

    /**
     * Enforced by a LengthFilter on the text field and shown by the counter as count/100, for
     * example 37/100.
     */
    private static final int MAX_TEXT_LENGTH = 100;
    /** 图片最长边（像素），超过则缩小后再编码 */
    private static final int PIC_MAX_SIDE = 800;
    /** 视频时长上限（秒） */
    private static final int VIDEO_DURATION_LIMIT = 10;

    /**
     * Bundle keys; only short values go into the Bundle, the card content itself goes to the
     * STATE_CARD_FILE cache file.
     */
    private static final String STATE_CAMERA_FILE = "camera_file";
    private static final String STATE_VIDEO_FILE = "video_file";
    private static final String STATE_PREVIEW_ID = "preview_custom_id";
    /** 制作内容含图片、语音、视频数据，较大，存到缓存文件而不放进 Bundle */
    private static final String STATE_CARD_FILE = "made_gift_state";

    private CommonTitle mCommonTitle;
    private EditText mMadeTextView;
    private TextView mSizeTxt;
    private Button mFontFamilyBtn, mFontSizeBtn, mColourBtn;
    private LinearLayout mPicLinear, mMediaLinear;
    private ImageView mChoosePicView;
    private TextView mMediaTxt;

    /**
     * Both come from the starting intent; only when isElecard is true and mOrderId is positive
     * does commitCard bind the card to that order.
     */
    private boolean isElecard;
    private long mOrderId;

    /**
     * Indexes into the TextDataProvider arrays, all starting at 0; applyTextStyle and buildInfo
     * read those arrays with them, so they must stay within the arrays' bounds.
     */
    private int mFamilyIndex, mSizeIndex, mColorIndex;
    /**
     * The picture as Base64 of the scaled bitmap plus a file name; null data means no picture.
     */
    private String mImgData, mImgName;
    /**
     * Voice and video exclude each other: setVoice and setVideo call clearMedia before filling
     * their own fields, so at most one of mVoiceData and mVideoData is non-null.
     */
    private String mVoiceData, mVoiceName;
    private int mVoiceLength;
    private String mVideoData, mVideoName;

    /**
     * Names of the files the camera or video recorder is asked to write; they are saved in the
     * Bundle because this activity may be recreated while the capture runs, and onActivityResult
     * needs them to find the output.
     */
    private String mCameraFileName;
    private String mVideoFileName;
    /** 上次预览生成的贺卡 id，内容改动后清零 */
    private long mPreviewCustomId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gift_detail_made_new);
        // A missing order id reads as 0, which commitCard treats as no order.
        isElecard = getIntent().getBooleanExtra(IS_ELECARD, false);
        mOrderId = getIntent().getLongExtra(ORDER_ID, 0);
        if (savedInstanceState != null) {
            mCameraFileName = savedInstanceState.getString(STATE_CAMERA_FILE);
            mVideoFileName = savedInstanceState.getString(STATE_VIDEO_FILE);
        }

        mCommonTitle = (CommonTitle) findViewById(R.id.common_title);
        mCommonTitle.setOnTitleClickListener(this);
        mMadeTextView = (EditText) findViewById(R.id.made_text_view);
        mSizeTxt = (TextView) findViewById(R.id.size_txt);
        mFontFamilyBtn = (Button) findViewById(R.id.select_fontfamily_button);
        mFontSizeBtn = (Button) findViewById(R.id.select_fontsize_button);
        mColourBtn = (Button) findViewById(R.id.select_colour_button);
        mPicLinear = (LinearLayout) findViewById(R.id.pic_linear);
        mChoosePicView = (ImageView) findViewById(R.id.choosepic_view);
        mMediaLinear = (LinearLayout) findViewById(R.id.media_linear);
        mMediaTxt = (TextView) findViewById(R.id.media_txt);

        // Every view here shares onClick; each id needs a matching case there and must exist in
        // the layout, or findViewById returns null and the loop throws.
        int[] clickIds = {R.id.select_fontfamily_button, R.id.select_fontsize_button,
                R.id.select_colour_button, R.id.made_photo_view, R.id.made_gallery_view,
                R.id.pic_clear, R.id.made_voice_view, R.id.made_video_view, R.id.media_clear,
                R.id.preview_view, R.id.made_ok_view};
        for (int id : clickIds) {
            findViewById(id).setOnClickListener(this);
        }

        mMadeTextView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_TEXT_LENGTH)});
        mMadeTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mSizeTxt.setText(s.length() + "/" + MAX_TEXT_LENGTH);
                // Any text edit invalidates the preview card, so the next preview or commit
                // requests a new one.
                mPreviewCustomId = 0;
            }
        });
        mSizeTxt.setText("0/" + MAX_TEXT_LENGTH);

        // 重建时带出重建前的制作内容，已有贺卡时带出上次的制作记录
        MadePreviewInfo record = savedInstanceState != null ? readState()
                : getIntent().getBooleanExtra(HAS_RECORD, false) ? SharedPreferenceUtil.getCardRecordModel(this) : null;
        // readState and the saved record can both be null; the fields then keep their defaults:
        // empty text, index 0 for each style, no picture and no media.
        if (record != null) {
            restoreRecord(record);
        }
        // These run even without a record so the buttons show the default style names and the
        // empty picture and media rows are hidden.
        applyTextStyle();
        showPicture(decodeBase64(mImgData));
        showMedia();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_CAMERA_FILE, mCameraFileName);
        outState.putString(STATE_VIDEO_FILE, mVideoFileName);
        outState.putLong(STATE_PREVIEW_ID, mPreviewCustomId);
        // The card content is serialized on every save and overwrites the same cache file, because
        // Base64 picture, voice and video data are too large for the Bundle.
        writeState(buildInfo());
    }

    /**
     * This runs after onCreate and after the platform has restored the EditText, whose text change
     * has just zeroed mPreviewCustomId through the watcher.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // 文字恢复会触发 afterTextChanged 清零，故在此之后再恢复
        mPreviewCustomId = savedInstanceState.getLong(STATE_PREVIEW_ID);
    }

    /**
     * Writes the whole card, Base64 media included, as UTF-8 JSON; a write failure is only logged,
     * so readState may later find no file or an incomplete one.
     */
    private void writeState(MadePreviewInfo info) {
        File file = new File(getCacheDir(), STATE_CARD_FILE);
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(new Gson().toJson(info).getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private MadePreviewInfo readState() {
        File file = new File(getCacheDir(), STATE_CARD_FILE);
        if (!file.isFile()) {
            return null;
        }
        try {
            // The buffer is sized from the file length and filled by readFully, which throws
            // EOFException if fewer bytes arrive; that IOException makes readState return null.
            byte[] bytes = new byte[(int) file.length()];
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            try {
                in.readFully(bytes);
            } finally {
                in.close();
            }
            return new Gson().fromJson(new String(bytes, "UTF-8"), MadePreviewInfo.class);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onTitleClick(int type) {
        // Type 0 closes without setting a result; any other type commits the card exactly like the
        // OK button.
        if (type == 0) {
            finish();
        } else {
            commitCard();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_fontfamily_button:
                // The second argument tells chooseOption which index to set: 0 font family, 1 font
                // size, 2 colour.
                chooseOption(TextDataProvider.textFamilyName, 0);
                break;
            case R.id.select_fontsize_button:
                chooseOption(TextDataProvider.textSizeName, 1);
                break;
            case R.id.select_colour_button:
                chooseOption(TextDataProvider.textColorName, 2);
                break;
            case R.id.made_photo_view:
                takePhoto();
                break;
            case R.id.made_gallery_view:
                // Gallery picks are limited to local images; the chosen content uri comes back in
                // REQUEST_GALLERY.
                Intent pick = new Intent(Intent.ACTION_PICK);
                pick.setType("image/*");
                pick.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                startActivityForResult(pick, REQUEST_GALLERY);
                break;
            case R.id.pic_clear:
                // Clearing the picture also drops the preview card, since the card content
                // changed.
                mImgData = null;
                mImgName = null;
                showPicture(null);
                mPreviewCustomId = 0;
                break;
            case R.id.made_voice_view:
                startActivityForResult(new Intent(this, VoiceRecorderActivity.class), REQUEST_VOICE);
                break;
            case R.id.made_video_view:
                recordVideo();
                break;
            case R.id.media_clear:
                clearMedia();
                showMedia();
                mPreviewCustomId = 0;
                break;
            case R.id.preview_view:
                preview();
                break;
            case R.id.made_ok_view:
                commitCard();
                break;
            default:
                break;
        }
    }

    /**
     * @param which 0 字体，1 字号，2 颜色
     */
    private void chooseOption(String[] names, final int which) {
        // Adds one sheet item per name, each with the same listener; which decides which index the
        // chosen item sets.
        ActionSheetDialog dialog = new ActionSheetDialog(this).builder()
                .setCancelable(true).setCanceledOnTouchOutside(true);
        for (String name : names) {
            dialog.addSheetItem(name, ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int index) {
                            // index 从1开始
                            if (which == 0) {
                                // The sheet reports 1-based positions, so picking the third name
                                // gives index 3, stored as 2.
                                mFamilyIndex = index - 1;
                            } else if (which == 1) {
                                mSizeIndex = index - 1;
                            } else {
                                mColorIndex = index - 1;
                            }
                            applyTextStyle();
                            mPreviewCustomId = 0;
                        }
                    });
        }
        dialog.show();
    }

    private void applyTextStyle() {
        String family = TextDataProvider.textFamilyVal[mFamilyIndex];
        // Index 0 keeps the platform default typeface; any other index creates a typeface from the
        // family name in textFamilyVal.
        mMadeTextView.setTypeface(mFamilyIndex == 0 ? Typeface.DEFAULT
                : Typeface.create(family, Typeface.NORMAL));
        // The size value is applied in scaled pixels, so it follows the user's font scale setting.
        mMadeTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TextDataProvider.textSizeVal[mSizeIndex]);
        mMadeTextView.setTextColor(TextDataProvider.textColorVal[mColorIndex]);
        mFontFamilyBtn.setText(TextDataProvider.textFamilyName[mFamilyIndex]);
        mFontSizeBtn.setText(TextDataProvider.textSizeName[mSizeIndex]);
        mColourBtn.setText(TextDataProvider.textColorName[mColorIndex]);
        // The colour button is drawn in the chosen colour so the choice is visible without opening
        // the sheet.
        mColourBtn.setTextColor(TextDataProvider.textColorVal[mColorIndex]);
    }

    private void takePhoto() {
        // Fails early with a toast when the images folder neither exists nor can be created,
        // before any camera is started.
        File dir = new File(CommonConstants.SONGSONG_IMAGES);
        if (!dir.exists() && !dir.mkdirs()) {
            Toast.makeText(this, "无法使用存储卡", Toast.LENGTH_SHORT).show();
            return;
        }
        // The name is kept in a field before launching because the camera writes to EXTRA_OUTPUT
        // and its result intent is not used to find the file.
        mCameraFileName = CommonUtility.getTempImageName();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(dir, mCameraFileName)));
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    private void recordVideo() {
        File dir = new File(CommonConstants.SONGSONG_VIDEO);
        if (!dir.exists() && !dir.mkdirs()) {
            Toast.makeText(this, "无法使用存储卡", Toast.LENGTH_SHORT).show();
            return;
        }
        // The file name is built from the current local time to the second, so each recording gets
        // a new .mp4 name.
        mVideoFileName = "songsong_video_"
                + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".mp4";
        // The recorder activity receives the folder, the file name and the 10-second limit, and
        // writes the video there itself.
        Intent intent = new Intent(this, VoidRecorderActivity.class);
        intent.putExtra(VoidRecorderActivity.VIDEO_FILE_PATH, dir.getAbsolutePath());
        intent.putExtra(VoidRecorderActivity.VIDEO_FILE_NAME, mVideoFileName);
        intent.putExtra(VoidRecorderActivity.DURATION_LIMIT, VIDEO_DURATION_LIMIT);
        startActivityForResult(intent, REQUEST_VIDEO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed captures return here and leave the existing content unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CAMERA:
                if (mCameraFileName != null) {
                    // RESULT_OK alone does not prove a photo was saved, so the picture is only
                    // taken when the expected file exists.
                    File file = new File(CommonConstants.SONGSONG_IMAGES, mCameraFileName);
                    if (file.exists()) {
                        setPicture(Uri.fromFile(file), mCameraFileName);
                    }
                }
                break;
            case REQUEST_GALLERY:
                if (data != null && data.getData() != null) {
                    // A gallery pick is a content uri, so the card gets a fresh temporary image
                    // name instead of the source file's name.
                    setPicture(data.getData(), CommonUtility.getTempImageName());
                }
                break;
            case REQUEST_VOICE:
                if (data != null) {
                    // The voice recorder returns a MutilmediaMsgInfo serialized as JSON under this
                    // extra.
                    setVoice(data.getStringExtra("MUTILMEDIAMSGINFO"));
                }
                break;
            case REQUEST_VIDEO:
                if (mVideoFileName != null) {
                    setVideo(new File(CommonConstants.SONGSONG_VIDEO, mVideoFileName));
                }
                break;
            default:
                break;
        }
    }

    private void setPicture(Uri uri, String name) {
        Bitmap bitmap = decodeScaled(uri);
        if (bitmap == null) {
            Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // What is stored is the scaled bitmap re-encoded, not the original file bytes, so its size
        // depends on decodeScaled.
        mImgData = CommonBitmapUtility.encodeTobase64(bitmap);
        mImgName = name;
        showPicture(bitmap);
        mPreviewCustomId = 0;
    }

    private void setVoice(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            MutilmediaMsgInfo info = ParseJsonToObject.getObject(MutilmediaMsgInfo.class,
                    new JSONObject(json));
            // A missing info object or clip path is treated like an unreadable file and ends in
            // the same failure toast.
            String data = info == null || info.mVoiceFilePath == null ? null
                    : encodeFile(new File(info.mVoiceFilePath));
            if (data == null) {
                Toast.makeText(this, "语音读取失败", Toast.LENGTH_SHORT).show();
                return;
            }
            // Existing media are cleared only after the new clip was read, so a failed read keeps
            // the previous voice or video.
            clearMedia();
            mVoiceData = data;
            // Only the file name is stored; the clip length comes from the recorder's message, in
            // whole seconds.
            mVoiceName = new File(info.mVoiceFilePath).getName();
            mVoiceLength = info.mLength;
            showMedia();
            mPreviewCustomId = 0;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setVideo(File file) {
        String data = encodeFile(file);
        if (data == null) {
            Toast.makeText(this, "视频读取失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // As in setVoice, the old media are cleared only after the new video was read
        // successfully.
        clearMedia();
        mVideoData = data;
        mVideoName = file.getName();
        showMedia();
        mPreviewCustomId = 0;
    }

    /** 语音和视频只保留一个 */
    private void clearMedia() {
        mVoiceData = null;
        mVoiceName = null;
        mVoiceLength = 0;
        mVideoData = null;
        mVideoName = null;
    }

    private void showPicture(Bitmap bitmap) {
        mChoosePicView.setImageBitmap(bitmap);
        // A null bitmap hides the picture row, which is how clearing and a failed decode look the
        // same.
        mPicLinear.setVisibility(bitmap == null ? View.GONE : View.VISIBLE);
    }

    private void showMedia() {
        // Voice is checked first; because of clearMedia only one branch can apply, showing the
        // clip length in seconds or the video file name.
        if (mVoiceData != null) {
            mMediaTxt.setText("语音 " + mVoiceLength + "\"");
            mMediaLinear.setVisibility(View.VISIBLE);
        } else if (mVideoData != null) {
            mMediaTxt.setText("视频 " + mVideoName);
            mMediaLinear.setVisibility(View.VISIBLE);
        } else {
            mMediaTxt.setText("");
            mMediaLinear.setVisibility(View.GONE);
        }
    }

    private void restoreRecord(MadePreviewInfo record) {
        // setText fires the watcher, which updates the counter and zeroes mPreviewCustomId.
        mMadeTextView.setText(record.getContent());
        // Stored style values are mapped back to indexes; a value missing from the arrays gives
        // -1, which Math.max turns into the default index 0.
        mFamilyIndex = Math.max(0, indexOf(TextDataProvider.textFamilyVal, record.getTextFamily()));
        mSizeIndex = Math.max(0, indexOf(TextDataProvider.textSizeVal, record.getTextSize()));
        mColorIndex = Math.max(0, indexOf(TextDataProvider.textColorVal, record.getTextColor()));
        mImgData = record.getImgData();
        mImgName = record.getImgName();
        mVoiceData = record.getVoiceData();
        mVoiceName = record.getVoiceName();
        mVoiceLength = record.getVoiceLength();
        mVideoData = record.getVideoData();
        mVideoName = record.getVideoName();
    }

    private static int indexOf(String[] values, String value) {
        // Linear search returning the first match; a null value matches no element, so it returns
        // -1.
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(value)) {
                return i;
            }
        }
        return -1;
    }

    private static int indexOf(int[] values, int value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value) {
                return i;
            }
        }
        return -1;
    }

    private MadePreviewInfo buildInfo() {
        MadePreviewInfo info = new MadePreviewInfo();
        // The member id is set only while member info is present in ApplicationData.
        if (ApplicationData.mSsMemberInfo != null) {
            info.setMemberId(ApplicationData.mSsMemberInfo.getId());
        }
        // The text is trimmed, so leading and trailing spaces are never sent or saved.
        info.setContent(mMadeTextView.getText().toString().trim());
        info.setTextFamily(TextDataProvider.textFamilyVal[mFamilyIndex]);
        info.setTextSize(TextDataProvider.textSizeVal[mSizeIndex]);
        info.setTextColor(TextDataProvider.textColorVal[mColorIndex]);
        info.setImgData(mImgData);
        info.setImgName(mImgName);
        info.setVoiceData(mVoiceData);
        info.setVoiceName(mVoiceName);
        info.setVoiceLength(mVoiceLength);
        info.setVideoData(mVideoData);
        info.setVideoName(mVideoName);
        return info;
    }

    /** 文字、图片、语音、视频至少有一项 */
    private boolean isEmptyCard(MadePreviewInfo info) {
        // A card needs at least one of text, picture, voice or video; the toast is shown here, so
        // callers only have to return.
        boolean empty = CommonUtility.isEmpty(info.getContent()) && info.getImgData() == null
                && info.getVoiceData() == null && info.getVideoData() == null;
        if (empty) {
            Toast.makeText(this, "请先编辑贺卡内容", Toast.LENGTH_SHORT).show();
        }
        return empty;
    }

    private void preview() {
        MadePreviewInfo info = buildInfo();
        if (isEmptyCard(info)) {
            return;
        }
        // An unchanged card reuses the card already made, so previewing twice sends one request.
        if (mPreviewCustomId > 0) {
            openPreview(mPreviewCustomId);
            return;
        }
        SongSongService.getInstance().preview(info,
                new SaDataProccessHandler<Void, Void, SsOrderCustomInfo>(this) {
                    @Override
                    public void onSuccess(SsOrderCustomInfo data) {
                        // A null reply or an id of 0 or less leaves mPreviewCustomId unchanged and
                        // opens no page.
                        if (data != null && data.getId() > 0) {
                            mPreviewCustomId = data.getId();
                            openPreview(mPreviewCustomId);
                        }
                    }
                });
    }

    private void openPreview(long customId) {
        Intent intent = new Intent(this, CommonWebActivity.class);
        intent.putExtra("title", "预览");
        // The card is shown by the web page for its customId, with isPreview=1 marking it as a
        // preview.
        intent.putExtra("url", ServiceAPI.WEB_API_PAGE + "/secondMember-toECardView?customId="
                + customId + "&isPreview=1");
        startActivity(intent);
    }

    private void commitCard() {
        // Final because the success handler below passes this same content to finishWithCard.
        final MadePreviewInfo info = buildInfo();
        if (isEmptyCard(info)) {
            return;
        }
        SaDataProccessHandler<Void, Void, SsOrderCustomInfo> handler =
                new SaDataProccessHandler<Void, Void, SsOrderCustomInfo>(this) {
                    @Override
                    public void onSuccess(SsOrderCustomInfo data) {
                        if (data != null && data.getId() > 0) {
                            finishWithCard(info, data.getId());
                        } else {
                            Toast.makeText(MadeGiftActivity.this, "贺卡制作失败",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                };
        // A paid order takes precedence, so even an existing preview id is not reused; the card is
        // sent again to bind it to mOrderId.
        if (isElecard && mOrderId > 0) {
            // 已支付的订单：贺卡绑定到订单
            SongSongService.getInstance().madeEleCard(mOrderId, info, handler);
        } else if (mPreviewCustomId > 0) {
            // 预览后未改动，直接用预览生成的贺卡
            finishWithCard(info, mPreviewCustomId);
        } else {
            // No order and no valid preview: the preview request creates the card, and the handler
            // finishes with its id.
            SongSongService.getInstance().preview(info, handler);
        }
    }

    private void finishWithCard(MadePreviewInfo info, long customId) {
        // The saved content is what onCreate reloads on a later launch with HAS_RECORD set.
        SharedPreferenceUtil.saveCardRecord(this, info);
        Intent intent = new Intent();
        // The caller receives type 1 and the card id; without this result it gets only a cancelled
        // result.
        intent.putExtra(GIFT_TYPE, TYPE_SELF_MADE);
        intent.putExtra(GIFT_CUSTOMID, customId);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /** 按 PIC_MAX_SIDE 缩小读取 */
    private Bitmap decodeScaled(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass decodes only the bounds, so no pixel memory is used to learn the
            // size.
            options.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            try {
                BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
            int sample = 1;
            // Doubles the sample while halving still leaves the longest side at least 800: a
            // 3264x2448 photo gives 1632, then 816, so sample stops at 4 and the bitmap is about
            // 816x612.
            while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= PIC_MAX_SIDE) {
                sample *= 2;
            }
            // A fresh Options object is needed because the first one still has inJustDecodeBounds
            // set, and the stream is reopened because the first pass consumed it.
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            try {
                return BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (SecurityException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Bitmap decodeBase64(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            // Malformed Base64 throws IllegalArgumentException, and bytes that are not an image
            // make decodeByteArray return null; both give no picture.
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** 文件内容转Base64（不换行）；文件不存在或为空返回 null */
    private static String encodeFile(File file) {
        // An empty file is treated like a missing one so an empty recording is never accepted as
        // media.
        if (!file.isFile() || file.length() == 0) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) file.length());
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // NO_WRAP keeps the Base64 on one line, matching MutilmediaMsgInfo.getBase64Data.
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
