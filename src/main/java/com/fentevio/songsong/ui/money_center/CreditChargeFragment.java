/*
 * Lets the user pick an exchange amount from a fixed list with minus and plus controls and submit
 * it as a credit exchange. mCurrentItem indexes mPriceVal, and the view text always shows the
 * amount at that index. On success it asks the host CreditCenterMainActivity to refresh the
 * member's credit and replaces itself with the success fragment, passing a message built from the
 * amount in the response.
 */
package com.fentevio.songsong.ui.money_center;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.fentevio.songsong.R;
import com.fentevio.songsong.base.BaseFragment;
import com.fentevio.songsong.base.BaseFragmentActivity;
import com.fentevio.songsong.connect.SaDataProccessHandler;
import com.fentevio.songsong.entity.ApplicationData;
import com.fentevio.songsong.entity.SsMemberInfo;
import com.fentevio.songsong.entity.WealthRecordBean;
import com.fentevio.songsong.service.SongSongService;

/**
 * 积分兑换提现
 */
public class CreditChargeFragment extends BaseFragment
{
    /**
     * Submit button; its clicks go to the same listener as the minus and plus controls.
     */
    Button mHharge_btn;

    private TextView mReduceTextView;

    private TextView mAddTextView;

    private TextView mViewTextView;

    /**
     * Index into mPriceVal, starting at 0, so the first amount shown is 100.
     */
    private int mCurrentItem;

    //积分兑换（提现）金额
    private int[] mPriceVal = {100, 200, 300, 400, 500, 1000, 2000, 5000};

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        View view = inflater.inflate(R.layout.credit_charge, null);

        mHharge_btn = (Button) view.findViewById(R.id.charge_btn);
        mHharge_btn.setOnClickListener(onClickListener);

        mReduceTextView = (TextView) view.findViewById(R.id.price_reduce_textView);
        mReduceTextView.setOnClickListener(onClickListener);

        mAddTextView = (TextView) view.findViewById(R.id.price_add_textView);
        mAddTextView.setOnClickListener(onClickListener);

        mViewTextView = (TextView) view.findViewById(R.id.price_view_textView);
        // Shows index 0 to match mCurrentItem's starting value.
        mViewTextView.setText(mPriceVal[0] + "");

        return view;
    }

    View.OnClickListener onClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.price_reduce_textView:
                    // The guards keep the index within 0..7; pressing minus at 100 does nothing,
                    // and pressing plus at 2000 moves to 5000 and then stops.
                    if (mCurrentItem > 0)
                    {
                        // Pre-decrement changes the index before it is read, so the text shows the
                        // new amount.
                        mViewTextView.setText(mPriceVal[--mCurrentItem] + "");
                    }
                    break;
                case R.id.price_add_textView:
                    if (mCurrentItem < mPriceVal.length - 1)
                    {
                        mViewTextView.setText(mPriceVal[++mCurrentItem] + "");
                    }
                    break;
                case R.id.charge_btn:
                    integralExchange();
                    break;
                default:
                    break;
            }
        }
    };

    private void integralExchange()
    {
        // A request goes out only when the cached balance is above zero; otherwise a toast is
        // shown and nothing is sent.
        if (ApplicationData.mSsMemberInfo.getCredit() > 0)
        {
            // The handler casts the host to BaseFragmentActivity, and onSuccess casts it to
            // CreditCenterMainActivity, so this fragment must be hosted by that activity.
            SaDataProccessHandler<Void, Void, WealthRecordBean> dataVerHandler = new SaDataProccessHandler<Void, Void, WealthRecordBean>((BaseFragmentActivity) getActivity())
            {
                @Override
                public void onSuccess(WealthRecordBean data)
                {
                    ((CreditCenterMainActivity) getActivity()).refresh();

                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    TixianSucFragment tixianSucFragment = new TixianSucFragment();

                    Bundle bundle = new Bundle();
                    // Type 1001 and the content text are handed to TixianSucFragment as its
                    // arguments.
                    bundle.putInt("type", 1001);
                    // The yuan figure is the numerical value divided by 100 and truncated by the
                    // int cast, e.g. 250 credits gives 2.5, shown as 2.
                    bundle.putString("content", "您已将" + data.getNumerical() + "积分成功兑换" + (int) (data.getNumerical() / 100f) + "元红包");
                    tixianSucFragment.setArguments(bundle);

                    // Swaps the success screen into the host's container, replacing this fragment.
                    fragmentTransaction.replace(R.id.money_container, tixianSucFragment);
                    fragmentTransaction.commit();

                }
            };
            // Sends the amount at the current index as a string, e.g. index 5 sends "1000".
            SongSongService.getInstance().integralExchange("" + mPriceVal[mCurrentItem], dataVerHandler);
        }
        else
        {
            Toast.makeText(getActivity(), R.string.profile_credit_exchange_err1, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches member info and replaces the global record when the response is non-null, without
     * touching any view.
     */
    private void getSsMemberInfo()
    {

        SaDataProccessHandler<Void, Void, SsMemberInfo> dataVerHandler = new SaDataProccessHandler<Void, Void, SsMemberInfo>((BaseFragmentActivity) getActivity())
        {

            @Override
            public void onSuccess(SsMemberInfo data)
            {
                if (data != null)
                {
                    ApplicationData.mSsMemberInfo = data;
                }
            }

        };
        SongSongService.getInstance().getMemberInfo(ApplicationData.mSsMemberInfo.getId(), dataVerHandler);
    }
}
