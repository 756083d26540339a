/*
 * Shows each NotifyBean as a row with its content text and an on/off switch that reflects its
 * remind value. getView rebinds recycled rows through a tag holder, restores the switch state with
 * no listener attached, and then attaches a listener that updates the bean and sends a toggle
 * request through turnRemind. The constructor's context must be a BaseActivity, because turnRemind
 * casts it when it builds the handler.
 */
package com.fentevio.songsong.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.fentevio.songsong.R;
import com.fentevio.songsong.base.BaseActivity;
import com.fentevio.songsong.connect.SaDataProccessHandler;
import com.fentevio.songsong.entity.NotifyBean;
import com.fentevio.songsong.service.SongSongService;
import com.telmevel.slideswitch.SlideSwitch;

import java.util.List;

public class NotifyListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context context;
    public NotifyListAdapter(Context context) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
    }

    private List<NotifyBean> list;
    /**
     * Replaces the list by reference and notifies the view. A null list makes getCount report 0.
     */
    public void setData(List<NotifyBean> list){
        this.list = list;
        this.notifyDataSetChanged();
    }

    boolean isInit = true;

    @Override
    public int getCount() {
        if(list != null && list.size() > 0) {
            return list.size();
        }else{
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row inflates the layout once and keeps its title and switch in the tag. A recycled
        // row reuses them.
        MyView myView;
        if(convertView == null){
            myView = new MyView();
            convertView = mInflater.inflate(R.layout.notifylist_item, null);
            myView.mTitle = (TextView)convertView.findViewById(R.id.profile_sing_titlet1);
            myView.slideSwitch = (SlideSwitch)convertView.findViewById(R.id.open_switch);
            convertView.setTag(myView);
        }else{
            myView = (MyView)convertView.getTag();
        }
        Log.e("position","position:" + position);
        // The listener captures this final bean, so a toggle updates the item currently bound to
        // the row.
        final NotifyBean notifyBean = list.get(position);
        myView.mTitle.setText(notifyBean.getContent());
        // detach the listener so restoring the state does not trigger a toggle request
        myView.slideSwitch.setSlideListener(null);
        // A remind value of 0 shows the switch off. Any other value shows it on. Flipping the
        // switch updates the value, so a rebound row keeps the flipped state.
        if(notifyBean.getRemind() == 0){
            myView.slideSwitch.setState(false);
        }else{
            myView.slideSwitch.setState(true);
        }
        myView.slideSwitch.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void open() {
                // The local remind value is set before the request is sent, so a later rebind
                // shows the new state whatever the request returns.
                notifyBean.setRemind(1);
                turnRemind(notifyBean.getId());
            }

            @Override
            public void close() {
                notifyBean.setRemind(0);
                turnRemind(notifyBean.getId());
            }
        });

        return convertView;

    }

    /**
     * open and close both send the same request, with the id as a decimal string. A non-null reply
     * shows a short toast.
     */
    public void turnRemind(long messageId){
        SaDataProccessHandler<Void,Void, NotifyBean> dataVerHandler = new SaDataProccessHandler<Void,Void, NotifyBean>((BaseActivity) context) {
            @Override
            public void onSuccess(NotifyBean data) {
                if(data != null){
                    Toast.makeText(NotifyListAdapter.this.context,"设置成功！",Toast.LENGTH_SHORT).show();
                }
            }
        };
        SongSongService.getInstance().turnRemind(""+messageId, dataVerHandler);
    }

    private class MyView {
        private TextView mTitle;
        private SlideSwitch slideSwitch;
    }

}
