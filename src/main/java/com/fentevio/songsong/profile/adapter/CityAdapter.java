/*
 * Binds a list of SysCityInfo records to list rows, showing each record's name in one text view.
 * Rows are reused through a Holder stored as the view's tag.
 */
package com.fentevio.songsong.profile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentevio.songsong.R;
import com.fentevio.songsong.entity.SysCityInfo;

import java.util.List;

public class CityAdapter extends BaseAdapter {

    /**
     * The caller's own list, stored without a copy; getCount and getView read it each time they
     * are called.
     */
    private List<SysCityInfo> mAddressInfoList;
    private Context mContext;

    public CityAdapter(Context context, List<SysCityInfo> productList) {
        this.mContext = context;
        this.mAddressInfoList = productList;
    }

    @Override
    public int getCount() {
        return mAddressInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return mAddressInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index serves as the id, so an id follows the position rather than the city if
        // the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;

        // A row is inflated only when no reused view is passed in. With attachToRoot false the
        // parent's layout params apply, but the row is not added to the parent here.
        if (convertView == null) {
            holder = new Holder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_city_item, parent, false);

            holder.mNameView = (TextView) convertView.findViewById(R.id.my_address_name);
            convertView.setTag(holder);
        } else {
            // A reused row carries its Holder in the tag, so the lookup by id is skipped.
            holder = (Holder) convertView.getTag();
        }

        SysCityInfo data = mAddressInfoList.get(position);


        holder.mNameView.setText(data.getName());
        return convertView;
    }

    class Holder {
        public TextView mNameView;
    }
}
