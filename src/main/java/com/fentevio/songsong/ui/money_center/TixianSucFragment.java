/*
 * Shows the result of a money operation and a button that finishes the host activity. The caller
 * passes a message under MSG_CONTENT and one of the five MSG_TYPE_ codes under MSG_TYPE in the
 * arguments. onCreateView reads them and picks the button image and whether the tips view shows.
 */
package com.fentevio.songsong.ui.money_center;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fentevio.songsong.R;
import com.fentevio.songsong.base.BaseFragment;

public class TixianSucFragment extends BaseFragment {
    public static final String MSG_CONTENT = "content";
    public static final String MSG_TYPE = "type";

    /**
     * Codes for the MSG_TYPE argument; the switch in onCreateView only compares them for equality.
     */
    public static final int MSG_TYPE_CREDIT_CHARGE = 1001; //充值
    public static final int MSG_TYPE_CREDIT_SEND = 1002;
    public static final int MSG_TYPE_SSB = 1003;
    public static final int MSG_TYPE_HB_CHARGE = 1004;
    public static final int MSG_TYPE_HB_SEND = 1005;

    TextView content_txt; //成功信息提示
    Button sub_btn; //确定
    TextView tips;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.tixian_success_fragment,null);
        sub_btn= (Button) view.findViewById(R.id.sub_btn);
        tips= (TextView) view.findViewById(R.id.tips);
        content_txt= (TextView) view.findViewById(R.id.content);
        sub_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the host activity, closing this result page together with the screen
                // that holds it.
                getActivity().finish();
            }
        });
        // getArguments must be non-null, so the fragment has to be created with setArguments, as
        // SSBMainFragment does.
        Bundle bundle=getArguments();
        int type=bundle.getInt(MSG_TYPE);
        String content=bundle.getString(MSG_CONTENT);
        // The tips view shows only for MSG_TYPE_SSB and MSG_TYPE_HB_CHARGE. MSG_TYPE_CREDIT_CHARGE
        // and MSG_TYPE_HB_CHARGE share one button image, and the two send types share another. An
        // unknown code leaves the layout defaults and does not set the message.
        switch (type){
            case MSG_TYPE_CREDIT_CHARGE:
                sub_btn.setBackgroundResource(R.drawable.c_complete);
                tips.setVisibility(View.GONE);
                content_txt.setText(content);
                break;
            case MSG_TYPE_CREDIT_SEND:
                sub_btn.setBackgroundResource(R.drawable.c_zc_s);
                tips.setVisibility(View.GONE);
                content_txt.setText(content);
                break;
            case MSG_TYPE_SSB:
                sub_btn.setBackgroundResource(R.drawable.ss_sure);
                tips.setVisibility(View.VISIBLE);
                content_txt.setText(content);
                break;
            case MSG_TYPE_HB_CHARGE:
                sub_btn.setBackgroundResource(R.drawable.c_complete);
                tips.setVisibility(View.VISIBLE);
                content_txt.setText(content);
                break;
            case MSG_TYPE_HB_SEND:
                sub_btn.setBackgroundResource(R.drawable.c_zc_s);
                tips.setVisibility(View.GONE);
                content_txt.setText(content);
                break;
            default:
                break;
        }
        return view;
    }
}
