/*
 * Shows one category of messages as a paged list, choosing the adapter, the fetch call and the
 * response type from the integer "type" extra. onCreate builds the list, wires the load-more
 * controller and requests page 0; each later page is requested when the controller calls
 * onLoadMore, which bumps curPage. Every response goes through loadData's handler, which either
 * ends paging or appends the page to a list kept across calls and pushes the whole list back into
 * the adapter. Type 4 uses the second wrapper bean and adapter; every other type uses the first
 * pair.
 */
package com.fentevio.songsong.ui.message_center;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fentevio.songsong.R;
import com.fentevio.songsong.adapter.MessageActivityDetailAdapter;
import com.fentevio.songsong.adapter.MessageDetailAdapter;
import com.fentevio.songsong.base.BaseActivity;
import com.fentevio.songsong.connect.SaDataProccessHandler;
import com.fentevio.songsong.entity.ApplicationData;
import com.fentevio.songsong.entity.MessageWrappertBean;
import com.fentevio.songsong.entity.MessageWrappertBean2;
import com.fentevio.songsong.service.SongSongService;
import com.fentevio.songsong.utility.loadmore.MyLoadMoreController;
import com.fentevio.songsong.utility.loadmore.MyLoadMoreHandler;
import com.fentevio.songsong.widget.CommonTitle;

/**
 * 消息详情页面
 */
public class MessageDetailListActivity extends BaseActivity implements CommonTitle.OnTitleClickListener
{

    CommonTitle commonTitle;

    ListView listView;

    MessageDetailAdapter messageAdapter;

    MessageActivityDetailAdapter messageActivityDetailAdapter;

    MessageWrappertBean messageWrappertBean;

    MessageWrappertBean2 messageWrappertBean2;

    /**
     * Message category read from the intent; 4 selects the activity-message path, any other value
     * the general path.
     */
    int type;

    /**
     * Index of the last requested page; it starts at 0 from the field default and only grows.
     */
    int curPage;

    /**
     * Created in onCreate after the adapter is set; loadData's handlers tell it whether more pages
     * remain.
     */
    private MyLoadMoreController myLoadMoreController;

    MyLoadMoreHandler myLoadMoreHandler = new MyLoadMoreHandler()
    {
        @Override
        public void onLoadMore()
        {
            // Incremented before the call so the request asks for the next page; after page 0 the
            // first load-more asks for page 1.
            curPage++;
            loadData(type, curPage);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
        {

        }

        @Override
        public void onRetry()
        {

        }
    };

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener()
    {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_layout);

        commonTitle = (CommonTitle) findViewById(R.id.common_title);
        commonTitle.setOnTitleClickListener(this);

        // The extra title is shown first, then overridden below for types 1 and 7.
        String title = getIntent().getStringExtra("title");
        commonTitle.setTitleText(title);

        listView = (ListView) findViewById(R.id.msg_list);
        listView.setDividerHeight(0);

        type = getIntent().getIntExtra("type", 0);

        if (type == 1)
        {
            commonTitle.setTitleText("送礼提醒");
        }
        if (type == 7)
        {
            commonTitle.setTitleText("收礼提醒");
        }

        // Only one of the two adapters is created, and loadData picks its branch with the same
        // type test, so each handler only touches the adapter that exists.
        if (type != 4)
        {
            messageAdapter = new MessageDetailAdapter(this);
            listView.setAdapter(messageAdapter);
        }
        else
        {
            messageActivityDetailAdapter = new MessageActivityDetailAdapter(this);
            listView.setAdapter(messageActivityDetailAdapter);
        }

        listView.setOnItemClickListener(onItemClickListener);

        // The controller is built before the first loadData so the first response can call
        // onLoadFinish on it.
        myLoadMoreController = new MyLoadMoreController(this, listView, myLoadMoreHandler);

        // Passes 0 directly; curPage already holds 0, so the next load-more asks for page 1.
        loadData(type, 0);
    }

    @Override
    public void onTitleClick(int type)
    {
        if (type == 0)
        {
            finish();
        }

    }

    /**
     * The type parameter shadows the field of the same name, and callers pass the field.
     * currentPage is final because the anonymous handlers read it to decide whether to show the
     * empty-list toast.
     */
    private void loadData(int type, final int currentPage)
    {
        if (type != 4)
        {
            SaDataProccessHandler<Void, Void, MessageWrappertBean> dataVerHandler = new SaDataProccessHandler<Void, Void, MessageWrappertBean>(this)
            {
                @Override
                public void onSuccess(MessageWrappertBean data)
                {
                    // A null bean, a null list and an empty list all count as no data: on page 0
                    // the user gets a toast, and on any page paging is switched off.
                    if (data == null || data.getList() == null || data.getList().size() == 0)
                    {
                        if (currentPage == 0)
                            showToast(getString(R.string.no_more_data));
                        myLoadMoreController.onLoadFinish(false);
                    }
                    else
                    {
                        // The first non-empty page creates the held bean; later pages append to
                        // its list, so the adapter always receives the full accumulated list, e.g.
                        // 20 items then 20 more gives 40.
                        if (messageWrappertBean == null)
                        {
                            messageWrappertBean = new MessageWrappertBean();
                            messageWrappertBean.setIsEnd(data.isEnd());
                            messageWrappertBean.setList(data.getList());
                            messageAdapter.setData(messageWrappertBean.getList());
                        }
                        else
                        {
                            messageWrappertBean.setIsEnd(data.isEnd());
                            messageWrappertBean.getList().addAll(data.getList());
                            messageAdapter.setData(messageWrappertBean.getList());
                        }
                        // Paging stays on only while the response says the list has not ended.
                        myLoadMoreController.onLoadFinish(!data.isEnd());
                    }
                }
            };
            // The member id is turned into a string by concatenating it with an empty string.
            SongSongService.getInstance()
                    .queryMessagesByType("" + ApplicationData.mSsMemberInfo.getId(),
                            type, currentPage, dataVerHandler);
        }
        else
        {
            // Same flow as the branch above, but with the second bean type and the
            // activity-message adapter.
            SaDataProccessHandler<Void, Void, MessageWrappertBean2> dataVerHandler = new SaDataProccessHandler<Void, Void, MessageWrappertBean2>(this)
            {
                @Override
                public void onSuccess(MessageWrappertBean2 data)
                {
                    if (data == null || data.getList() == null || data.getList().size() == 0)
                    {
                        if (currentPage == 0)
                            showToast(getString(R.string.no_more_data));
                        myLoadMoreController.onLoadFinish(false);
                    }
                    else
                    {
                        if (messageWrappertBean2 == null)
                        {
                            messageWrappertBean2 = new MessageWrappertBean2();
                            messageWrappertBean2.setIsEnd(data.isEnd());
                            messageWrappertBean2.setList(data.getList());
                            messageActivityDetailAdapter.setData(messageWrappertBean2.getList());
                        }
                        else
                        {
                            messageWrappertBean2.setIsEnd(data.isEnd());
                            messageWrappertBean2.getList().addAll(data.getList());
                            messageActivityDetailAdapter.setData(messageWrappertBean2.getList());
                        }
                        myLoadMoreController.onLoadFinish(!data.isEnd());
                    }
                }
            };
            // Unlike the general query, this call takes no type argument.
            SongSongService.getInstance()
                    .getActivityMessages(""
                            + ApplicationData.mSsMemberInfo.getId(), currentPage, dataVerHandler);
        }

    }

    @Override
    protected void onBroadcastReceive(int code, Intent intent)
    {
        super.onBroadcastReceive(code, intent);
        // Broadcast code 2 closes the screen; every other code is ignored here after the base
        // class has seen it.
        switch (code)
        {
            case 2:
                finish();
                break;
            default:
                break;
        }
    }

}
