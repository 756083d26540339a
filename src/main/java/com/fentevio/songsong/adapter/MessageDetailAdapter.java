/*
 * Binds a list of MessagesBean items to rows of one shared layout, showing or hiding its sections
 * by each item's message type and wiring that type's buttons. setData swaps the list and asks for
 * a redraw. getView then reuses rows through a tag holder, resets the buttons shared across types,
 * and fills the row in a switch on the type. Taps start other activities, run a member lookup
 * through SongSongService, or send a "Broadcast_SongSong" broadcast whose "choose" and
 * "sub_choose" extras pick a target.
 */
package com.fentevio.songsong.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fentevio.songsong.R;
import com.fentevio.songsong.allwebview.GiftDetailActivity;
import com.fentevio.songsong.base.BaseActivity;
import com.fentevio.songsong.broadcast.CommonBroadcast;
import com.fentevio.songsong.connect.SaDataProccessHandler;
import com.fentevio.songsong.entity.MessagesBean;
import com.fentevio.songsong.entity.NotifyBean;
import com.fentevio.songsong.entity.SsMemberInfo;
import com.fentevio.songsong.service.ServiceAPI;
import com.fentevio.songsong.service.SongSongService;
import com.fentevio.songsong.ui.friends.FriendDetaiActivity;
import com.fentevio.songsong.ui.friends.StrangerDetailActivity;
import com.fentevio.songsong.ui.mall.HelpFriendActivity;
import com.fentevio.songsong.ui.person.my_notify.MyNotifyActivity;
import com.fentevio.songsong.utility.ImageLoaderUtility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MessageDetailAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * Used to start activities and to inflate rows. It is also cast to BaseActivity when a service
     * handler is built, so passing any other kind of context throws ClassCastException on the
     * first lookup or reminder request.
     */
    private Context context;

    public MessageDetailAdapter(Context context) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * Held by reference, not copied. Null or empty makes getCount report 0, while getItem and
     * getView index it directly and so rely on the position being below that count.
     */
    private List<MessagesBean> list;
    /**
     * Replaces the whole list in one step and notifies the attached list view, which then calls
     * getCount and getView again for the visible rows.
     */
    public void setData(List<MessagesBean> list){
        this.list = list;
        this.notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before setData is first
        // called.
        if(list != null && list.size() > 0) {
            return list.size();
        }else{
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // No bounds or null check: a null list or an out-of-range position throws.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        MyView myView;
        // The first bind of a row inflates the layout and caches every child view in a MyView
        // stored as the tag. Recycled rows skip the findViewById lookups and reuse that holder.
        if(convertView == null){
            myView = new MyView();
            convertView = mInflater.inflate(R.layout.message_detail_item, null);
            myView.mTime = (TextView)convertView.findViewById(R.id.time);
            myView.mCom_title = (TextView)convertView.findViewById(R.id.com_title);
            myView.mCom_content = (TextView)convertView.findViewById(R.id.com_content);
            myView.mLogistics_linear = (LinearLayout)convertView.findViewById(R.id.logistics_linear);
            myView.mLogistics_state = (TextView)convertView.findViewById(R.id.logistics_state);
            myView.mLogistics_name = (TextView)convertView.findViewById(R.id.logistics_name);
            myView.mLogistics_company = (TextView)convertView.findViewById(R.id.logistics_company);
            myView.mLogistics_number = (TextView)convertView.findViewById(R.id.logistics_number);
            myView.mActivity_linear = (LinearLayout)convertView.findViewById(R.id.activity_linear);
            myView.mTotal_img = (ImageView)convertView.findViewById(R.id.total_img);
            myView.mShare_img = (ImageView)convertView.findViewById(R.id.share_image);
            myView.mActivity_title = (TextView)convertView.findViewById(R.id.activity_title);
            myView.mShare_title = (TextView)convertView.findViewById(R.id.share_title);
            myView.mList_linear = (LinearLayout)convertView.findViewById(R.id.list_linear);
            myView.mSend_btn = (Button)convertView.findViewById(R.id.send_btn);
            myView.mTurn_remind_btn = (Button)convertView.findViewById(R.id.turn_remind_btn);
            myView.mGo_detail_btn = (Button)convertView.findViewById(R.id.go_detail_btn);
            myView.mParent = (LinearLayout)convertView.findViewById(R.id.parent);
            myView.mShare_linear = (LinearLayout)convertView.findViewById(R.id.share_linear);
            convertView.setTag(myView);
        }else{
            myView = (MyView)convertView.getTag();
        }

        // The click listeners below capture this final bean, so a tap acts on the item the row
        // showed when it was last bound.
        final MessagesBean messagesBean = list.get(position);
        int type = messagesBean.getMessageType();
        String title = messagesBean.getTitle();
        String time = messagesBean.getCreateTimeStr();
        String message = messagesBean.getMessage();

        // These resets run before the switch because only some branches set these views. A row
        // recycled from a type 5 or 7 item could keep half alpha, one from type 1 could keep its
        // extra buttons, and one from type 8 could keep the whole-row gift click.
        myView.mSend_btn.setAlpha(1.0f);
        myView.mTurn_remind_btn.setVisibility(View.GONE);
        myView.mGo_detail_btn.setVisibility(View.GONE);
        myView.mParent.setOnClickListener(null);

        // Each branch sets the visibility of every section because a recycled row may still show
        // another type's layout. A type outside 1–8 returns the recycled row as it was, apart from
        // the resets above.
        switch (type){
            // Type 1 shows the text with the send button and always shows the reminder button. The
            // detail button appears only when memorialDayType is 1 and the friend id is non-zero,
            // and it opens FriendDetaiActivity with the friend id, both nicknames and getfTableId
            // as "id".
            case 1:
                myView.mLogistics_linear.setVisibility(View.GONE);
                myView.mActivity_linear.setVisibility(View.GONE);
                myView.mSend_btn.setVisibility(View.VISIBLE);
                myView.mCom_content.setVisibility(View.VISIBLE);
                myView.mShare_linear.setVisibility(View.GONE);
                myView.mTime.setText(time);
                myView.mCom_title.setText(title);
                myView.mCom_content.setText(message);
                myView.mSend_btn.setBackgroundResource(R.drawable.sendit_btn);
                final int memorialDayType = messagesBean.getMemorialDayType();
                if(memorialDayType == 1 && messagesBean.getfId() != 0) {
                    myView.mTurn_remind_btn.setVisibility(View.VISIBLE);
                    myView.mGo_detail_btn.setVisibility(View.VISIBLE);
                    myView.mGo_detail_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, FriendDetaiActivity.class);
                            intent.putExtra("friendId", messagesBean.getfId());
                            intent.putExtra("fNickname", messagesBean.getfNickname());
                            intent.putExtra("fssNickname",messagesBean.getfSsNickname());
                            intent.putExtra("id",messagesBean.getfTableId());
                            context.startActivity(intent);
                        }
                    });
                }else{
                    myView.mTurn_remind_btn.setVisibility(View.VISIBLE);
                    myView.mGo_detail_btn.setVisibility(View.GONE);
                }
                // Opens MyNotifyActivity. It adds an "init_calendar" extra only when the date
                // string is non-empty, is not the literal text "null", and parses as yyyy-MM-dd.
                // Otherwise it opens without a starting date.
                myView.mTurn_remind_btn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(context, MyNotifyActivity.class);
                        String cal_str = messagesBean.getMemorialDayStr();

                        if(!TextUtils.isEmpty(cal_str) && !cal_str.equals("null")){
                            // SimpleDateFormat is lenient by default, so an out-of-range month
                            // such as 13 rolls into the next year instead of throwing
                            // ParseException.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            try {
                                Date date = sdf.parse(cal_str);
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTime(date);
                                // Calendar is Serializable, so it travels in the intent through
                                // the Serializable overload of putExtra.
                                intent.putExtra("init_calendar",calendar);
                            } catch (ParseException e) {
                                // A parse failure is only logged, and the activity still starts
                                // without the extra.
                                e.printStackTrace();
                            }
                        }

                        context.startActivity(intent);

                    }
                });
                // Only a non-zero friend id with memorialDayType 1 goes through the group mapping.
                // Every other case broadcasts sub_choose 0.
                myView.mSend_btn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if(messagesBean.getfId() != 0){
                            if(memorialDayType == 1){
                                // map the friend's group to a send panel index
                                int c = 0;
                                int groupId = (int)messagesBean.getGroupId();
                                // Example: group 4 gives c = 2 and broadcasts sub_choose 2, and
                                // group 10 gives c = 5. Group 9999, or an unlisted group such as
                                // 12, leaves c at 0 and takes the member lookup path below.
                                switch (groupId){
                                    case 9999:
                                        break;
                                    case 1:
                                    case 3:
                                    case 5:
                                        c = 1;
                                        break;
                                    case 2:
                                    case 4:
                                    case 6:
                                        c = 2;
                                        break;
                                    case 7:
                                    case 8:
                                    case 9:
                                        c = 3;
                                        break;
                                    case 10:
                                    case 11:
                                        c = 5;
                                        break;
                                    default:
                                        break;
                                }
                                // When c stays 0, no send panel is chosen. The friend's member
                                // record is fetched instead, and the stranger detail page opens if
                                // the reply is non-null.
                                if(c == 0){//查询此用户信息
                                    getMemberInfo(messagesBean.getfId());
                                }else{
                                    swichSend(context,c);
                                }
                            }else{
                                swichSend(context,0);
                            }
                        }else{
                            swichSend(context,0);
                        }
                    }
                });
                break;
            // Types 2 and 3 bind the same way: a plain text row with the send button hidden and no
            // row click.
            case 2:
                myView.mLogistics_linear.setVisibility(View.GONE);
                myView.mActivity_linear.setVisibility(View.GONE);
                myView.mSend_btn.setVisibility(View.GONE);
                myView.mCom_content.setVisibility(View.VISIBLE);
                myView.mShare_linear.setVisibility(View.GONE);
                myView.mTime.setText(time);
                myView.mCom_title.setText(title);
                myView.mCom_content.setText(message);
                break;
            case 3:
                myView.mLogistics_linear.setVisibility(View.GONE);
                myView.mActivity_linear.setVisibility(View.GONE);
                myView.mSend_btn.setVisibility(View.GONE);
                myView.mCom_content.setVisibility(View.VISIBLE);
                myView.mShare_linear.setVisibility(View.GONE);
                myView.mTime.setText(time);
                myView.mCom_title.setText(title);
                myView.mCom_content.setText(message);
                break;
            // Type 4 shows the activity section instead of the message body text.
            case 4:
                myView.mLogistics_linear.setVisibility(View.GONE);
                myView.mActivity_linear.setVisibility(View.VISIBLE);
                myView.mSend_btn.setVisibility(View.GONE);
                myView.mCom_content.setVisibility(View.GONE);
                myView.mShare_linear.setVisibility(View.GONE);
                myView.mTime.setText(time);
                myView.mCom_title.setText(title);

                myView.mActivity_title.setText("");
                ImageLoaderUtility.displayImage(context, "", myView.mTotal_img);
                // Clearing first matters on recycled rows: without it, every rebind would append
                // two more child rows to the ones already there. After this loop the section holds
                // exactly two children.
                myView.mList_linear.removeAllViews();
                for(int i = 0; i < 2; i++){
                    View child = LayoutInflater.from(context).inflate(R.layout.msg_activity_item,null);
                    TextView tv_title = (TextView)child.findViewById(R.id.title);
                    ImageView iv = (ImageView)child.findViewById(R.id.img);
                    tv_title.setText("");
                    ImageLoaderUtility.displayFriendImage(context,"",iv);
                    myView.mList_linear.addView(child);
                }
                break;
            // Type 5 shows the help button. It is live only when orderState is 7, and then it
            // opens HelpFriendActivity with the order id.
            case 5:
                myView.mLogistics_linear.setVisibility(View.GONE);
                myView.mActivity_linear.setVisibility(View.GONE);
                myView.mSend_btn.setVisibility(View.VISIBLE);
                myView.mCom_content.setVisibility(View.VISIBLE);
                myView.mShare_linear.setVisibility(View.GONE);
                myView.mTime.setText(time);
                myView.mCom_title.setText(title);
                myView.mCom_content.setText(message);
                myView.mSend_btn.setBackgroundResource(R.drawable.help_btn);
                if(messagesBean.getOrderState() == 7) {
                    myView.mSend_btn.setAlpha(1.0f);
                    myView.mSend_btn.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            Intent intent = new Intent(context, HelpFriendActivity.class);
                            intent.putExtra("orderId",messagesBean.getOrderId());
                            context.startActivity(intent);
                        }
                    });
                }else{
                    // The listener is removed and not just dimmed, because a recycled row may
                    // still hold another item's handler. Half alpha shows the button as inactive.
                    myView.mSend_btn.setOnClickListener(null);
                    myView.mSend_btn.setAlpha(0.5f);
                }
                break;
            // Type 6 always enables its button, which broadcasts with choose 2 through goToMall.
            case 6:
                myView.mLogistics_linear.setVisibility(View.GONE);
                myView.mActivity_linear.setVisibility(View.GONE);
                myView.mSend_btn.setVisibility(View.VISIBLE);
                myView.mCom_content.setVisibility(View.VISIBLE);
                myView.mShare_linear.setVisibility(View.GONE);
                myView.mTime.setText(time);
                myView.mCom_title.setText(title);
                myView.mCom_content.setText(message);
                myView.mSend_btn.setBackgroundResource(R.drawable.senditgift_btn);
                myView.mSend_btn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        goToMall(context);
                    }
                });
                break;
            case 7:
                myView.mLogistics_linear.setVisibility(View.GONE);
                myView.mActivity_linear.setVisibility(View.GONE);
                myView.mSend_btn.setVisibility(View.VISIBLE);
                myView.mCom_content.setVisibility(View.VISIBLE);
                myView.mShare_linear.setVisibility(View.GONE);
                myView.mTime.setText(time);
                myView.mCom_title.setText(title);
                myView.mCom_content.setText(message);
                myView.mSend_btn.setBackgroundResource(R.drawable.gorecieve_btn);
                // Example: orderState 1 with sccType 4 enables the button, which leads to
                // goToMyRecieve. sccType 3 with orderState 1, or orderState 2 with any sccType,
                // dims the button and drops its listener.
                if(messagesBean.getOrderState() == 1 && (messagesBean.getSccType() == 0 ||
                        messagesBean.getSccType() == 2 || messagesBean.getSccType() == 4 || messagesBean.getSccType() == 6)) {
                    myView.mSend_btn.setAlpha(1.0f);
                    myView.mSend_btn.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            goToMyRecieve(context);
                        }
                    });
                }else{
                    myView.mSend_btn.setOnClickListener(null);
                    myView.mSend_btn.setAlpha(0.5f);
                }
                break;
            // Type 8 shows the gift name and icon, and makes the whole row open a gift detail
            // page. The reset before the switch removes this row click again when the row is
            // reused for another type.
            case 8:
                myView.mLogistics_linear.setVisibility(View.GONE);
                myView.mActivity_linear.setVisibility(View.GONE);
                myView.mSend_btn.setVisibility(View.GONE);
                myView.mCom_content.setVisibility(View.VISIBLE);
                myView.mShare_linear.setVisibility(View.VISIBLE);
                myView.mShare_title.setText(messagesBean.getGiftName());
                ImageLoaderUtility.displayFriendImage(context,messagesBean.getGiftIcon(),myView.mShare_img);
                myView.mTime.setText(time);
                myView.mCom_title.setText(title);
                myView.mCom_content.setText(message);

                myView.mParent.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The page URL is WEB_API_PAGE followed by the gift-detail path and the
                        // gift id. It is passed under the "figtUrl" key, which GiftDetailActivity
                        // must read by that same spelling.
                        String urlString = ServiceAPI.WEB_API_PAGE + "/secondSs-giftDetail?id=" +
                                messagesBean.getGiftId();
                        Intent intent = new Intent(v.getContext(), GiftDetailActivity.class);
                        intent.putExtra("figtUrl",urlString);
                        v.getContext().startActivity(intent);
                    }
                });
                break;
            default:
                break;
        }
        return convertView;

    }

    /**
     * Requests the member record for the given id through SongSongService. On success with a
     * non-null result, it opens StrangerDetailActivity carrying the record as "data". A null
     * result does nothing.
     */
    private void getMemberInfo(long messageId){
        SaDataProccessHandler<Void,Void, SsMemberInfo> dataVerHandler = new SaDataProccessHandler<Void,Void, SsMemberInfo>((BaseActivity) context) {
            @Override
            public void onSuccess(SsMemberInfo data) {
                if(data != null){
                    Intent intent = new Intent(MessageDetailAdapter.this.context, StrangerDetailActivity.class);
                    intent.putExtra("data",data);
                    MessageDetailAdapter.this.context.startActivity(intent);
                }
            }
        };
        SongSongService.getInstance().getMemberInfo(messageId, dataVerHandler);
    }


    /**
     * All three broadcast helpers send action "Broadcast_SongSong" with Broadcast_SongSong_Type 2.
     * They differ in "choose": 2 here, 1 in goToMyRecieve, and 0 in swichSend.
     */
    public void goToMall(Context context) {
        Intent intent = new Intent();
        intent.putExtra("Broadcast_SongSong_Type", 2);
        intent.setAction("Broadcast_SongSong");
        intent.putExtra("choose", 2);
        CommonBroadcast.sendBroadcast(context, intent);
    }

    public void goToMyRecieve(Context context) {
        Intent intent = new Intent();
        intent.putExtra("Broadcast_SongSong_Type", 2);
        intent.setAction("Broadcast_SongSong");
        intent.putExtra("choose", 1);
        CommonBroadcast.sendBroadcast(context, intent);
    }

    /**
     * type becomes the "sub_choose" extra. getView passes 0 by default, or 1, 2, 3 or 5 from the
     * group mapping.
     */
    public void swichSend(Context context, int type){
        Intent intent = new Intent();
        intent.putExtra("Broadcast_SongSong_Type", 2);
        intent.setAction("Broadcast_SongSong");
        intent.putExtra("choose", 0);
        intent.putExtra("sub_choose", type);
        CommonBroadcast.sendBroadcast(context, intent);
    }

    /**
     * Sends the id as a decimal string to SongSongService.turnRemind. A non-null reply shows a
     * short toast.
     */
    public void turnRemind(long messageId){
        SaDataProccessHandler<Void,Void, NotifyBean> dataVerHandler = new SaDataProccessHandler<Void,Void, NotifyBean>((BaseActivity) context) {
            @Override
            public void onSuccess(NotifyBean data) {
                if(data != null){
                    Toast.makeText(MessageDetailAdapter.this.context,"设置成功！",Toast.LENGTH_SHORT).show();
                }
            }
        };
        SongSongService.getInstance().turnRemind(""+messageId, dataVerHandler);
    }

    /**
     * Holder kept as each row's tag, so rebinding reaches the child views without searching the
     * layout again.
     */
    private class MyView {
        private TextView mTime,mCom_title,mCom_content,mLogistics_state,
                mLogistics_name,mLogistics_company,mLogistics_number,
                mActivity_title,mShare_title;
        private ImageView mTotal_img,mShare_img;
        private LinearLayout mLogistics_linear,mActivity_linear,mParent,mShare_linear;
        private LinearLayout mList_linear;
        private Button mSend_btn,mTurn_remind_btn,mGo_detail_btn;
    }

}
