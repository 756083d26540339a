/*
 * Hosts four ranking fragments (week, month, year and all-time) in one container, switched by a
 * radio group. The week fragment is placed when the view is created. The others are created only
 * when their button is first checked. After that, switching hides every fragment that exists and
 * shows or adds the chosen one, all in a single child transaction, so each fragment keeps its
 * state instead of being rebuilt.
 */
package com.fentevio.songsong.ui.mall;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.fentevio.songsong.R;
import com.fentevio.songsong.base.BaseFragment;
import com.fentevio.songsong.utility.FragmentAnimateUtil;

public class NewMallFragment extends BaseFragment {

    /**
     * The radio group's checked id picks which fragment is visible.
     */
    private RadioGroup mContainerRadioGroup;

    /**
     * Each fragment field stays null until its first selection, and is then reused on every later
     * switch.
     */
    private WeekHotFragment weekHotFragment;
    private MonthHotFragment monthHotFragment;
    private YearHotFragment yearHotFragment;
    private AllHotFragment allHotFragment;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("NewMallFragment", "onCreateView");
        View view = inflater.inflate(R.layout.fragment_mall_new, container, false);
        mContainerRadioGroup = (RadioGroup) view.findViewById(R.id.container_radiogroup);
        mContainerRadioGroup.setOnCheckedChangeListener(onCheckedChangeListener);

        if (weekHotFragment == null) {
            weekHotFragment = new WeekHotFragment();
        }
        FragmentAnimateUtil.addToNext(getChildFragmentManager(), R.id.mcontainer, weekHotFragment, false);
        return view;
    }

    /**
     * Hiding first guarantees that only the selected fragment is visible after the commit.
     */
    RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            hideFragments(transaction);
            // A fragment is added the first time its button is picked and only shown after that.
            // An id not in the switch leaves all fragments hidden.
            switch (checkedId){
                case R.id.mall_week_button:
                    if (weekHotFragment == null) {
                        weekHotFragment = new WeekHotFragment();
                        transaction.add(R.id.mcontainer, weekHotFragment);
                    } else {
                        transaction.show(weekHotFragment);
                    }
                    break;
                case R.id.mall_month_button:
                    if (monthHotFragment == null) {
                        monthHotFragment = new MonthHotFragment();
                        transaction.add(R.id.mcontainer, monthHotFragment);
                    } else {
                        transaction.show(monthHotFragment);
                    }
                    break;
                case R.id.mall_year_button:
                    if (yearHotFragment == null) {
                        yearHotFragment = new YearHotFragment();
                        transaction.add(R.id.mcontainer, yearHotFragment);
                    } else {
                        transaction.show(yearHotFragment);
                    }
                    break;
                case R.id.mall_all_button:
                    if (allHotFragment == null) {
                        allHotFragment = new AllHotFragment();
                        transaction.add(R.id.mcontainer, allHotFragment);
                    } else {
                        transaction.show(allHotFragment);
                    }
                    break;
            }
            // One commit applies the hides and the show or add together.
            transaction.commit();
        }
    };

    /**
     * Skips null fields, so only fragments that have already been created get hidden.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (weekHotFragment != null) {
            transaction.hide(weekHotFragment);
        }
        if (monthHotFragment != null) {
            transaction.hide(monthHotFragment);
        }
        if (yearHotFragment != null) {
            transaction.hide(yearHotFragment);
        }
        if (allHotFragment != null) {
            transaction.hide(allHotFragment);
        }
    }

}
