/*
 * Shows a card detail screen from the card_detail_activity layout and binds its views in onCreate.
 * The only wired control is the made_ok_view button, which closes the screen; onTitleClick also
 * closes it when it receives type 0. playVideo loads a URL string into the custom video view and
 * starts playback, so it needs onCreate to have run first.
 */
package com.fentevio.songsong.ui.getgift;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentevio.songsong.R;
import com.fentevio.songsong.base.BaseActivity;
import com.fentevio.songsong.widget.CommonTitle;
import com.fentevio.songsong.widget.CustomVideoView;

public class CardDetailActivity extends BaseActivity implements CommonTitle.OnTitleClickListener {
    private LinearLayout mImage_linear;
    private ImageView mChoosepic_view;
    private RelativeLayout mMessage_rel;
    private EditText mMade_text_view;
    private TextView mSize_txt;
    private LinearLayout mMade_textok_view;
    private LinearLayout mMedia_linear;
    private TextView mMedia_txt;
    private Button mMade_ok_view;
    private CustomVideoView customVideoView;
    /**
     * Shared click handler; it checks the view id, so only made_ok_view does anything and any
     * other id falls through with no effect.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.made_ok_view:
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_detail_activity);
        mImage_linear = (LinearLayout) findViewById(R.id.image_linear);
        mChoosepic_view = (ImageView) findViewById(R.id.choosepic_view);
        mMessage_rel = (RelativeLayout) findViewById(R.id.message_rel);
        mMade_text_view = (EditText) findViewById(R.id.made_text_view);
        mSize_txt = (TextView) findViewById(R.id.size_txt);
        mMade_textok_view = (LinearLayout) findViewById(R.id.made_textok_view);
        mMedia_linear = (LinearLayout) findViewById(R.id.media_linear);
        mMedia_txt = (TextView) findViewById(R.id.media_txt);
        mMade_ok_view = (Button) findViewById(R.id.made_ok_view);
        // playVideo reads this field, so calling it before onCreate would hit a null view.
        customVideoView = (CustomVideoView)findViewById(R.id.customvideo);

        // Only the OK button gets the listener; the other bound views have no handlers here.
        mMade_ok_view.setOnClickListener(onClickListener);
    }

    /**
     * Parses the string into a Uri, sets it as the video source, attaches listeners, then requests
     * focus and starts playback in one pass.
     */
    public void playVideo(String adsesUrl) {
        Uri uri = Uri.parse(adsesUrl);

        customVideoView.setVideoURI(uri);
        // The completion callback is empty, so nothing happens when playback ends.
        customVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
            }
        });

        customVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                // Returning false reports the error as not handled by this listener.
                return false;
            }
        });
        customVideoView.requestFocus();
        // Start is requested right after the source is set rather than from a prepared callback.
        customVideoView.start();
    }

    @Override
    public void onTitleClick(int type) {
        // Type 0 closes the screen; every other type is ignored.
        if (type == 0) {
            finish();
        }
    }
}
