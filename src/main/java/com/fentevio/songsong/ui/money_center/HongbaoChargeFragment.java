/*
 * Lets the user pick a red-packet recharge package and pay for it. getRechargeType loads the
 * packages asynchronously, and setRechageType copies each package's recharge and present amounts
 * into the parallel arrays mPriceVal and mRedVal. The minus and plus buttons move mCurrentItem
 * through those arrays, updating the price, the bonus line and the total. The charge button sends
 * the selected SsRechargePresent to SSCoinRechargeActivity, and a RESULT_OK reply replaces this
 * page with a TixianSucFragment that shows the total.
 */
package com.fentevio.songsong.ui.money_center;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fentevio.songsong.R;
import com.fentevio.songsong.base.BaseFragment;
import com.fentevio.songsong.base.BaseFragmentActivity;
import com.fentevio.songsong.connect.SaDataProccessHandler;
import com.fentevio.songsong.entity.ApplicationData;
import com.fentevio.songsong.entity.SsRechargePresent;
import com.fentevio.songsong.profile.SSCoinRechargeActivity;
import com.fentevio.songsong.service.SongSongService;
import com.fentevio.songsong.utility.CommonUtility;

import java.util.List;

public class HongbaoChargeFragment extends BaseFragment {
    private TextView mViewTextView,mMoney_num;
    private TextView mReduceTextView;
    private TextView mAddTextView;
    /**
     * Index of the selected package, shared by both arrays and the package list; it starts at the
     * first package.
     */
    private int mCurrentItem = 0;
    private int[] mPriceVal;
    private TextView mElse_txt,mSonghb;
    private int [] mRedVal;
    Button mHharge_btn;
    private List<SsRechargePresent> mSsRechargePresentList;

    /**
     * Request code for the payment activity, matched in onActivityResult.
     */
    public static final int CHARGE_TAG = 10000;
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.price_reduce_textView:
                    // Needs no null check on the arrays: the index only rises above zero through
                    // the add branch, and that branch only runs once mPriceVal exists.
                    if (mCurrentItem > 0) {
                        mViewTextView.setText("" + mPriceVal[--mCurrentItem]);
                        mSonghb.setText("送" + mRedVal[mCurrentItem] + "元红包");
                        // The total is price plus bonus; for example, recharge 100 with present 10
                        // gives twoPlaces(110).
                        mMoney_num.setText(CommonUtility.twoPlaces(mPriceVal[mCurrentItem] + mRedVal[mCurrentItem]));
                    }

                    break;
                case R.id.price_add_textView:
                    // Before the packages load, mPriceVal is null and the button does nothing; at
                    // the last package the index stops, so with three packages it never passes 2.
                    if (mPriceVal != null && mCurrentItem < mPriceVal.length - 1) {
                        mViewTextView.setText("" + mPriceVal[++mCurrentItem]);
                        mSonghb.setText("送" + mRedVal[mCurrentItem] + "元红包");
                        mMoney_num.setText(CommonUtility.twoPlaces(mPriceVal[mCurrentItem] + mRedVal[mCurrentItem]));
                    }

                    break;
                case R.id.charge_btn://充值
                    if (mSsRechargePresentList != null && !mSsRechargePresentList.isEmpty()) {
                        // mCurrentItem was bounded by arrays sized from this same list, so it
                        // indexes a loaded package.
                        SsRechargePresent mSsRechargePresent = mSsRechargePresentList.get(mCurrentItem);
                        if (mSsRechargePresent != null) {
                            //转向充值页面
                            Intent intent = new Intent(getActivity(), SSCoinRechargeActivity.class);
                            // The whole package object travels as the "recharge" extra, so
                            // SsRechargePresent must be storable in an Intent.
                            intent.putExtra("recharge", mSsRechargePresent);
                            startActivityForResult(intent, CHARGE_TAG);


                        }
                    }

                    break;

                default:
                    break;
            }
        }
    };


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hongbao_charge, null);
        mHharge_btn = (Button) view.findViewById(R.id.charge_btn);
        mHharge_btn.setOnClickListener(onClickListener);

        mElse_txt = (TextView) view.findViewById(R.id.else_txt);
        mSonghb = (TextView) view.findViewById(R.id.songhb);
        mReduceTextView = (TextView) view.findViewById(R.id.price_reduce_textView);
        mReduceTextView.setOnClickListener(onClickListener);
        mAddTextView = (TextView) view.findViewById(R.id.price_add_textView);
        mAddTextView.setOnClickListener(onClickListener);
        mViewTextView = (TextView) view.findViewById(R.id.price_view_textView);
        mMoney_num = (TextView) view.findViewById(R.id.money_num);

        // The balance comes from the cached member info in ApplicationData and is read once, when
        // the view is created.
        mElse_txt.setText("当前红包余额" + ApplicationData.mSsMemberInfo.getRedpacket() + "元");

        getRechargeType();
        return view;
    }

    private void getRechargeType() {

        SaDataProccessHandler<Void, Void, List<SsRechargePresent>> dataVerHandler = new SaDataProccessHandler<Void, Void, List<SsRechargePresent>>((BaseFragmentActivity) this.getActivity()) {

            @Override
            public void onSuccess(List<SsRechargePresent> ssRecharges) {

                // Stores the list first, because setRechageType and the charge button both read
                // mSsRechargePresentList.
                mSsRechargePresentList = ssRecharges;
                setRechageType();
            }

        };
        SongSongService.getInstance().getRechargeType(dataVerHandler);
    }

    private void setRechageType() {
        // A null or empty reply leaves the arrays null, so the buttons stay inert and the labels
        // stay unchanged.
        if (mSsRechargePresentList != null && !mSsRechargePresentList.isEmpty()) {
            Log.e("mSsRec size", mSsRechargePresentList.size() + "   " + mSsRechargePresentList.get(0).getPresent());
            mPriceVal = new int[mSsRechargePresentList.size()];
            mRedVal = new int[mSsRechargePresentList.size()];

            for (int i = 0; i < mSsRechargePresentList.size(); i++) {
                mPriceVal[i] = mSsRechargePresentList.get(i).getRecharge();
                mRedVal[i] = mSsRechargePresentList.get(i).getPresent();
            }

            // Shows the package at mCurrentItem, which is 0 on a fresh fragment.
            mViewTextView.setText("" + mPriceVal[mCurrentItem]);
            mSonghb.setText("送" + mRedVal[mCurrentItem] + "元红包");
            mMoney_num.setText(CommonUtility.twoPlaces(mPriceVal[mCurrentItem] + mRedVal[mCurrentItem]));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == CHARGE_TAG) {
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            TixianSucFragment tixianSucFragment = new TixianSucFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("type", 1004);
            // The message reuses the total label, so it reports price plus bonus for the package
            // chosen when payment started, e.g. 110 for 100 plus 10.
            bundle.putString("content", "您已成功充值" + mMoney_num.getText() + "元红包");
            tixianSucFragment.setArguments(bundle);
            fragmentTransaction.replace(R.id.money_container, tixianSucFragment);
            fragmentTransaction.commit();
        }
    }
}
