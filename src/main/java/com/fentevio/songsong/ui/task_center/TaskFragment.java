/*
 * Builds the task tab view: it inflates the layout, shows the sign-in button and opens
 * SignActivity when the button is tapped. The task list view is looked up, but nothing is set on
 * it here.
 */
package com.fentevio.songsong.ui.task_center;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.fentevio.songsong.R;
import com.fentevio.songsong.base.BaseFragment;

public class TaskFragment extends BaseFragment {

    ListView task_list;
    Button mGo_sign;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, layout params declared on the XML root are not applied from the
        // container.
        View view = inflater.inflate(R.layout.taskfragment_layout, null);
        mGo_sign = (Button) view.findViewById(R.id.go_sign);
        task_list = (ListView) view.findViewById(R.id.task_list);

        // Forces the button visible whatever visibility the layout XML gives it.
        mGo_sign.setVisibility(View.VISIBLE);

        mGo_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SignActivity.class);
                startActivity(intent);
            }
        });
        return view;
    }
}
