/*
 * Entry page of the red-packet tab, with two buttons. Charge swaps in HongbaoChargeFragment, while
 * send first opens ChooseFriendActivity for a result. When that activity returns RESULT_OK with a
 * FriendBean under "friend", onActivityResult hands it as the "data" argument to a new
 * HongbaoSendFragment, which replaces this page in money_container.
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

public class HBMainFragment extends BaseFragment {

    private Button   mCharge_btn, mSend_btn;

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A transaction is begun on every click, but it is only committed on the charge path.
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            switch (v.getId()) {
                case R.id.send_btn:
                    Intent intent = new Intent(getActivity(), ChooseFriendActivity.class);
                    // Started from the fragment, so the result comes back to this fragment's
                    // onActivityResult with request code 1001.
                    startActivityForResult(intent, 1001);

                    break;
                case R.id.charge_btn://充值
                    //转向红包充值页面
                    fragmentTransaction.replace(R.id.money_container, new HongbaoChargeFragment());
                    fragmentTransaction.commit();

                    break;


                default:
                    break;
            }
        }
    };


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hongbao_main_fragment, null);
        mCharge_btn = (Button) view.findViewById(R.id.charge_btn);
        mSend_btn = (Button) view.findViewById(R.id.send_btn);
        mSend_btn.setOnClickListener(onClickListener);
        mCharge_btn.setOnClickListener(onClickListener);
        return view;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and RESULT_OK must match; a cancelled pick leaves this page in
        // place.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            // The picked friend is forwarded unchanged as the send page's "data" argument.
            FriendBean friendBean = (FriendBean) data.getSerializableExtra("friend");
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            HongbaoSendFragment hongbaoSendFragment = new HongbaoSendFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", friendBean);
            hongbaoSendFragment.setArguments(bundle);
            fragmentTransaction.replace(R.id.money_container, hongbaoSendFragment);
            fragmentTransaction.commit();
        }
    }


}
