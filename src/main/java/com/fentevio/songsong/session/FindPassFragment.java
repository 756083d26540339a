/*
 * Last step of password recovery: it reads the new password twice and checks it locally. It then
 * sends the phone number and SMS code stored on the host activity, together with the password, to
 * the service. On success it shows a toast and closes the host activity, which ends the flow.
 */
package com.fentevio.songsong.session;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.fentevio.songsong.R;
import com.fentevio.songsong.base.BaseFragment;
import com.fentevio.songsong.connect.SaDataProccessHandler;
import com.fentevio.songsong.service.SongSongService;
import com.fentevio.songsong.utility.CommonUtility;

public class FindPassFragment extends BaseFragment implements View.OnClickListener{
	private EditText mRePassView;
	private EditText mPassView;
	private Button mRegisterButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_findpass, container, false);
		mPassView = (EditText)view.findViewById(R.id.profile_pass_view);
		mRePassView = (EditText)view.findViewById(R.id.profile_repass_view);
		mRegisterButton = (Button)view.findViewById(R.id.profile_recode);
		mRegisterButton.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		FindPassActivity mFindPassActivity = (FindPassActivity)getActivity();
		String pass = mPassView.getText().toString();
		String repass = mRePassView.getText().toString();
		// Checks run in order and only the first failure is shown: empty password, then empty
		// confirmation, then mismatch; for example "abc" and "abd" pass both emptiness checks and
		// stop at the mismatch toast.
		switch(v.getId()){
		case R.id.profile_recode:
			if(CommonUtility.isEmpty(pass))
				Toast.makeText(mFindPassActivity, "亲，请设置密码！", Toast.LENGTH_SHORT).show();
			else if(CommonUtility.isEmpty(repass))
				Toast.makeText(mFindPassActivity, "亲，请确认密码！", Toast.LENGTH_SHORT).show();
			else if(!pass.equals(repass))
				Toast.makeText(mFindPassActivity, "亲，两次输入的密码不相同！", Toast.LENGTH_SHORT).show();
			else
				findPassWord(pass);
			break;
		}
	}
	
	
	private void findPassWord(String pass) {
		final FindPassActivity mFindPassActivity = (FindPassActivity)getActivity();
		// Only success is overridden here, and the handler is built with the host activity as its
		// context.
		SaDataProccessHandler<Void, Void, Void> dataVerHandler = new SaDataProccessHandler<Void, Void, Void>(mFindPassActivity) {
			@Override
			public void onSuccess(Void data) {
				Toast.makeText(FindPassFragment.this.getActivity(), "亲，密码找回成功！", Toast.LENGTH_SHORT).show();
				// Finishing the activity rather than removing this fragment closes all three steps
				// at once.
				FindPassFragment.this.getActivity().finish();
			}
		};
		// Mobile and code were set by the two earlier steps, so this call depends on those steps
		// having run first.
		SongSongService.getInstance().findPassWord(mFindPassActivity.getMobile(), mFindPassActivity.getMcode(),pass, dataVerHandler);	
	}
}
