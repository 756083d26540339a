/*
 * Entry fragment of the credit screen with two buttons. Charge swaps in CreditChargeFragment. Send
 * opens ChooseFriendActivity for a result; a chosen friend comes back under the "friend" extra and
 * is passed to CreditSendFragment as its "data" argument, matching how CreditCenterMainActivity
 * opens that fragment directly.
 */
package com.fentevio.songsong.ui.money_center;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.fentevio.songsong.R;
import com.fentevio.songsong.base.BaseFragment;
import com.fentevio.songsong.entity.FriendBean;
import com.fentevio.songsong.ui.person.ChooseFriendActivity;

/**
 * 积分首页
 */
public class CreditMainFragment extends BaseFragment
{

    private FriendBean friendBean;

    private Button mCharge_btn;

    private Button mSend_btn;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        View view = inflater.inflate(R.layout.credit_main_fragment, null);
        mCharge_btn = (Button) view.findViewById(R.id.charge_btn);
        mSend_btn = (Button) view.findViewById(R.id.send_btn);

        mSend_btn.setOnClickListener(onClickListener);
        mCharge_btn.setOnClickListener(onClickListener);
        return view;
    }

    View.OnClickListener onClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // A transaction is begun for every click; only the charge branch adds to it and
            // commits it.
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            switch (v.getId())
            {
                case R.id.send_btn:
                    Intent intent = new Intent(getActivity(), ChooseFriendActivity.class);
                    // Request code 1001 is matched in onActivityResult below; starting the
                    // activity from the fragment routes the result back here.
                    startActivityForResult(intent, 1001);
                    break;
                case R.id.charge_btn:
                    // Replaces this fragment in the host's container, so the charge screen takes
                    // its place.
                    fragmentTransaction.replace(R.id.money_container, new CreditChargeFragment());
                    fragmentTransaction.commit();
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick with request 1001 moves on; cancelling leaves this screen as it
        // is.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK)
        {
            // The friend is read from the "friend" extra and passed on under "data".
            FriendBean friendBean = (FriendBean) data.getSerializableExtra("friend");
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            CreditSendFragment creditSendFragment = new CreditSendFragment();

            Bundle bundle = new Bundle();
            bundle.putSerializable("data", friendBean);
            creditSendFragment.setArguments(bundle);

            fragmentTransaction.replace(R.id.money_container, creditSendFragment);
            fragmentTransaction.commit();
        }

    }
}
