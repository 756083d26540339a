/*
 * Sends a red packet from the member's balance to one friend chosen before this fragment was
 * created. onCreateView binds the views, shows the friend from the "data" argument, attaches a
 * watcher that recomputes the tip on each edit, and requests the tip tiers. getTip maps the typed
 * amount onto those tiers and returns nothing until getRedTip has stored them. The send button
 * runs sendRed, which checks the amount and calls giveRed with the trimmed text. On success it
 * refreshes the host MoneyCenterMainActivity and replaces the container with a TixianSucFragment.
 */
package com.fentevio.songsong.ui.money_center;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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

/**
 * 给好友发红包：好友由参数 "data"(FriendBean) 传入，输入金额时按 getRedPacketTip 的档位显示提示语。
 * 红包版的 CreditSendFragment。
 */
public class HongbaoSendFragment extends BaseFragment {
    Button mHharge_btn;
    EditText mMoney_num;
    ImageView friend_img;
    TextView friend_name;
    /**
     * Recipient from the "data" argument; used for the header, the success text and the giveRed
     * target id.
     */
    FriendBean friendBean;

    private TextView mRed_tip_txt;
    /**
     * Tip tiers from getRedPacketTip; null until loaded.
     */
    List<RedTipBean> redTipBeans;

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.charge_btn:
                    sendRed();
                    break;

                default:
                    break;
            }
        }
    };


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hongbao_send, null);
        mHharge_btn = (Button) view.findViewById(R.id.charge_btn);
        mMoney_num = (EditText) view.findViewById(R.id.money_num);
        friend_img = (ImageView) view.findViewById(R.id.friend_img);
        friend_name = (TextView) view.findViewById(R.id.friend_name);
        mRed_tip_txt = (TextView) view.findViewById(R.id.red_tip_txt);
        mHharge_btn.setOnClickListener(onClickListener);

        // The argument must be a FriendBean, or this cast fails.
        friendBean = (FriendBean) getArguments().get("data");
        friend_name.setText(getFriendName());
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
                // Recomputed after every edit, so clearing the text also clears the tip.
                mRed_tip_txt.setText(getTip(s.toString().trim()));
            }
        });

        getRedTip();

        return view;
    }

    private String getFriendName() {
        if (TextUtils.isEmpty(friendBean.getFNickname())) {
            return friendBean.getfName();
        }
        return friendBean.getFNickname();
    }

    /**
     * 档位按升序：低于最低档取第一档文案，高于最高档取最后一档文案，其余取所在档（两端都含），落在档位间隙则无提示
     */
    private String getTip(String str) {
        if (TextUtils.isEmpty(str) || redTipBeans == null || redTipBeans.size() == 0) {
            return "";
        }
        float send_num;
        try {
            // Text such as "1.2.3" is rejected here and gives no tip instead of an exception.
            send_num = Float.valueOf(str);
        } catch (NumberFormatException e) {
            return "";
        }
        // With tiers 1–10 and 20–50: 0.5 gets the first tier's text, 60 the last tier's, 25 the
        // second tier's, and 15 falls in the gap and gets no tip.
        RedTipBean lowest = redTipBeans.get(0);
        RedTipBean highest = redTipBeans.get(redTipBeans.size() - 1);
        if (send_num < lowest.getLow()) {
            return lowest.getContent();
        }
        if (send_num > highest.getHigh()) {
            return highest.getContent();
        }
        for (RedTipBean redTipBean : redTipBeans) {
            if (send_num >= redTipBean.getLow() && send_num <= redTipBean.getHigh()) {
                return redTipBean.getContent();
            }
        }
        return "";
    }

    /**
     * 读取红包提示档位，加载前不显示提示
     */
    private void getRedTip() {
        SaDataProccessHandler<Void, Void, List<RedTipBean>> dataVerHandler = new SaDataProccessHandler<Void, Void, List<RedTipBean>>((BaseFragmentActivity) this.getActivity()) {
            @Override
            public void onSuccess(List<RedTipBean> data) {
                redTipBeans = data;
                // Recomputes for any amount typed before the tiers arrived, which until now showed
                // an empty tip.
                mRed_tip_txt.setText(getTip(mMoney_num.getText().toString().trim()));
            }
        };
        SongSongService.getInstance().getRedPacketTip(dataVerHandler);
    }


    /**
     * 检查金额后调用 giveRed，成功后刷新余额并显示成功页(type 1005)
     */
    public void sendRed() {
        // The trimmed text, not the parsed float, is what giveRed receives and what the success
        // message quotes.
        final String num = mMoney_num.getText().toString().trim();

        if (TextUtils.isEmpty(num)) {
            Toast.makeText(getActivity(), "请输入红包金额", Toast.LENGTH_SHORT).show();
            return;
        }
        float money;
        try {
            money = Float.valueOf(num);
        } catch (NumberFormatException e) {
            Toast.makeText(getActivity(), "请输入正确的红包金额", Toast.LENGTH_SHORT).show();
            return;
        }
        if (money <= 0) {
            Toast.makeText(getActivity(), "请输入正确的红包金额", Toast.LENGTH_SHORT).show();
            return;
        }
        // The balance check runs only when member info is loaded; an amount equal to the balance
        // passes.
        if (ApplicationData.mSsMemberInfo != null && money > ApplicationData.mSsMemberInfo.getRedpacket()) {
            Toast.makeText(getActivity(), "红包余额不足", Toast.LENGTH_SHORT).show();
            return;
        }
        SaDataProccessHandler<Void, Void, WealthRecordBean> dataVerHandler = new SaDataProccessHandler<Void, Void, WealthRecordBean>((BaseFragmentActivity) this.getActivity()) {
            @Override
            public void onSuccess(WealthRecordBean data) {
                ((MoneyCenterMainActivity) HongbaoSendFragment.this.getActivity()).refresh();
                FragmentTransaction fragmentTransaction = HongbaoSendFragment.this.getFragmentManager().beginTransaction();
                TixianSucFragment tixianSucFragment = new TixianSucFragment();
                Bundle bundle = new Bundle();
                bundle.putInt(TixianSucFragment.MSG_TYPE, TixianSucFragment.MSG_TYPE_HB_SEND);
                // 红包可有小数，记录里的 numerical 是整数，所以显示输入的金额
                bundle.putString(TixianSucFragment.MSG_CONTENT, "您已成功发送" + num + "元红包至" + getFriendName());
                tixianSucFragment.setArguments(bundle);
                // Replacing the container swaps this form out for the success message.
                fragmentTransaction.replace(R.id.money_container, tixianSucFragment);
                fragmentTransaction.commit();
            }
        };
        SongSongService.getInstance().giveRed(ApplicationData.mSsMemberInfo.getId(), friendBean.getFId(), num, dataVerHandler);
    }


}
