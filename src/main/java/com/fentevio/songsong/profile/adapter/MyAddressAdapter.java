/*
 * Binds member addresses to list rows, each showing area plus address, contact name, mobile and a
 * default-address label. Taps on a row's edit view and on its default label go to the caller
 * through OnChooseDefaultCallback with the row position, so the caller handles editing and
 * changing the default. Binding a row whose record is the default also stores that record as JSON
 * through AddressSharePerference.
 */
package com.fentevio.songsong.profile.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fentevio.songsong.R;
import com.fentevio.songsong.entity.SsMemberAddressInfo;
import com.fentevio.songsong.utility.AddressSharePerference;

import java.util.List;

public class MyAddressAdapter extends BaseAdapter {

    private List<SsMemberAddressInfo> mAddressInfoList;
    private Context mContext;
    /**
     * May be null; both click handlers check it before calling.
     */
    OnChooseDefaultCallback onChooseDefaultCallback;

    public MyAddressAdapter(Context context, List<SsMemberAddressInfo> productList, OnChooseDefaultCallback onChooseDefaultCallback) {
        this.mContext = context;
        this.mAddressInfoList = productList;
        this.onChooseDefaultCallback = onChooseDefaultCallback;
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
        // The row index serves as the id, so an id follows the position rather than the address.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;

        // The view lookups below run only for a newly inflated row; reused rows get the same
        // Holder back from the tag.
        if (convertView == null) {
            holder = new Holder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.my_address_item, parent, false);

            holder.mNameView = (TextView) convertView.findViewById(R.id.my_address_name);
            holder.mIconView = (TextView) convertView.findViewById(R.id.my_address_choose);
            holder.mMyName = (TextView) convertView.findViewById(R.id.my_name);
            holder.mMyMobile = (TextView) convertView.findViewById(R.id.my_mobile);
            holder.mAddressEdit = convertView.findViewById(R.id.my_address_edit);
            holder.isDefault_txt = (TextView) convertView.findViewById(R.id.isdefault_txt);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        SsMemberAddressInfo data = mAddressInfoList.get(position);

        Log.e("111",String.valueOf(data.getArea()));
        Log.e("111",String.valueOf(data.getAddress()));
        // Area and address are joined with no separator and only the ends are trimmed, so area "A"
        // and address "B" show as "AB"; a null part is concatenated as the text "null".
        holder.mNameView.setText((data.getArea() + data.getAddress()).trim());
        holder.mMyName.setText(data.getName());
        holder.mMyMobile.setText(data.getMobile());
        // Listeners are set on every bind, not only on inflation, so a reused row reports its
        // current position rather than the one it was first built for.
        holder.mAddressEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onChooseDefaultCallback != null) {
                    onChooseDefaultCallback.onClick(position);
                }
            }
        });

        // The default row's label is disabled and reads "默认地址"; every other row's label is enabled
        // and offers to set it as the default.
        if (data.getIsDefault() == 1) {
            holder.isDefault_txt.setEnabled(false);
            holder.isDefault_txt.setText("默认地址");
        } else {
            holder.isDefault_txt.setEnabled(true);
            holder.isDefault_txt.setText("设为默认地址");
        }
        // Runs each time a default row is bound, including when rows are redrawn. The stored value
        // follows the last default row bound, so if more than one record is marked default, the
        // one drawn last is kept.
        if (data.getIsDefault() == 1){
            Log.e("add default",new Gson().toJson(data));
            AddressSharePerference.setAddress(parent.getContext(),new Gson().toJson(data));
        }
        // Tapping the default label calls onChoose, while tapping the edit view calls onClick;
        // both pass the same row position.
        holder.isDefault_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onChooseDefaultCallback != null) {
                    onChooseDefaultCallback.onChoose(position);
                }
            }
        });
        return convertView;
    }

    class Holder {
        public TextView mNameView;
        public TextView mIconView;
        public TextView mMyName;
        public TextView mMyMobile;
        public View mAddressEdit;
        private TextView isDefault_txt;
    }

    /**
     * Implemented by the hosting screen; both methods get the adapter position of the tapped row,
     * which indexes the list given to the constructor.
     */
    public interface OnChooseDefaultCallback {
        void onChoose(int position);
        void onClick(int position);
    }
}
