/*
 * Backs a two-column grid of gift items with prices. setData pairs the flat SsGiftInfo list into
 * GoodsPairBean rows and refreshes the view. getView binds each row into a recycled layout through
 * a ViewHolder, sizing both images from the screen width only when the layout is first inflated.
 * Tapping a cell opens GiftDetailActivity with a detail-page URL built from
 * ServiceAPI.WEB_API_PAGE and the item's id.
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
import com.fentevio.songsong.allwebview.GiftDetailActivity;
import com.fentevio.songsong.entity.GoodsPairBean;
import com.fentevio.songsong.entity.SsGiftInfo;
import com.fentevio.songsong.service.ServiceAPI;
import com.fentevio.songsong.utility.CommonUtility;
import com.fentevio.songsong.utility.DisplayUtil;
import com.fentevio.songsong.utility.ImageLoaderUtility;

import java.util.ArrayList;
import java.util.List;

public class GoodsGridAdapter extends BaseAdapter {

	/**
	 * Row pairs from setData; it is null when setData got no items, and getCount then reports zero
	 * rows.
	 */
	List<GoodsPairBean> resources;
	public static final int column = 2;

	public void setData(List<SsGiftInfo> resource) {
		if (resource == null || resource.size() == 0) {
			this.resources = null;
		} else {
			this.resources = new ArrayList<GoodsPairBean>();

			// The row count is half the item count rounded up: 6 items give 3 rows, and 7 items
			// give 3.5, rounded to 4.
			int rows = Math.round(resource.size() / (float) column);

			for (int i = 0; i < rows; i++) {
				GoodsPairBean goodsPairBean = new GoodsPairBean();
				goodsPairBean.setShopItemBean1(resource.get(i * column));
				// The last row of an odd list holds only its first item; it is added before the
				// break so the add after the else branch does not run twice.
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
		// All rows share id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.grid_item_xinyuan, null);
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

			// -----------动态显示
			LinearLayout.LayoutParams ggg1 = (LinearLayout.LayoutParams) viewHolder.mImage
					.getLayoutParams();
			LinearLayout.LayoutParams ggg2 = (LinearLayout.LayoutParams) viewHolder.mImage2
					.getLayoutParams();
			// The image height equals the width of one column: the screen width minus a 40 dp
			// total margin, split in two. For a 1080 px wide screen where 40 dp converts to 120
			// px, each image is (1080 - 120) / 2 = 480 px tall.
			int screen_wid = DisplayUtil
					.getScreenMetrics(parent.getContext()).x;
			int blank_wid = DisplayUtil.dip2px(parent.getContext(), 40);
			int request_w = (screen_wid - blank_wid) / 2;
			ggg1.height = request_w;
			ggg2.height = request_w;

			// This sizing runs only when the view is inflated; recycled views keep the layout
			// params set here.
			viewHolder.mImage.setLayoutParams(ggg1);
			viewHolder.mImage2.setLayoutParams(ggg2);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		GoodsPairBean goodsPairBean = resources.get(position);

		final SsGiftInfo bean1 = goodsPairBean.getShopItemBean1();
		final SsGiftInfo  bean2 = goodsPairBean.getShopItemBean2();
		ImageLoaderUtility.displayImage(parent.getContext(), bean1.getIcon(),
				viewHolder.mImage);
		viewHolder.mContent.setText(bean1.getName());
		// The price is shown as the rmb string resource followed by the value formatted by
		// twoPlaces.
		viewHolder.mPrice1.setText(parent.getContext().getResources()
				.getString(R.string.rmb)
				+ CommonUtility.twoPlaces(bean1.getPrice()));
		viewHolder.mFav_txt1.setText(bean1.getCollectCount() + "");
		// With no second item the cell is made INVISIBLE, which keeps its grid space; a reused
		// view is made VISIBLE again when the row has a second item.
		if (bean2 == null) {
			viewHolder.mGoods2.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.mGoods2.setVisibility(View.VISIBLE);
			ImageLoaderUtility.displayImage(parent.getContext(),
					bean2.getIcon(), viewHolder.mImage2);
			viewHolder.mContent2.setText(bean2.getName());
			viewHolder.mPrice2.setText(parent.getContext().getResources()
					.getString(R.string.rmb)
					+ CommonUtility.twoPlaces(bean2.getPrice()));
			viewHolder.mFav_txt2.setText(bean2.getCollectCount() + "");

		}
		// The whole cell is clickable, and the listener is replaced on every bind so it captures
		// the item this row now shows.
		viewHolder.mGoods1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A giftId of 0 falls back to the item's own id, so giftId 0 and id 57 give
				// WEB_API_PAGE + "/secondSs-giftDetail?id=57"; the URL is passed under the extra
				// key "figtUrl".
				String figtUrl = ServiceAPI.WEB_API_PAGE+ "/secondSs-giftDetail"
						+ "?id="
						+ (bean1.getGiftId() == 0l ? bean1.getId() : bean1
								.getGiftId());
				Intent intent = new Intent(parent.getContext(), GiftDetailActivity.class);
				intent.putExtra("figtUrl", figtUrl);
				parent.getContext().startActivity(intent);
			}
		});
		viewHolder.mGoods2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String figtUrl = ServiceAPI.WEB_API_PAGE+ "/secondSs-giftDetail"
						+ "?id="
						+ (bean2.getGiftId() == 0l ? bean2.getId() : bean2
								.getGiftId());
				Intent intent = new Intent(parent.getContext(), GiftDetailActivity.class);
				intent.putExtra("figtUrl", figtUrl);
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
		private LinearLayout mGoods2;
		private ImageView mImage2;
		private TextView mContent2;
		private TextView mPrice2;
		private TextView mFav_txt2;
	}

}
