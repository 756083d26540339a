/*
 * Shows the withdrawal screen for the coin balance: the bound Alipay account, the current balance,
 * an amount field, and links to account binding and to the withdrawal history. onResume fills the
 * account and balance from the shared ApplicationData.mSsMemberInfo each time the page returns.
 * Pressing the withdraw button checks the amount against that cached balance and sends the
 * request. On success it swaps this fragment for TixianSucFragment in the money_container view and
 * reloads member info so the host activity can refresh.
 */
package com.fentevio.songsong.ui.money_center;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fentevio.songsong.R;
import com.fentevio.songsong.base.BaseFragment;
import com.fentevio.songsong.base.BaseFragmentActivity;
import com.fentevio.songsong.common.StaticMethod;
import com.fentevio.songsong.connect.SaDataProccessHandler;
import com.fentevio.songsong.entity.ApplicationData;
import com.fentevio.songsong.entity.SsMemberInfo;
import com.fentevio.songsong.service.SongSongService;
import com.fentevio.songsong.ui.person.AliPayBoundActivity;
import com.fentevio.songsong.utility.CommonUtility;

public class SSBMainFragment extends BaseFragment {
    private EditText mMoney_num;

    private Button mGetmoney_btn;

    private TextView mAlipay_account;

    private TextView mAlipay_account_name;

    private TextView mHistory_txt;

    private TextView mNo_alipay_account,mElse_ssb_txt;
    TixianSucFragment tixianSucFragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout_ attributes from the XML are not applied
        // by the container.
        View view = inflater.inflate(R.layout.songb_layout, null);
        initView(view);
        return view;
    }
    @Override
    public void onResume() {
        super.onResume();

        // Runs on every return to the page, not only the first, so a binding made in
        // AliPayBoundActivity shows up without a reload. The account name is cleared when no
        // account is bound, and applyForRefund relies on that empty name to block withdrawals.
        if (!TextUtils.isEmpty(ApplicationData.mSsMemberInfo.getAlipayAccount())) {
            mAlipay_account.setText(ApplicationData.mSsMemberInfo.getAlipayAccount());
            mAlipay_account_name.setText(ApplicationData.mSsMemberInfo.getAccountName());
            // The link stays visible and clickable in both states and only its label changes. The
            // click handler opens the same binding screen either way.
            mNo_alipay_account.setVisibility(View.VISIBLE);
            mNo_alipay_account.setText("解除绑定");
            mNo_alipay_account.setClickable(true);
        } else {
            mAlipay_account_name.setText("");
            mAlipay_account.setText("请绑定支付宝账号");
            mNo_alipay_account.setVisibility(View.VISIBLE);
            mNo_alipay_account.setText("立即绑定");
            mNo_alipay_account.setClickable(true);
        }
        mElse_ssb_txt.setText("当前送送币余额" + ApplicationData.mSsMemberInfo.getCoin() + "元");
    }

    private void initView(View v) {
        mAlipay_account = (TextView) v.findViewById(R.id.alipay_account);
        mMoney_num = (EditText) v.findViewById(R.id.money_num);
        // StaticMethod.setPricePoint is applied to the amount field before any input, so its rule
        // holds for every value applyForRefund parses.
        StaticMethod.setPricePoint(mMoney_num);

        mGetmoney_btn = (Button) v.findViewById(R.id.getmoney_btn);
        mAlipay_account_name = (TextView) v.findViewById(R.id.alipay_account_name);
        mHistory_txt = (TextView) v.findViewById(R.id.history_txt);
        mNo_alipay_account = (TextView) v.findViewById(R.id.no_alipay_account);
        mElse_ssb_txt = (TextView) v.findViewById(R.id.else_ssb_txt);
        mGetmoney_btn.setOnClickListener(onClickListener);
        mHistory_txt.setOnClickListener(onClickListener);
        mNo_alipay_account.setOnClickListener(onClickListener);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves all three views, dispatched by view id; any other id is ignored.
            switch (v.getId()) {
                case R.id.no_alipay_account:
                    Intent intent1 = new Intent(getActivity(), AliPayBoundActivity.class);
                    startActivity(intent1);
                    break;
                case R.id.getmoney_btn:
                    applyForRefund();
                    break;
                case R.id.history_txt:
                    Intent intent = new Intent(getActivity(), TiXianListActivity.class);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Checks run in order, and the first failure shows a toast and stops: no bound account, empty
     * amount, amount above the cached balance, then an amount of zero. For example, with a balance
     * of 20, an input of 30 fails the third check and 12.5 passes all four. The typed text is sent
     * as is, and the cached balance changes only after the server confirms.
     */
    private void applyForRefund() {
        // Tests the displayed account name rather than the account itself, which works because
        // onResume blanks the name when nothing is bound.
        if (CommonUtility.isEmpty(mAlipay_account_name.getText().toString())) {
            Toast.makeText(getActivity(), "请绑定支付宝帐号", Toast.LENGTH_SHORT).show();
        } else if (CommonUtility.isEmpty(mMoney_num.getText().toString())) {
            Toast.makeText(getActivity(), R.string.profile_coin_withdraw_num_err, Toast.LENGTH_SHORT).show();
        } else if (Float.parseFloat(mMoney_num.getText().toString()) > ApplicationData.mSsMemberInfo.getCoin()) {
            Toast.makeText(getActivity(), R.string.profile_coin_withdraw_num_err1, Toast.LENGTH_SHORT).show();
        } else if (Float.parseFloat(mMoney_num.getText().toString()) == 0) {
            Toast.makeText(getActivity(), R.string.profile_coin_withdraw_num_err, Toast.LENGTH_SHORT).show();
        } else {

            // The local balance is stale after a withdrawal, so member info is fetched again
            // while the result page is shown.
            SaDataProccessHandler<Void, Void, Void> dataVerHandler =
                    new SaDataProccessHandler<Void, Void, Void>((BaseFragmentActivity) getActivity()) {
                        @Override
                        public void onSuccess(Void data) {
                            getSsMemberInfo();

                            FragmentTransaction fragmentTransaction=getFragmentManager().beginTransaction();
                            TixianSucFragment tixianSucFragment=new TixianSucFragment();
                            Bundle bundle= new Bundle();
                            bundle.putInt(TixianSucFragment.MSG_TYPE,TixianSucFragment.MSG_TYPE_SSB);
                            // The amount text is read again here, after the request returns, and
                            // formatted with CommonUtility.twoPlaces for the message. MSG_TYPE_SSB
                            // selects the button image and shows the tips in TixianSucFragment.
                            bundle.putString(TixianSucFragment.MSG_CONTENT,"您已完成提现金额"+ CommonUtility.twoPlaces(Float.valueOf(mMoney_num.getText().toString()))+"元");
                            tixianSucFragment.setArguments(bundle);
                            // Replaces whatever sits in money_container, so this form leaves the
                            // view. No back stack entry is added, so Back does not return to the
                            // form.
                            fragmentTransaction.replace(R.id.money_container,tixianSucFragment);
                            fragmentTransaction.commit();
                        }
                    };
            SongSongService.getInstance().applyForRefund(mMoney_num.getText().toString(), dataVerHandler);
        }
    }

    /**
     * Fetches fresh member info by the cached member's id. On success it replaces the shared
     * ApplicationData.mSsMemberInfo and calls refresh on the host, which must be a
     * MoneyCenterMainActivity for the cast to succeed.
     */
    private void getSsMemberInfo() {
        final MoneyCenterMainActivity activity = (MoneyCenterMainActivity) getActivity();
        SaDataProccessHandler<Void, Void, SsMemberInfo> dataVerHandler =
                new SaDataProccessHandler<Void, Void, SsMemberInfo>((BaseFragmentActivity) getActivity()) {
                    @Override
                    public void onSuccess(SsMemberInfo data) {
                        // When the response has no data, the cached member info is kept.
                        if(data!=null){
                            ApplicationData.mSsMemberInfo=data;
                            activity.refresh();
                        }
                    }
                };
        SongSongService.getInstance().getMemberInfo(ApplicationData.mSsMemberInfo.getId(), dataVerHandler);
    }
}
