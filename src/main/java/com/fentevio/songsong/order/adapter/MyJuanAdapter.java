/*
 * Feeds a list of SsGiftInfo rows into a list view, one row per list element, showing each item's
 * price, its full threshold and its name. The constructor takes the amount that each item's
 * threshold is compared with, and it resolves the two colours once. getView picks red or gray for
 * each row from that comparison. Rows are recycled through a Holder kept in the view's tag, so
 * view lookups happen only when a row is first inflated.
 */
package com.fentevio.songsong.order.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentevio.songsong.R;
import com.fentevio.songsong.entity.SsGiftInfo;

import java.util.List;

public class MyJuanAdapter extends BaseAdapter{
    private Context mContext;

    private List<SsGiftInfo> mGiftInfoList;
        /**
         * Fixed at construction and compared with every row's full value. There is no setter, so a
         * different amount needs a new adapter.
         */
        private double mGiftinfoPrice;
        private ColorStateList mRedColor;
        private ColorStateList mGrayColor;
        
            public MyJuanAdapter(Context context, List<SsGiftInfo> giftInfoList, double giftinfoPrice) {
                mContext = context;
                mGiftInfoList = giftInfoList;
                mGiftinfoPrice = giftinfoPrice;
                // Resolved once here rather than for each row in getView.
                mRedColor = mContext.getResources().getColorStateList(R.color.dwtedx_title_bar_bg);
                mGrayColor = mContext.getResources().getColorStateList(R.color.dwtedx_body_tip_color);
            }
        
            @Override
            public int getCount() {
                return mGiftInfoList.size();
             }
        
            @Override
             public Object getItem(int position) {
                return mGiftInfoList.get(position);
             }
        
            @Override
             public long getItemId(int position) {
                // The id is just the position, so an item's id changes when the list is reordered.
                return position;
             }
        
            @Override
             public View getView(int position, View convertView, ViewGroup parent) {
                final Holder holder;
                // A null convertView means there is no row to recycle, so one is inflated and its
                // three TextViews are cached in a Holder. Otherwise the Holder stored in the tag
                // is reused.
                if (convertView == null) {
                    holder = new Holder();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.my_juan_item, parent, false);
                    holder.mJuanAccount = (TextView) convertView.findViewById(R.id.my_juan_account);
                    holder.mJuanScope = (TextView) convertView.findViewById(R.id.my_juan_scope);
                    holder.mNameView = (TextView) convertView.findViewById(R.id.my_juan_name);
                    convertView.setTag(holder);
                } else {
                    holder = (Holder) convertView.getTag();
                }
        
                SsGiftInfo giftInfo = mGiftInfoList.get(position);

                // The int cast drops the fraction: a price of 9.9 shows as the rmb string followed
                // by 9.
                holder.mJuanAccount.setText(mContext.getString(R.string.rmb)+ (int)giftInfo.getPrice());
                // The comparison is inclusive, so a threshold equal to the price gets red (full 100,
                // price 100). Both branches set a colour because a recycled row keeps its previous
                // one.
                if (giftInfo.getFull()<=mGiftinfoPrice) {
                    holder.mJuanAccount.setTextColor(mRedColor);
                 } else {
                    holder.mJuanAccount.setTextColor(mGrayColor);
                 }
                // The threshold is truncated the same way, so a full value of 99.5 shows as 99.
                holder.mJuanScope.setText("满"+(int)giftInfo.getFull()+"可用");
                holder.mNameView.setText(giftInfo.getName());
        
                return convertView;
             }
        
            class Holder {
                public TextView mJuanAccount;// 金额
                public TextView mJuanScope;// 可用范围
                public TextView mNameView;// name
            }

}
