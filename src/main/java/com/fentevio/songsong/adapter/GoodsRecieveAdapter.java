/*
 * Backs a two-column grid of received gifts. setData pairs the flat SsGiftInfo list into
 * GoodsPairBean rows, and getView binds each row through a recycled ViewHolder. Each cell's button
 * shows the item's status text and is enabled only for one status. Pressing it sends a broadcast
 * through CommonBroadcast instead of opening a screen, and the broadcast does not say which item
 * was pressed.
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
import com.fentevio.songsong.broadcast.CommonBroadcast;
import com.fentevio.songsong.entity.GoodsPairBean;
import com.fentevio.songsong.entity.SsGiftInfo;
import com.fentevio.songsong.utility.CommonUtility;
import com.fentevio.songsong.utility.ImageLoaderUtility;

import java.util.ArrayList;
import java.util.List;

public class GoodsRecieveAdapter extends BaseAdapter {

	/**
	 * Row pairs from setData; it is null when there is no data, which getCount reports as zero
	 * rows.
	 */
	List<GoodsPairBean> resources;
	public static final int column = 2;

	public void setData(List<SsGiftInfo> resource) {
		if (resource == null || resource.size() == 0) {
			this.resources = null;
		} else {
			this.resources = new ArrayList<GoodsPairBean>();

			// The row count is half the item count rounded up: 3 items give 1.5, rounded to 2
			// rows.
			int rows = Math.round(resource.size() / (float) column);

			for (int i = 0; i < rows; i++) {
				GoodsPairBean goodsPairBean = new GoodsPairBean();
				goodsPairBean.setShopItemBean1(resource.get(i * column));
				// The final row of an odd list gets only its first item, is added here, and ends
				// the loop; with 3 items the second row holds item index 2 alone.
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
		// Inflation and view lookups happen once per new view; recycled views reuse the holder
		// stored in the tag.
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

		SsGiftInfo bean1 = goodsPairBean.getShopItemBean1();
		SsGiftInfo bean2 = goodsPairBean.getShopItemBean2();
		// Prices are hidden on every bind; their text is still set below.
		viewHolder.mPrice1.setVisibility(View.GONE);
		viewHolder.mPrice2.setVisibility(View.GONE);
		ImageLoaderUtility.displayImage(parent.getContext(), bean1.getIcon(),
				viewHolder.mImage);
		viewHolder.mContent.setText(bean1.getName());
		viewHolder.mPrice1.setText(CommonUtility.twoPlaces(bean1.getPrice()));
		viewHolder.mFav_txt1.setText(bean1.getCollectCount() + "");
		// The button label is the item's status string, which also decides below whether the
		// button is enabled.
		viewHolder.mGet_btn1.setText(bean1.getGiftTypeStr());
		// Only "待领取" enables the button; every other status disables it, so a recycled view
		// never keeps the enabled state of its previous row.
		if (bean1.getGiftTypeStr().equals("待领取")) {
			viewHolder.mGet_btn1.setEnabled(true);
		} else {
			viewHolder.mGet_btn1.setEnabled(false);
		}
		// A missing second item leaves that cell INVISIBLE so its space stays reserved; a reused
		// view is made VISIBLE again for full rows.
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
			viewHolder.mGet_btn2.setText(bean2.getGiftTypeStr());
			if (bean2.getGiftTypeStr().equals("待领取")) {
				viewHolder.mGet_btn2.setEnabled(true);
			} else {
				viewHolder.mGet_btn2.setEnabled(false);
			}
		}

		// Both buttons share one listener, so either button sends the same broadcast; disabled
		// buttons do not deliver clicks.
		viewHolder.mGet_btn1.setOnClickListener(onClickListener);
		viewHolder.mGet_btn2.setOnClickListener(onClickListener);
		return convertView;
	}

	/**
	 * Sends a broadcast with action "Broadcast_SongSong" and the extras Broadcast_SongSong_Type =
	 * 2 and choose = 1; the pressed view supplies the context.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("Broadcast_SongSong_Type", 2);
			intent.setAction("Broadcast_SongSong");
			intent.putExtra("choose", 1);
			CommonBroadcast.sendBroadcast(v.getContext(), intent);
		}
	};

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
