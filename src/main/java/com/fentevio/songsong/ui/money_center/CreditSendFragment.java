/*
 * Lets the user transfer credits to one friend passed in the fragment arguments under "data", and
 * shows that friend's name and avatar plus a tip line that follows the typed amount. onCreateView
 * binds the views and the text watcher, then starts getRedTip, whose asynchronous reply fills
 * redTipBeans. Until that reply arrives, the watcher leaves the tip empty. The charge button calls
 * sendCredit, which posts the amount through SongSongService; on success it asks the host activity
 * to refresh and swaps a TixianSucFragment into money_container.
 */
package com.fentevio.songsong.ui.money_center;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fentevio.songsong.R;
import com.fentevio.songsong.base.BaseFragment;
import com.fentevio.songsong.base.BaseFragmentActivity;
import com.fentevio.songsong.connect.SaDataProccessHandler;
import com.fentevio.songsong.entity.ApplicationData;
import com.fentevio.songsong.entity.FriendBean;
import com.fentevio.songsong.entity.RedTipBean;
import com.fentevio.songsong.entity.WealthRecordBean;
import com.fentevio.songsong.service.SongSongService;
import com.fentevio.songsong.utility.ImageLoaderUtility;

import java.util.List;

public class CreditSendFragment extends BaseFragment {
    Button mHharge_btn;
    EditText mMoney_num;
    ImageView friend_img;
    TextView friend_name;
    FriendBean friendBean;

    private TextView mRed_tip_txt;
    /**
     * Tip bands loaded by getRedTip and read in list order by the watcher, which takes the first
     * band's low and the last band's high as the overall range.
     */
    List<RedTipBean> redTipBeans;

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.charge_btn:


                    sendCredit();
                    break;


                default:
                    break;
            }
        }
    };


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.credit_send, null);
        mHharge_btn = (Button) view.findViewById(R.id.charge_btn);
        mMoney_num = (EditText) view.findViewById(R.id.money_num);
        friend_img = (ImageView) view.findViewById(R.id.friend_img);
        friend_name = (TextView) view.findViewById(R.id.friend_name);
        mRed_tip_txt = (TextView) view.findViewById(R.id.red_tip_txt);
        mHharge_btn.setOnClickListener(onClickListener);
        // The arguments must carry a FriendBean under "data"; the name, the avatar and the
        // transfer in sendCredit all read it.
        friendBean = (FriendBean) getArguments().get("data");
        String displayName;
        // Prefers the nickname and falls back to the plain name when the nickname is null or
        // empty.
        if (TextUtils.isEmpty(friendBean.getFNickname())) {
            displayName = friendBean.getfName();

        } else {
            displayName = friendBean.getFNickname();
        }
        friend_name.setText(displayName);
        ImageLoaderUtility.displayUserHeadImage(getActivity(), friendBean.getFriendIcon(), friend_img);

        mMoney_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString().trim();
                // Empty input, or no tip bands yet, clears the tip.
                if (TextUtils.isEmpty(str) || redTipBeans == null || redTipBeans.size() == 0) {
                    mRed_tip_txt.setText("");
                } else {


                    float send_num = Float.valueOf(str);
                    float lowest = redTipBeans.get(0).getLow();
                    String lowest_str = redTipBeans.get(0).getContent();
                    float highest = redTipBeans.get(redTipBeans.size() - 1).getHigh();
                    String highest_str = redTipBeans.get(redTipBeans.size() - 1).getContent();

                    // An amount below the first band's low shows that band's text, and one above
                    // the last band's high shows the last band's text. For example, with bands
                    // [1,10] and [10,50], 0.5 shows the first text and 60 shows the last.
                    if (send_num < lowest) {
                        mRed_tip_txt.setText(lowest_str);
                    } else if (send_num > highest) {
                        mRed_tip_txt.setText(highest_str);
                    } else {
                        boolean flag = false;
                        // Scans in list order and returns at the first band whose closed range
                        // holds the amount, so with [1,10] and [10,50] an input of 10 picks the
                        // first band. Every non-matching band clears the tip, so an amount in a
                        // gap, such as 15 with bands [1,10] and [20,50], ends with an empty tip.
                        for (int i = 0; i < redTipBeans.size(); i++) {
                            RedTipBean redTipBean = redTipBeans.get(i);
                            float low = redTipBean.getLow();
                            float high = redTipBean.getHigh();
                            if (send_num >= low && send_num <= high) {
                                mRed_tip_txt.setText(redTipBean.getContent());
                                return;

                            }

                            if (!flag) {
                                Log.e("tag", "无匹配");
                                mRed_tip_txt.setText("");
                            }
                        }

                    }


                }
            }
        });

        getRedTip();


        return view;
    }

    private void getRedTip() {
        SaDataProccessHandler<Void, Void, List<RedTipBean>> dataVerHandler = new SaDataProccessHandler<Void, Void, List<RedTipBean>>((BaseFragmentActivity) this.getActivity()) {
            @Override
            public void onSuccess(List<RedTipBean> data) {
                // Only stores the bands; the tip on screen is recalculated on the next text
                // change, not when the reply lands.
                redTipBeans = data;

            }
        };
        SongSongService.getInstance().getRedPacketTip(dataVerHandler);
    }


    /**
     * Sends the trimmed amount as a string, with the signed-in member's id from ApplicationData as
     * sender and the friend's id as receiver; an empty amount only shows a toast and sends
     * nothing.
     */
    public void sendCredit() {
        final String num = mMoney_num.getText().toString().trim();

        if (TextUtils.isEmpty(mMoney_num.getText().toString().trim())) {
            Toast.makeText(getActivity(), "请输入积分数量", Toast.LENGTH_SHORT).show();
        } else {
            // The handler is built on the host cast to BaseFragmentActivity, and onSuccess casts
            // the host to CreditCenterMainActivity, so this fragment only works inside that
            // activity.
            SaDataProccessHandler<Void, Void, WealthRecordBean> dataVerHandler = new SaDataProccessHandler<Void, Void, WealthRecordBean>((BaseFragmentActivity) this.getActivity()) {
                @Override
                public void onSuccess(WealthRecordBean data) {
                    ((CreditCenterMainActivity) CreditSendFragment.this.getActivity()).refresh();
                    // After the host refreshes, this fragment is replaced by a success page, which
                    // receives type 1002 and a message built from the returned amount and the
                    // receiver's name.
                    FragmentTransaction fragmentTransaction = CreditSendFragment.this.getFragmentManager().beginTransaction();
                    TixianSucFragment tixianSucFragment = new TixianSucFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 1002);
                    // fall back to the plain name when the friend has no nickname, as in the header
                    String receiverName = TextUtils.isEmpty(friendBean.getFNickname()) ? friendBean.getfName() : friendBean.getFNickname();
                    bundle.putString("content", "您已成功转赠" + data.getNumerical() + "积分至" + receiverName);
                    tixianSucFragment.setArguments(bundle);
                    fragmentTransaction.replace(R.id.money_container, tixianSucFragment);
                    fragmentTransaction.commit();

                }


            };
            SongSongService.getInstance().giveCredit(ApplicationData.mSsMemberInfo.getId(), friendBean.getFId(), num, dataVerHandler);
        }


    }


}
