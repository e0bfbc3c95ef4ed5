/*
 * Lists the logged-in user's messages in a pull-to-refresh XListView that loads more as the user
 * scrolls. loadData posts the stored user id, session id and current page as JSON. A successful
 * reply replaces the list on page 1 and appends on later pages, and a reply shorter than pagecount
 * hides the footer and disables loading more. onRefresh resets page to 1 and onLoadMore advances
 * it before loading; either error path steps it back. Each successful load saves its time to
 * preferences, and that time is shown the next time the screen opens. Tapping a plain message
 * opens the detail screen for its object id.
 */
package com.galvevo.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.galvevo.R;
import com.galvevo.adapter.CommonAdapter;
import com.galvevo.bean.LoginResEntity;
import com.galvevo.bean.MineMessageEntity;
import com.galvevo.bean.MineMessageResult;
import com.galvevo.bean.ViewHolder;
import com.galvevo.helper.CommonMethods;
import com.galvevo.helper.CommonVariables;
import com.galvevo.helper.HttpUtilsHelper;
import com.galvevo.helper.SharePreferenceHelper;
import com.galvevo.helper.StringEntityHelper;
import com.galvevo.helper.ToastHelper;
import com.galvevo.views.TitleView;
import com.galvevo.views.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.entity.StringEntity;

/**
 * 描述：个人消息
 */
public class MineMessageActivity extends Activity implements XListView.IXListViewListener {

    @ViewInject(R.id.message_list)
    private XListView messageList; //消息列表
    @ViewInject(R.id.message_title)
    TitleView messageTitle; //标题
    CommonAdapter<MineMessageResult.DataEntity> mAdapter;  //适配器
    List<MineMessageResult.DataEntity> mData; //集合
    /**
     * One-based page number sent in each request.
     */
    private int page = 1; //页码
    /**
     * Not sent to the server; it is only compared with the reply size to detect the last page.
     */
    private int pagecount = 5; //每页条数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_message);
        ViewUtils.inject(this);
        messageTitle.titleTV.setText("个人消息");
        messageTitle.backView.setOnClickListener(backListener);
        mData = new ArrayList<>();
        // mData is created before this, because the reply's callback clears and appends to it.
        loadData();  //获取个人消息列表数据
        mAdapter = new CommonAdapter<MineMessageResult.DataEntity>(this,mData,R.layout.message_listview_item) {
            @Override
            public void convert(ViewHolder helper, MineMessageResult.DataEntity item) {
                LinearLayout view=helper.getView(R.id.message_list_item);
                helper.setText(R.id.message_head,item.getTitle());
                // A non-numeric object_id throws NumberFormatException. A positive id with h_id
                // and r_id both "0" shows its contents as-is; anything else gets the "收到回复:"
                // prefix. For example, object_id "12", h_id "0", r_id "3" shows as a reply.
                int object_id=Integer.parseInt(item.getObject_id());
                if(object_id>0 && item.getH_id().equals("0") && item.getR_id().equals("0")){
                    helper.setText(R.id.message_body,item.getContents());
                }else{
                    helper.setText(R.id.message_body,"收到回复:"+item.getContents());
                }
                helper.setText(R.id.message_time_date,CommonMethods.getStrTime(item.getTime()));
            }
        };
        messageList.setAdapter(mAdapter);
        messageList.setPullLoadEnable(true);  //允许上拉
        messageList.setXListViewListener(this);
        messageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The list position is shifted by one, so position 1 maps to mData index 0. Only
                // messages that meet the same rule as convert open MmDetailsActivity, with the
                // object id passed as "newsId".
                MineMessageResult.DataEntity item=mData.get(i-1);
                int object_id=Integer.parseInt(item.getObject_id());
                if(object_id>0 && item.getH_id().equals("0") && item.getR_id().equals("0")){
                    Intent it=new Intent(MineMessageActivity.this,MmDetailsActivity.class);
                    it.putExtra("newsId",item.getObject_id());
                    startActivity(it);
                }
            }
        });

        //刷新时间设置
        if(!(SharePreferenceHelper.GetTimeBoolean(MineMessageActivity.this, CommonVariables.MINEMESSAGETIME,"isHave",false))){
            // The "isHave" flag stays false until onLoad first saves a time, so a first open shows
            // the current time; later opens show the stored time, or "刚刚" if none is found.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            messageList.setRefreshTime(""+format.format(new Date(System.currentTimeMillis())));
        }else {
            messageList.setRefreshTime(SharePreferenceHelper.GetTime(MineMessageActivity.this, CommonVariables.MINEMESSAGETIME, "time", "刚刚"));
        }
    }

    /**
     * 加载网络数据
     */
    private void loadData() {
        Gson mGson = new Gson();
        // Read on every call, so each request uses the currently stored session.
        LoginResEntity.DataEntity userInfo= SharePreferenceHelper.getUserInfo(this);
        MineMessageEntity entity=new MineMessageEntity();
        // A stored user is required here. The request body is the JSON of the user id, session id
        // and page.
        entity.setUser_id(userInfo.getUser_id());
        entity.setSession_id(userInfo.getSession_id());
        entity.setPage(page);
        LogUtils.d("登录请求数据"+userInfo.getUser_id());
        RequestParams params=new RequestParams();
        try {
            StringEntity strEntity=StringEntityHelper.CreateStringEntity(mGson.toJson(entity));
            params.setBodyEntity(strEntity);
            HttpUtils http = new HttpUtilsHelper(this, "正在加载...", true);
            // 6000 ms timeout, with the cache disabled so that every page is fetched fresh.
            http.configTimeout(6000);
            http.configCurrentHttpCacheExpiry(0);
            http.send(HttpRequest.HttpMethod.POST, CommonMethods.CreateApi(CommonVariables.MINEMESSAGE)
                    , params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                    LogUtils.d("请求数据：" + stringResponseInfo.result);
                    Gson gson = new Gson();
                    MineMessageResult result = gson.fromJson(stringResponseInfo.result, MineMessageResult.class);
                    // Only a success error code lets the data through. Otherwise the indicators
                    // stop, the page steps back, the server message is shown if there is a parsed
                    // result, and nothing is appended.
                    if (result == null || !result.getError().equals(CommonVariables.SUCCESCODE)) {
                        messageList.stopRefresh();
                        messageList.stopLoadMore();
                        if (page > 1) page--;
                        if (result != null) {
                            ToastHelper.showToast(MineMessageActivity.this, result.getMsg());
                        }
                        return;
                    }
                    // Example with 5 per page: page 1 returning 5 items replaces the list; page 2
                    // returning 3 items appends them and, via the check below, marks the end.
                    if (page == 1) mData.clear();
                    mData.addAll(result.getData());
                    mAdapter.notifyDataSetChanged();
                    // Once pull-up is disabled here, only onRefresh turns it back on.
                    if (result.getData().size() < pagecount) {
                        messageList.mFooterView.setVisibility(View.GONE);
                        messageList.setPullLoadEnable(false);  //禁止上拉
                    }
                    onLoad();
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    messageList.stopRefresh();
                    messageList.stopLoadMore();
                    // Stepping back lets the next load-more request the same page again: a failed
                    // page 3 leaves page at 2, and the next pull asks for 3 once more. Page 1
                    // never drops below 1.
                    if (page > 1) page--;
                    ToastHelper.showToast(MineMessageActivity.this, "请检查网络连接是否正常");
                }
            });
        } catch (Exception e){
        }
    }

    /*
     * 刷新数据
     */
    @Override
    public void onRefresh() {
        // Page 1's reply replaces the items, so a refresh does not append to them and a failed one
        // keeps them.
        page = 1;
        // Restores the footer and the pull-up that a short last page turned off.
        messageList.setPullLoadEnable(true);
        messageList.mFooterView.setVisibility(View.VISIBLE);
        loadData();
    }

    /*
     * 加载更多数据
     */
    @Override
    public void onLoadMore() {
        // Incremented before loading; the failure paths in loadData undo it.
        page++;
        loadData();
    }

    //刷新加载、更新时间
    private void onLoad() {
        messageList.stopRefresh();
        messageList.stopLoadMore();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // java.sql.Date extends java.util.Date, so the format output is the same as with
        // java.util.Date.
        String time = format.format(new java.sql.Date(System.currentTimeMillis()));
        messageList.setRefreshTime(time);

        // Saves the time with the "isHave" flag under MINEMESSAGETIME; onCreate reads both the
        // next time the screen opens.
        SharePreferenceHelper.SetRefreshTime(
                MineMessageActivity.this,
                "time",
                time,
                "isHave",
                true, CommonVariables.MINEMESSAGETIME);
    }
    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };
}
