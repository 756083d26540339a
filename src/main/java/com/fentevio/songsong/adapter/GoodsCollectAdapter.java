/*
 * Backs a two-column grid in which each row shows up to two gift items. setData folds the flat
 * SsGiftInfo list into GoodsPairBean rows and notifies the view. getCount and getItem read those
 * rows, and getView binds one row into a recycled layout held by a ViewHolder. Each cell's button
 * opens CollectInvateMoreActivity with that item's order id.
 */
package com.fentevio.songsong.adapter;

import android.content.Intent;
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
import com.fentevio.songsong.ui.mall.CollectInvateMoreActivity;
import com.fentevio.songsong.utility.CommonUtility;
import com.fentevio.songsong.utility.ImageLoaderUtility;

import java.util.ArrayList;
import java.util.List;

public class GoodsCollectAdapter extends BaseAdapter {

	/**
	 * Row pairs built by setData; it is null rather than empty when there is no data, and getCount
	 * turns that into zero rows.
	 */
	List<GoodsPairBean> resources;
	/**
	 * Items per row; the pairing loop indexes the source list as i * column and i * column + 1.
	 */
	public static final int column = 2;

	public void setData(List<SsGiftInfo> resource) {
		if (resource == null || resource.size() == 0) {
			this.resources = null;
		} else {
			this.resources = new ArrayList<GoodsPairBean>();

			// Rounding half the size gives the row count rounded up: 4 items give 2 rows, and 5
			// items give 2.5, rounded to 3.
			int rows = Math.round(resource.size() / (float) column);

			for (int i = 0; i < rows; i++) {
				GoodsPairBean goodsPairBean = new GoodsPairBean();
				goodsPairBean.setShopItemBean1(resource.get(i * column));
				// On the last row of an odd-length list only the first slot exists, so the pair is
				// added with an empty second slot and the loop stops; with 5 items, the third row
				// holds item index 4 alone.
				if (i == rows - 1 && resource.size() % 2 != 0) {
					this.resources.add(goodsPairBean);
					break;
				} else {
					goodsPairBean.setShopItemBean2(resource
							.get(i * column + 1));
				}
				this.resources.add(goodsPairBean);
			}
		}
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
		ViewHolder viewHolder;
		// A new view is inflated and its children are looked up only once; reused views fetch the
		// same holder from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.grid_item_shouli, null);
			viewHolder = new ViewHolder();
			viewHolder.mGoods1 = (LinearLayout) convertView
					.findViewById(R.id.goods1);
			viewHolder.mImage = (ImageView) convertView
					.findViewById(R.id.image);
			viewHolder.mContent = (TextView) convertView
					.findViewById(R.id.content);
			viewHolder.mGoods2 = (LinearLayout) convertView
					.findViewById(R.id.goods2);
			viewHolder.mImage2 = (ImageView) convertView
					.findViewById(R.id.image2);
			viewHolder.mContent2 = (TextView) convertView
					.findViewById(R.id.content2);
			viewHolder.mPrice1 = (TextView) convertView
					.findViewById(R.id.price1);
			viewHolder.mPrice2 = (TextView) convertView
					.findViewById(R.id.price2);
			viewHolder.mFav_txt1 = (TextView) convertView
					.findViewById(R.id.fav_txt1);
			viewHolder.mFav_txt2 = (TextView) convertView
					.findViewById(R.id.fav_txt2);
			viewHolder.mGet_btn1 = (TextView) convertView
					.findViewById(R.id.get_btn1);
			viewHolder.mGet_btn2 = (TextView) convertView
					.findViewById(R.id.get_btn2);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		GoodsPairBean goodsPairBean = resources.get(position);

		final SsGiftInfo bean1 = goodsPairBean.getShopItemBean1();
		final SsGiftInfo bean2 = goodsPairBean.getShopItemBean2();

		// Both price labels are hidden on every bind, although their text is still filled in
		// below.
		viewHolder.mPrice1.setVisibility(View.GONE);
		viewHolder.mPrice2.setVisibility(View.GONE);
		ImageLoaderUtility.displayImage(parent.getContext(), bean1.getIcon(),
				viewHolder.mImage);
		viewHolder.mContent.setText(bean1.getName());
		viewHolder.mPrice1.setText(CommonUtility.twoPlaces(bean1.getPrice()));
		viewHolder.mFav_txt1.setText(bean1.getCollectCount() + "");
		// An odd list's last row has no second item, so that cell is made INVISIBLE rather than
		// GONE, which keeps its space and leaves the first cell at its column width; a reused view
		// is set VISIBLE again when its row has a second item.
		if (bean2 == null) {
			viewHolder.mGoods2.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.mGoods2.setVisibility(View.VISIBLE);
			ImageLoaderUtility.displayImage(parent.getContext(),
					bean2.getIcon(), viewHolder.mImage2);
			viewHolder.mContent2.setText(bean2.getName());
			viewHolder.mPrice2
					.setText(CommonUtility.twoPlaces(bean2.getPrice()));
			viewHolder.mFav_txt2.setText(bean2.getCollectCount() + "");

		}
		viewHolder.mGet_btn1.setText("详情");
		viewHolder.mGet_btn2.setText("详情");

		// Listeners are replaced on every bind, so a recycled view opens the order of the row it
		// currently shows; bean1 and bean2 are final so the anonymous listeners can capture them.
		viewHolder.mGet_btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(parent.getContext(),
						CollectInvateMoreActivity.class);
				intent.putExtra("orderId", bean1.getOrderId());
				parent.getContext().startActivity(intent);
			}
		});
		viewHolder.mGet_btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(parent.getContext(),
						CollectInvateMoreActivity.class);
				intent.putExtra("orderId", bean2.getOrderId());
				parent.getContext().startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Caches the child views of one inflated row so that getView avoids repeated findViewById
	 * calls.
	 */
	class ViewHolder {
		private LinearLayout mGoods1;
		private ImageView mImage;
		private TextView mContent;
		private TextView mPrice1;
		private TextView mFav_txt1;
		private TextView mGet_btn1;
		private LinearLayout mGoods2;
		private ImageView mImage2;
		private TextView mContent2;
		private TextView mPrice2;
		private TextView mFav_txt2;
		private TextView mGet_btn2;
	}
}
