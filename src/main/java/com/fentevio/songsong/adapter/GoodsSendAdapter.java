/*
 * Shows gifts two per list row, with icon, name, collect count, formatted price and a receiver
 * label for each. setData packs the flat gift list into GoodsPairBean pairs and tells the view the
 * data changed. getView then binds one pair per row, using a ViewHolder kept in the row's tag so
 * the child lookups run only when a row is first inflated. When a pair has no second gift, the
 * right half of the row is hidden. With no data set, getCount reports zero rows.
 */
package com.fentevio.songsong.adapter;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentevio.songsong.R;
import com.fentevio.songsong.entity.GoodsPairBean;
import com.fentevio.songsong.entity.SsGiftInfo;
import com.fentevio.songsong.utility.CommonUtility;
import com.fentevio.songsong.utility.ImageLoaderUtility;

import java.util.ArrayList;
import java.util.List;

public class GoodsSendAdapter extends BaseAdapter{
	/**
	 * Index stride for the flat list in setData: pair i reads elements i * column and i * column +
	 * 1.
	 */
	public final static int column = 2;

	/**
	 * Null after setData gets a null or empty list; getCount turns that into zero rows.
	 */
	List<GoodsPairBean> resources;
	

	// Groups the gifts into rows of two; an odd last gift gets a row of its own.
	public void setData(List<SsGiftInfo> resources){
		if (resources == null || resources.size() == 0) {
			this.resources = null;
		} else {
			this.resources = new ArrayList<GoodsPairBean>();
			// Rounds half up, so 4 gifts give 2 rows and 5 gifts (2.5) give 3.
			int length = Math.round((float)resources.size()/2);
			for (int i = 0; i < length; i++) {
				GoodsPairBean pairBean = new GoodsPairBean();
				pairBean.setShopItemBean1(resources.get(i * column));
				// On the last pair of an odd-sized list only the first gift exists; stopping here
				// avoids reading past the end, e.g. 5 gifts, i = 2 reads index 4 only.
				if(i == length-1 && resources.size()%2 != 0){
					this.resources.add(pairBean);
					break;
				}
				pairBean.setShopItemBean2(resources.get(i * column + 1));
				this.resources.add(pairBean);
			}
		}
		// Runs in both branches, so clearing the data also empties the visible list.
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return resources == null ? 0 : resources.size();
	}

	@Override
	public Object getItem(int position) {
		return resources == null ? null : resources.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = (View) LayoutInflater.from(parent.getContext())
					.inflate(R.layout.grid_item_shouli, null);
			holder = new ViewHolder();
			holder.mGoods1 = (LinearLayout)convertView.findViewById(R.id.goods1);
			holder.mImage = (ImageView) convertView.findViewById(R.id.image);
			holder.mContent = (TextView) convertView.findViewById(R.id.content);
			holder.mGoods2 = (LinearLayout)convertView.findViewById(R.id.goods2);
			holder.mImage2 = (ImageView) convertView.findViewById(R.id.image2);
			holder.mContent2 = (TextView)convertView.findViewById(R.id.content2);

			holder.mFav_txt1 =(TextView) convertView.findViewById(R.id.fav_txt1);
			holder.mFav_txt2 =(TextView) convertView.findViewById(R.id.fav_txt2);
			holder.mTr_num1 = (TextView) convertView.findViewById(R.id.tr_num1);
			holder.mTr_num2 = (TextView) convertView.findViewById(R.id.tr_num2);
			holder.mGet_name1 = (TextView) convertView.findViewById(R.id.get_btn1);
			holder.mGet_name2 = (TextView) convertView.findViewById(R.id.get_btn2);
			holder.mPrice1 = (TextView) convertView.findViewById(R.id.price1);
			holder.mPrice2 = (TextView) convertView.findViewById(R.id.price2);
			holder.mTr_linear1 = (LinearLayout) convertView.findViewById(R.id.tr_linear1);
			holder.mTr_linear2 = (LinearLayout) convertView.findViewById(R.id.tr_linear2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Relies on getCount having returned a nonzero count, since resources is not null-checked
		// here.
		GoodsPairBean goodsPairBean = resources.get(position);
		final SsGiftInfo bean1 = goodsPairBean.getShopItemBean1();
		final SsGiftInfo bean2 = goodsPairBean.getShopItemBean2();
		// A recycled row keeps whatever state it was last given, so these defaults are set again
		// on every bind.
		holder.mPrice1.setVisibility(View.VISIBLE);
		holder.mPrice2.setVisibility(View.VISIBLE);
		
		holder.mGet_name1.setBackgroundColor(parent.getContext().getResources().getColor(R.color.transparent));
		holder.mGet_name2.setBackgroundColor(parent.getContext().getResources().getColor(R.color.transparent));
		holder.mGet_name1.setTextColor(parent.getContext().getResources().getColor(R.color.black));
		holder.mGet_name2.setTextColor(parent.getContext().getResources().getColor(R.color.black));
		holder.mGet_name1.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		holder.mGet_name2.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		holder.mGet_name1.setTextSize(12);
		holder.mGet_name2.setTextSize(12);
		
		
		ImageLoaderUtility.displayImage(parent.getContext(), bean1.getIcon(),
				holder.mImage);
		holder.mContent.setText(bean1.getName());
		// Concatenating with an empty string passes the count to setText as text.
		holder.mFav_txt1.setText(""+bean1.getCollectCount());
		holder.mPrice1.setText(CommonUtility.twoPlaces(bean1.getPrice()));
		// A fixed label precedes the receiver name.
		holder.mGet_name1.setText("收礼人："+bean1.getReceiver());

		// INVISIBLE rather than GONE keeps the empty half's space, so a lone gift stays at half
		// width.
		if(bean2 == null){
			holder.mGoods2.setVisibility(View.INVISIBLE);
		}else{
			holder.mGoods2.setVisibility(View.VISIBLE);
			ImageLoaderUtility.displayImage(parent.getContext(), bean2.getIcon(), holder.mImage2);
			holder.mContent2.setText(bean2.getName());
			holder.mFav_txt2.setText(""+bean2.getCollectCount());
			holder.mPrice2.setText(CommonUtility.twoPlaces(bean2.getPrice()));
			holder.mGet_name2.setText("收礼人："+bean2.getReceiver());
		}
		
		
		return convertView;
	}

	class ViewHolder {
		private ImageView mImage;
		private ImageView mImage2;
		private TextView mContent;
		private TextView mContent2;
		private LinearLayout mGoods1;
		private LinearLayout mGoods2;
		
		private TextView mFav_txt1;
		private TextView mFav_txt2;
		private TextView mTr_num1;
		private TextView mTr_num2;
		private TextView mGet_name1;
		private TextView mGet_name2;
		private TextView mPrice1;
		private TextView mPrice2;
		private LinearLayout mTr_linear1;
		private LinearLayout mTr_linear2;

	}

}
