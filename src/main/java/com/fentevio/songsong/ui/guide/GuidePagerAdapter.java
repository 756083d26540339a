/*
 * Serves the guide pages to a ViewPager from views that createViews inflates up front, one per
 * drawable id, and then reuses. instantiateItem sets the page image, attaches the cached view and
 * returns that view as the page key; on the last page it also shows two buttons. Both buttons open
 * HomeActivity, one adding goReg=true, and then finish the host, so the context must be an
 * Activity. countArray records which positions are attached, and instantiate_cut_p marks a
 * position that was attached again while still recorded, so that its next destroyItem is skipped.
 */
package com.fentevio.songsong.ui.guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentevio.songsong.HomeActivity;
import com.fentevio.songsong.R;

import java.util.ArrayList;
import java.util.List;

public class GuidePagerAdapter extends PagerAdapter {
    /**
     * Cached page views, indexed by position and reused on every instantiate.
     */
    List<View> views;
    private static final String TAG = "AdPagerAdapter";
    private int count;// 条目数
    int[] list;
    /**
     * -1 means no position is marked; it is set when instantiateItem meets a position that
     * countArray already holds.
     */
    private int instantiate_cut_p = -1;
    /**
     * Positions added by instantiateItem and removed by destroyItem.
     */
    private ArrayList<Integer> countArray = new ArrayList<>();
    /**
     * Cast to Activity in the last-page click handlers.
     */
    private Context context;

    public GuidePagerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Sets count from data.length and inflates one item view per entry, without a parent, so the
     * views can be attached later.
     */
    public void createViews(int[] data) {
        this.count = data.length;
        this.list = data;
        views = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            View itemView = View.inflate(context, R.layout.guide_item_layout, null);
            views.add(itemView);
        }
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Matches because instantiateItem returns the page view itself as its key.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // A position marked by instantiate_cut_p keeps its view and its countArray entry.
        if (instantiate_cut_p != position) {
            ((ViewPager) container).removeView(views.get(position));
            // The cast makes this remove the value position rather than the element at index
            // position.
            countArray.remove((Object) position);
        }
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int positon) {
        // A recorded position still has its cached view attached, so it is detached first; adding
        // a view that already has a parent would throw IllegalStateException.
        if (countArray.contains(positon)) {
            ((ViewPager) container).removeView(views.get(positon));
            instantiate_cut_p = positon;
        } else {
            countArray.add(positon);
        }
        final View view = views.get(positon);
        ImageView image = (ImageView) view.findViewById(R.id.image);
        // The drawable comes from the same index in the array given to createViews.
        image.setImageResource(list[positon]);
        ((ViewPager) container).addView(view);
        // Only the final page, count - 1, shows the enter and register buttons; the listeners are
        // set again each time that page is instantiated.
        if (positon == getCount() - 1) {
            TextView go = (TextView) view.findViewById(R.id.go);
            go.setVisibility(View.VISIBLE);
            go.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, HomeActivity.class);
                    context.startActivity(intent);
                    ((Activity) context).finish();
                }
            });
            TextView reg = (TextView) view.findViewById(R.id.reg);
            reg.setVisibility(View.VISIBLE);
            reg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, HomeActivity.class);
                    // This extra is the only difference from the enter button's intent.
                    intent.putExtra("goReg", true);
                    context.startActivity(intent);
                    ((Activity) context).finish();
                }
            });
        }
        return view;
    }

}
