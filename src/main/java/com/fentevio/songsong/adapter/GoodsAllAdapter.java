/*
 * Lays out a list of gift records as a two-column grid. setData folds the flat list into
 * GoodsPairBean rows, and getView binds each row's left gift and optional right gift into a
 * recycled ViewHolder. decideState turns each gift's buy type, order state and status text into
 * either an enabled action button or a disabled one. Button clicks lead to the three queryOrder
 * methods, which fetch the order through SongSongService and then open a payment, detail or
 * receiver screen, or to swichRecieve, which sends a broadcast. The query methods cast their
 * Context to BaseFragmentActivity, so the adapter must be used inside one.
 */
package com.fentevio.songsong.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fentevio.songsong.R;
import com.fentevio.songsong.allwebview.CommonWebActivity;
import com.fentevio.songsong.allwebview.GiftDetailActivity;
import com.fentevio.songsong.base.BaseFragmentActivity;
import com.fentevio.songsong.broadcast.CommonBroadcast;
import com.fentevio.songsong.connect.SaDataProccessHandler;
import com.fentevio.songsong.entity.ApplicationData;
import com.fentevio.songsong.entity.GoodsPairBean;
import com.fentevio.songsong.entity.SsGiftInfo;
import com.fentevio.songsong.entity.SsOrderInfo;
import com.fentevio.songsong.order.OrderDetailActivity;
import com.fentevio.songsong.order.SubmitOrderConfirmActivity;
import com.fentevio.songsong.service.ServiceAPI;
import com.fentevio.songsong.service.SongSongService;
import com.fentevio.songsong.ui.mall.CollectInvateMoreActivity;
import com.fentevio.songsong.utility.CommonUtility;
import com.fentevio.songsong.utility.DisplayUtil;
import com.fentevio.songsong.utility.ImageLoaderUtility;
import com.fentevio.songsong.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.List;

public class GoodsAllAdapter extends BaseAdapter{
	
	/**
	 * One entry per grid row; null after setData got null or empty input, which getCount reports
	 * as zero rows.
	 */
	List<GoodsPairBean> resources;
	/**
	 * Gifts per row; setData reads the flat list at i*column and i*column+1.
	 */
	public static final int column=2;
	
	/**
	 * Rebuilds resources from scratch and ends with notifyDataSetChanged on both exits: at the
	 * bottom, or on the early return after a lone last gift.
	 */
	public void setData(List<SsGiftInfo> temp){
		if (temp==null||temp.size()==0) {
			resources=null;
		}else {
			resources=new ArrayList<GoodsPairBean>();
			// Half the count rounded up: 5 gifts give Math.round(2.5f) = 3 rows, 4 give 2, and 1
			// gives 1.
			int row=Math.round(temp.size()/(float)2);
			for(int i=0;i<row;i++) {
				GoodsPairBean localGoodsPairBean1=new GoodsPairBean();
				localGoodsPairBean1.setShopItemBean1((SsGiftInfo)temp.get(i*column));
				// Every row but the last gets a partner; the last gets one only when the count is
				// even. With 5 gifts, row 2 holds only index 4 and its second bean is never set.
				if ((i!=row-1)||(temp.size()%2==0)){
					localGoodsPairBean1.setShopItemBean2((SsGiftInfo)temp.get(i*column+1));
					resources.add(localGoodsPairBean1);
				}else {
					resources.add(localGoodsPairBean1);
					// A lone gift can only sit in the last row, so returning here ends the loop;
					// notify first because the final notify below is skipped.
					notifyDataSetChanged();
					return;
				}
			}
		}
		notifyDataSetChanged();
	}


	@Override
	public int getCount() {
		return resources==null?0:resources.size();
	}
	

	//根据数据源的位置返回相应的数据
	@Override
	public Object getItem(int position) {
		return resources==null?null:resources.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids don't tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		// Views are built only for a fresh row; recycled rows reuse the holder kept in the tag, so
		// each binding below must overwrite whatever an earlier gift left on these views.
		if(convertView==null){	

			holder=new ViewHolder();
			
			convertView=LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_shouli,null);
			holder.mGoods1=(LinearLayout) convertView.findViewById(R.id.goods1);
			holder.mImage=(ImageView)convertView.findViewById(R.id.image);
			holder.mContent=(TextView) convertView.findViewById(R.id.content);
			
			holder.mGoods2=(LinearLayout) convertView.findViewById(R.id.goods2);
			holder.mImage2=(ImageView)convertView.findViewById(R.id.image2);
			holder.mContent2=(TextView) convertView.findViewById(R.id.content2);
			
			holder.mPrice1=(TextView) convertView.findViewById(R.id.price1);
			holder.mPrice2=(TextView) convertView.findViewById(R.id.price2);
			holder.mFav_txt1=(TextView) convertView.findViewById(R.id.fav_txt1);
			holder.mFav_txt2=(TextView) convertView.findViewById(R.id.fav_txt2);
			
			holder.mGet_btn1=(TextView) convertView.findViewById(R.id.get_btn1);
			holder.mGet_btn2=(TextView) convertView.findViewById(R.id.get_btn2);;
			
			holder.mTr_linear1=(LinearLayout) convertView.findViewById(R.id.tr_linear1);
			holder.mTr_linear2=(LinearLayout) convertView.findViewById(R.id.tr_linear2);	
			holder.mTr_num1=(TextView) convertView.findViewById(R.id.tr_num1);	
			holder.mTr_num2=(TextView) convertView.findViewById(R.id.tr_num2);
			holder.mTr_txt1=(TextView) convertView.findViewById(R.id.tr_txt1);	
			holder.mTr_txt2=(TextView) convertView.findViewById(R.id.tr_txt2);			
			
			holder.mSale_linear1=(LinearLayout) convertView.findViewById(R.id.sale_linear1);
			holder.mSale_linear2=(LinearLayout) convertView.findViewById(R.id.sale_linear2);	
			holder.mSale_price1=(TextView) convertView.findViewById(R.id.sale_price1);	
			holder.mSale_price2=(TextView) convertView.findViewById(R.id.sale_price2);
			holder.mSale_txt1=(TextView) convertView.findViewById(R.id.sale_txt1);
			holder.mSale_txt2=(TextView) convertView.findViewById(R.id.sale_txt2);
			
			holder.mFrom_img1=(ImageView) convertView.findViewById(R.id.from_img1);	
			holder.mFrom_img2=(ImageView) convertView.findViewById(R.id.from_img2);
			
			// The casts assume both images sit directly inside a LinearLayout in grid_item_shouli.
			LinearLayout.LayoutParams parm1=(LinearLayout.LayoutParams) holder.mImage.getLayoutParams();
			LinearLayout.LayoutParams parm2=(LinearLayout.LayoutParams) holder.mImage2.getLayoutParams();

			int sWid=DisplayUtil.getScreenMetrics(parent.getContext()).x;
			int blankWid=DisplayUtil.dip2px(parent.getContext(), 40);
			// Image height comes from the screen width. On a 1080 px screen where 40 dp equals 120
			// px, (1080-120)/2 = 480 px for each image.
			int picWid=(sWid-blankWid)/2;
			parm1.height=picWid;
			parm2.height=picWid;
			
			holder.mImage.setLayoutParams(parm1);
			holder.mImage2.setLayoutParams(parm2);
			
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		// resources is non-null here, because getCount returns 0 when it is null and no rows are
		// requested then.
		final GoodsPairBean item=resources.get(position);
		final SsGiftInfo bean1=item.getShopItemBean1();
		final SsGiftInfo bean2=item.getShopItemBean2();
		
		// Tag 1 shows the giver name. Only when the status text is 已出售 does it show the resale
		// price price*buyback/100: price 200 with buyback 80 gives 160 before twoPlaces
		// formatting. The status text must be non-null, since equals is called on it.
		if (bean1.getOrderTypeTag()==1){
			holder.mTr_linear1.setVisibility(View.VISIBLE);
			holder.mFrom_img1.setVisibility(View.GONE);
			holder.mTr_txt1.setText("送礼人：");
			holder.mTr_num1.setText(bean1.getgFromName());
			
			holder.mSale_linear1.setVisibility(View.INVISIBLE);
			if (bean1.getCcTypeStr().equals("已出售")){
				holder.mSale_linear1.setVisibility(View.VISIBLE);	
				holder.mSale_txt1.setText("出售价格：");
				holder.mSale_txt1.setTextColor(parent.getContext().getResources().getColor(R.color.red));
				holder.mSale_price1.setText(parent.getContext().getString(R.string.rmb)+CommonUtility.twoPlaces((bean1.getPrice()*bean1.getBuyback())/(float)100));
			}		
		}else if(bean1.getOrderTypeTag()==2){
			// Tag 2 shows the recipient name with a share-channel icon from showForm, and puts the
			// order date in the sale row.
			holder.mSale_price1.setText("");
			holder.mPrice1.setVisibility(View.VISIBLE);
			holder.mTr_linear1.setVisibility(View.VISIBLE);
			holder.mFrom_img1.setVisibility(View.VISIBLE);
			
			holder.mTr_txt1.setText("收礼人：");
			showForm(parent.getContext(), bean1, holder.mFrom_img1, holder.mTr_num1);
	
			holder.mSale_linear1.setVisibility(View.VISIBLE);
			holder.mSale_txt1.setText("下单时间：");
			holder.mSale_price1.setTextColor(parent.getContext().getResources().getColor(R.color.black));
			if (!TextUtils.isEmpty(bean1.getCreateTimeStr())){
				// Keeps the leading 10 characters of the creation time; substring throws if the
				// string is shorter than that.
				holder.mSale_price1.setText(bean1.getCreateTimeStr().substring(0,10));
			}
		}else if(bean1.getOrderTypeTag()==3){		
			// Tag 3 hides the giver/recipient row but keeps its space (INVISIBLE), and shows the
			// order date. Only tags 1, 2 and 3 touch these views, so any other tag leaves what the
			// recycled row showed before.
			holder.mPrice1.setVisibility(View.VISIBLE);
			holder.mTr_linear1.setVisibility(View.INVISIBLE);
			holder.mSale_linear1.setVisibility(View.VISIBLE);
			holder.mFrom_img1.setVisibility(View.GONE);
			holder.mSale_txt1.setText("下单时间：");
			holder.mSale_price1.setText("");
			holder.mSale_price1.setTextColor(parent.getContext().getResources().getColor(R.color.black));
			if (!TextUtils.isEmpty(bean1.getCreateTimeStr())){
				holder.mSale_price1.setText(bean1.getCreateTimeStr().substring(0,10));
			}
		}
			
		// Styling is reapplied on every bind, before decideState sets the enabled state and the
		// click listener.
		holder.mGet_btn1.setBackgroundResource(R.drawable.goods_selector_color);
		holder.mGet_btn1.setTextColor(parent.getContext().getResources().getColor(R.color.white));
		holder.mGet_btn1.setGravity(Gravity.CENTER);
		holder.mGet_btn1.setTextSize(16);
		holder.mGet_btn1.setText(bean1.getCcTypeStr());
			
		ImageLoaderUtility.displayImage(parent.getContext(), bean1.getIcon(), holder.mImage);
		holder.mContent.setText(bean1.getName());
		// Runs after the tag branch, so the price cell ends up as either the card label or the
		// formatted price.
		showEleCardIconOrNot(holder.mPrice1, bean1);
			
		holder.mFav_txt1.setText(""+bean1.getCollectCount());
			
		decideState(bean1, holder.mGet_btn1);
		
		  
		// A lone last gift hides the right cell with INVISIBLE, which keeps that cell's space in
		// the row.
		if(bean2==null){
			holder.mGoods2.setVisibility(View.INVISIBLE);
		}else{
			holder.mGoods2.setVisibility(View.VISIBLE);
			
			ImageLoaderUtility.displayImage(parent.getContext(), bean2.getIcon(), holder.mImage2);
			holder.mContent2.setText(bean2.getName());
			showEleCardIconOrNot(holder.mPrice2, bean2);
			holder.mFav_txt2.setText(""+bean2.getCollectCount());
			
			// Same per-tag rules as the left cell, applied to the right cell's views.
			if (bean2.getOrderTypeTag()==1){
				holder.mTr_linear2.setVisibility(View.VISIBLE);
				holder.mFrom_img2.setVisibility(View.GONE);
				holder.mTr_txt2.setText("送礼人：");
				holder.mTr_num2.setText(bean2.getgFromName());
				
				holder.mSale_linear2.setVisibility(View.INVISIBLE);
				if (bean2.getCcTypeStr().equals("已出售")){
					holder.mSale_linear2.setVisibility(View.VISIBLE);	
					holder.mSale_txt2.setText("出售价格：");
					holder.mSale_txt2.setTextColor(parent.getContext().getResources().getColor(R.color.red));
					holder.mSale_price2.setText(parent.getContext().getString(R.string.rmb)+CommonUtility.twoPlaces((bean2.getPrice()*bean2.getBuyback())/(float)100));
				}		
			}else if(bean2.getOrderTypeTag()==2){
				holder.mSale_price2.setText("");
				holder.mPrice2.setVisibility(View.VISIBLE);
				holder.mTr_linear2.setVisibility(View.VISIBLE);
				holder.mFrom_img2.setVisibility(View.VISIBLE);
				
				holder.mTr_txt2.setText("收礼人：");
				showForm(parent.getContext(), bean2, holder.mFrom_img2, holder.mTr_num2);
		
				holder.mSale_linear2.setVisibility(View.VISIBLE);
				holder.mSale_txt2.setText("下单时间：");
				holder.mSale_price2.setTextColor(parent.getContext().getResources().getColor(R.color.black));
				if (!TextUtils.isEmpty(bean2.getCreateTimeStr())){
					holder.mSale_price2.setText(bean2.getCreateTimeStr().substring(0,10));
				}
			}else if(bean2.getOrderTypeTag()==3){		
				holder.mPrice2.setVisibility(View.VISIBLE);
				holder.mTr_linear2.setVisibility(View.INVISIBLE);
				holder.mFrom_img2.setVisibility(View.GONE);
				holder.mSale_linear2.setVisibility(View.VISIBLE);
				holder.mSale_txt2.setText("下单时间：");
				holder.mSale_price2.setText("");
				holder.mSale_price2.setTextColor(parent.getContext().getResources().getColor(R.color.black));
				if (!TextUtils.isEmpty(bean2.getCreateTimeStr())){
					holder.mSale_price2.setText(bean2.getCreateTimeStr().substring(0,10));
				}
			}
			
			holder.mGet_btn2.setBackgroundResource(R.drawable.goods_selector_color);
			holder.mGet_btn2.setTextColor(parent.getContext().getResources().getColor(R.color.white));
			holder.mGet_btn2.setGravity(Gravity.CENTER);
			holder.mGet_btn2.setTextSize(16);
			holder.mGet_btn2.setText(bean2.getCcTypeStr());
			
			decideState(bean2, holder.mGet_btn2);
		}		

		// Listeners capture this row's beans and are replaced on every bind. The detail URL
		// carries giftId in its query string and travels under the extra key figtUrl.
		holder.mImage.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				String url= ServiceAPI.WEB_API_PAGE+"/secondSs-giftDetail?id="+bean1.getGiftId();
				Intent intent1 = new Intent(parent.getContext(), GiftDetailActivity.class);
				intent1.putExtra("figtUrl", url);
				parent.getContext().startActivity(intent1);
			}
			
		});
		
		holder.mImage2.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				String url= ServiceAPI.WEB_API_PAGE+"/secondSs-giftDetail?id="+bean2.getGiftId();
				Intent intent2 = new Intent(parent.getContext(), GiftDetailActivity.class);
				intent2.putExtra("figtUrl", url);
				parent.getContext().startActivity(intent2);
			}
			
		});
		return convertView;
	}
	
	/**
	 * Writes the price cell. Only type 1 gifts with a nonzero customId and buyType 1 show the card
	 * icon and preview link. Every other gift gets drawables, padding and listener reset to plain
	 * price styling.
	 */
	public void showEleCardIconOrNot(final TextView textView,final SsGiftInfo bean){
		
		if(bean.getOrderTypeTag()==1&&bean.getCustomId()!=0&&bean.getBuyType()==1){
			
				textView.setText("电子贺卡");
				textView.setCompoundDrawablePadding(10);
				textView.setTextColor(textView.getContext().getResources().getColor(R.color.black));
				textView.setTextSize(12);
				Drawable drawable = textView.getContext().getResources().getDrawable(R.drawable.elecard_icon);
				// setCompoundDrawables draws with the drawable's current bounds, which start
				// empty, so they are set to its minimum size first; without this the icon would
				// not appear.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				textView.setCompoundDrawables(drawable, null, null, null);
				
				// Opens a preview page for the card keyed by customId, with isPreview=1 and the
				// title 预览.
				textView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {

						Intent intent=new Intent(textView.getContext(), CommonWebActivity.class);
						intent.putExtra("title", "预览");
						intent.putExtra("url", ServiceAPI.WEB_API_PAGE+"/secondMember-toECardView?customId="+bean.getCustomId()+"&isPreview=1");
						textView.getContext().startActivity(intent);					
					}
				});
				
		}else{
			// These resets undo what the card branch may have set on a recycled cell: drawable,
			// padding, listener, text size and color.
			textView.setCompoundDrawablePadding(0);
			textView.setCompoundDrawables(null, null, null, null);	
			textView.setOnClickListener(null);
			
			textView.setText(textView.getContext().getString(R.string.rmb)+CommonUtility.twoPlaces(bean.getPrice()));
			textView.setTextColor(textView.getContext().getResources().getColor(R.color.dwtedx_title_bar_bg));
			textView.setTextSize(14);
		}
	}
	
	/**
	 * The button stays disabled unless a branch attaches a listener. For buy type 0: state 0 leads
	 * to pay, otherwise 待发货/已发货 lead to details. For buy type 2: state 0 leads to pay, 待领取 to
	 * swichRecieve, 待发货/已发货 to details, and any other status to CollectInvateMoreActivity. 已收货
	 * always stays disabled, as do buy types outside 0–2.
	 */
	public void decideState(final SsGiftInfo ssGiftInfo,TextView btn){
		
		final Context context=btn.getContext();
		// Disabled first because a recycled button may still be enabled from its previous gift. A
		// disabled TextView does not deliver clicks, so a listener left over from an earlier bind
		// does not fire.
		btn.setEnabled(false);
		int btnTag=ssGiftInfo.getBuyType();
		int state=ssGiftInfo.getOrderState();
		
		if (btnTag==0) {
			
			if (ssGiftInfo.getCcTypeStr().equals("已收货")){
				
			}else{
				if (state==0){
					btn.setEnabled(true);
					btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {						
							long orderId=ssGiftInfo.getOrderId();
							// Every handler here does nothing when orderId is 0.
							if(orderId!=0){
								queryOrderAndPay(context,orderId);
							}
						}
					});
				}else{
					if (ssGiftInfo.getCcTypeStr().equals("待发货")||ssGiftInfo.getCcTypeStr().equals("已发货")){
						btn.setEnabled(true);
						btn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {						
								long orderId=ssGiftInfo.getOrderId();
								if(orderId!=0){
									queryOrderAndShowDetail(context,orderId);
								}
							}
						});
					}
				}
			}
			
		}else if (btnTag==1) {
			
		   // Buy type 1 checks the status text before state, unlike buy type 0, so a 待发货 or 已发货
		   // gift opens its details even when state is 0.
		   if(ssGiftInfo.getCcTypeStr().equals("已收货")){
			   
		   }else if (ssGiftInfo.getCcTypeStr().equals("待发货")||ssGiftInfo.getCcTypeStr().equals("已发货")){
				btn.setEnabled(true);
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {						
						long orderId=ssGiftInfo.getOrderId();
						if(orderId!=0){
							queryOrderAndShowDetail(context,orderId);
						}
					}
				});
		    }else {	    	
		       if(state==0){
					btn.setEnabled(true);
					btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {						
							long orderId=ssGiftInfo.getOrderId();
							if(orderId!=0){
								queryOrderAndPay(context,orderId);
							}
						}
					});
				}else{
					// Compares against the member held in ApplicationData.mSsMemberInfo, which
					// must be non-null here. As sender (gfrom), circulation types 0 and 2 allow
					// choosing a receiver. As receiver (gto), types 0, 1, 2, 4 and 6 call
					// swichRecieve. Any other match leaves the button disabled.
					if(ssGiftInfo.getGfrom()==ApplicationData.mSsMemberInfo.getId()){
						
						if(ssGiftInfo.getCirculationType()==0||ssGiftInfo.getCirculationType()==2){
							btn.setEnabled(true);
							btn.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									
									long orderId=ssGiftInfo.getOrderId();
									if(orderId!=0){
										queryOrderAndChooseReciever(context,orderId,ssGiftInfo.getIcon());
									}						
								}
							});
						}
			
					}else if(ssGiftInfo.getGto()==ApplicationData.mSsMemberInfo.getId()){
						if(ssGiftInfo.getCirculationType()==0||ssGiftInfo.getCirculationType()==1||ssGiftInfo.getCirculationType()==2||ssGiftInfo.getCirculationType()==4||ssGiftInfo.getCirculationType()==6){
							btn.setEnabled(true);
							btn.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {				
									swichRecieve(context);				
								}
							});
						}
					}
				}				
			}
			
		}else if(btnTag==2){
			if (ssGiftInfo.getCcTypeStr().equals("已收货")){
				
			}else{
				if (state==0){
					btn.setEnabled(true);
					btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {						
							long orderId=ssGiftInfo.getOrderId();
							if(orderId!=0){
								queryOrderAndPay(context,orderId);
							}
						}
					});
				}else{
					if(ssGiftInfo.getCcTypeStr().equals("待领取")){
						btn.setEnabled(true);
						btn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {				
								swichRecieve(context);				
							}
						});
					}else if (ssGiftInfo.getCcTypeStr().equals("待发货")||ssGiftInfo.getCcTypeStr().equals("已发货")){
						btn.setEnabled(true);
						btn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {						
								long orderId=ssGiftInfo.getOrderId();
								if(orderId!=0){
									queryOrderAndShowDetail(context,orderId);
								}
							}
						});
						
					}else {
						// Any other status with a nonzero state opens CollectInvateMoreActivity,
						// passing orderId as an extra.
						btn.setEnabled(true);
						btn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {						
								long orderId=ssGiftInfo.getOrderId();
								if(orderId!=0){
									Intent inte=new Intent(context, CollectInvateMoreActivity.class);
									inte.putExtra("orderId", orderId);
									context.startActivity(inte);
								}
							}
						});
					}
					
				}
			}
		}
	}	
	
	/**
	 * Picks a share-channel icon for shareType 0 to 4 and shows the recipient name. Any other
	 * shareType sets a null drawable, which clears the icon left by a recycled row.
	 */
	public void showForm(Context context,SsGiftInfo bean,
		   ImageView imageView,TextView textView){
		
		Drawable drawable=null;
		if(bean.getShareType()==1){
			drawable=context.getResources().getDrawable(R.drawable.new_wx);
			
		}else if(bean.getShareType()==2){
			drawable=context.getResources().getDrawable(R.drawable.new_wb);
		}else if(bean.getShareType()==3){
			drawable=context.getResources().getDrawable(R.drawable.new_qq);
		}else if(bean.getShareType()==4){
			drawable=context.getResources().getDrawable(R.drawable.new_msg);
		}else if(bean.getShareType()==0){
			drawable=context.getResources().getDrawable(R.drawable.new_ss);
		}
		
		textView.setText(bean.getGtoName());
		imageView.setImageDrawable(drawable);
	}

	public  void queryOrderAndChooseReciever(final Context context
			,final long orderId,final String icon){
		
		 // The cast requires the context to be a BaseFragmentActivity; any other context throws
		 // ClassCastException.
		 SaDataProccessHandler<Void, Void, SsOrderInfo> dataVerHandler = new SaDataProccessHandler<Void, Void, SsOrderInfo>(
                 (BaseFragmentActivity) context) {

	                 @Override
	                 public void onSuccess(SsOrderInfo data) {
	                     if (data!=null) {

	                    	 // The fetched order is tagged 1, given the gift icon and stored in
	                    	 // WXPayEntryActivity's static fields before the launch; only orderId
	                    	 // and isFromUcenter travel as extras. A null result does nothing and
	                    	 // shows no toast.
	                    	 data.setTag(1);
	                    	 data.setGiftIcon(icon);
	                    	 
	                    	 WXPayEntryActivity.mSsOrderInfo=data;
	                    	 WXPayEntryActivity.isFromShoppingCart=false;
	                    	 
	         				 Intent intent=new Intent(context,WXPayEntryActivity.class);
	         				 intent.putExtra("orderId", orderId);
	         				 intent.putExtra("isFromUcenter", true);
	         				 context.startActivity(intent);	         		
	                	 }
	                 }                   
             };
             
        // onSuccess runs once queryOrderById delivers the order; callers pass only orderIds
        // already checked to be non-zero.
        SongSongService.getInstance().queryOrderById(orderId,dataVerHandler);
	}

	
	public void queryOrderAndPay(final Context context,final long orderId){
		
		  SaDataProccessHandler<Void, Void, SsOrderInfo> dataVerHandler = new SaDataProccessHandler<Void, Void, SsOrderInfo>(
	                 (BaseFragmentActivity) context) {

		                 @Override
		                 public void onSuccess(SsOrderInfo data) {
		                     if (data!=null) {
		                    	 Intent intent=new Intent(context,SubmitOrderConfirmActivity.class);
				         		 intent.putExtra("orderInfo", data);
				         		 // Buy type 2 orders pass totalPrice and others pass price, both
				         		 // widened to double. A buy type 2 order with totalPrice 300
				         		 // passes 300.0.
				         		 if(data.getBuyType()==2){
				         			intent.putExtra("totalPrice", (double)data.getTotalPrice());
				         		 }else{
				         			intent.putExtra("totalPrice", (double)data.getPrice());
				         		 }
				         		 context.startActivity(intent);
		                	 }else{
		                		 // A null order shows a short toast instead of opening the confirm
		                		 // screen.
		                		 Toast.makeText(context, "订单异常！", Toast.LENGTH_SHORT).show();
		                	 }
		                 }                   
	             };
	             
	       SongSongService.getInstance().queryOrderById(orderId,dataVerHandler);
	}
	
	public void queryOrderAndShowDetail(final Context context,final long orderId){
		
		  SaDataProccessHandler<Void, Void, SsOrderInfo> dataVerHandler = new SaDataProccessHandler<Void, Void, SsOrderInfo>(
	                 (BaseFragmentActivity) context) {

		                 @Override
		                 public void onSuccess(SsOrderInfo data) {
		                     if (data!=null) {
				         		 
		                    	 // Passes the fetched order whole in the orderInfo extra, as the
		                    	 // pay flow does.
		                    	 Intent intent=new Intent(context, OrderDetailActivity.class);
			         			 intent.putExtra("orderInfo", data);
			         			 context.startActivity(intent);
			         			 
		                	 }else{
		                		 Toast.makeText(context, "订单异常！", Toast.LENGTH_SHORT).show();
		                	 }
		                 }                   
	             };
	             
	       SongSongService.getInstance().queryOrderById(orderId,dataVerHandler);
	}
	
	public void swichRecieve(Context context){
		
		// Builds a Broadcast_SongSong intent with type 2 and choose 1 and sends it through
		// CommonBroadcast; no order id is attached.
		Intent inte=new Intent();
		inte.putExtra("Broadcast_SongSong_Type", 2);
		inte.setAction("Broadcast_SongSong");
		inte.putExtra("choose", 1);
		
		CommonBroadcast.sendBroadcast(context, inte);
	}
	
	/**
	 * 复用优化类
	 * */
	class ViewHolder{
		
		/**
		 * Fields ending in 2 bind the right cell; the rest bind the left cell.
		 */
		private LinearLayout mGoods1;
		private ImageView mImage;
		private TextView mContent;
		private LinearLayout mGoods2;		
		private ImageView mImage2;
		private TextView mContent2;
		private TextView mPrice1;
		private TextView mPrice2;
		private TextView mFav_txt1;
		private TextView mFav_txt2;
		private TextView mGet_btn1;
		private TextView mGet_btn2;
		
		/**
		 * Giver/recipient row: label, name and, for tag 2, the share icon.
		 */
		private LinearLayout mTr_linear1;
		private LinearLayout mTr_linear2;
		private TextView mTr_txt1;
		private TextView mTr_txt2;
		private TextView mTr_num1;
		private TextView mTr_num2;
		
		/**
		 * Sale row: the resale price for sold tag 1 gifts, or the order date for tags 2 and 3.
		 */
		private LinearLayout mSale_linear1;
		private LinearLayout mSale_linear2;
		private TextView mSale_txt1;
		private TextView mSale_txt2;
		private TextView mSale_price1;
		private TextView mSale_price2;
		
		private ImageView mFrom_img1;
		private ImageView mFrom_img2;	
	}
}
