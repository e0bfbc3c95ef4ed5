/*
 * Shows the signed-in user's collection list in a pull-to-refresh list that loads more pages,
 * requesting each page from the server by user id and page number. onCreate wires the title bar,
 * the adapter over mData and the list listener, then loads page 1 and sets the refresh-time label.
 * onRefresh and onLoadMore change the shared page counter before calling loadData. loadData's
 * callbacks then either fill mData and call onLoad, or stop the indicators and roll the page back,
 * so page and mData always move together.
 */
package com.galvevo.activities;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.galvevo.R;
import com.galvevo.adapter.CollectionsAdapter;
import com.galvevo.bean.CollectionsResult;
import com.galvevo.bean.LoginResEntity;
import com.galvevo.helper.CommonMethods;
import com.galvevo.helper.CommonVariables;
import com.galvevo.helper.HttpUtilsHelper;
import com.galvevo.helper.SharePreferenceHelper;
import com.galvevo.helper.ToastHelper;
import com.galvevo.views.TitleView;
import com.galvevo.views.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CollectionsActivity extends Activity implements XListView.IXListViewListener {

    @ViewInject(R.id.collection)
    TitleView collectionTitle;

    @ViewInject(R.id.collection_list)
    XListView collectionList;

    CollectionsAdapter mAdapter;

    /**
     * Page number sent in the request URL, starting at 1; onLoadMore raises it before the request
     * and a failed request lowers it again, so the same page is asked for next time.
     */
    private int page = 1;

    LoginResEntity.DataEntity userInfo;

    /**
     * Rows shown by the list; loadData changes this list in place and then calls
     * notifyDataSetChanged, which is how the adapter learns of the change.
     */
    List<CollectionsResult.DataEntity.ListEntity> mData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collections);
        ViewUtils.inject(this);

        collectionTitle.titleTV.setText("收藏");
        collectionTitle.backView.setOnClickListener(backListener);

        // Screen width in pixels, passed to the adapter.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        mData = new ArrayList<>();

        mAdapter = new CollectionsAdapter(this,mData,R.layout.collections_listview_item,dm.widthPixels);

        collectionList.setAdapter(mAdapter);

        collectionList.setPullLoadEnable(true);

        collectionList.setXListViewListener(this);

        // Read once here; every later refresh and load-more reuses this user's id.
        userInfo = SharePreferenceHelper.getUserInfo(this);

        loadData(userInfo.getUser_id());

        // If onLoad has saved a time before, that stored time is shown; otherwise the label gets
        // the current time, and a fallback string is used if the stored time is missing.
        boolean isHave = SharePreferenceHelper.GetTimeBoolean(this, CommonVariables.COLLECTIONTIME, "isHave", false);
        if(!isHave)
        {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            collectionList.setRefreshTime(""+format.format(new Date(System.currentTimeMillis())));
        }
        else
        {
            String time = SharePreferenceHelper.GetTime(this, CommonVariables.COLLECTIONTIME, "time", "刚刚");
            collectionList.setRefreshTime(time);
        }

    }


    private void loadData(String user_id)
    {
        // The URL is the API base followed by the user id, a slash and the page, so user 42 on
        // page 3 ends in "42/3".
        LogUtils.d(CommonMethods.CreateApi(CommonVariables.COLLECTIONS)+user_id+"/"+page);

        HttpUtils https = new HttpUtilsHelper(this,"",true);
        // Cache expiry 0 means a cached reply is never reused, so every page request goes to the
        // network.
        https.configCurrentHttpCacheExpiry(0);
        https.send(HttpRequest.HttpMethod.GET, CommonMethods.CreateApi(CommonVariables.COLLECTIONS)+user_id+"/"+page, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> objectResponseInfo) {
                LogUtils.d("请求数据："+objectResponseInfo.result);

                Gson gson = new Gson();

                CollectionsResult result = gson.fromJson(objectResponseInfo.result,CollectionsResult.class);

                // Error "0" means success. Any other code, or a null result as from an empty
                // body, stops the indicators and steps the page back; a parsed result also toasts
                // the server message.
                if(result!=null&&result.getError().equals(CommonVariables.SUCCESCODE))
                {
                    // A page-1 reply replaces the rows; any later page is appended after them.
                    if(page==1) mData.clear();
                    for(int i=0;i<result.getData().getList().size();i++)
                    {
                        // Entries with a null type are skipped, so mData can gain fewer rows than
                        // the server sent.
                        if(result.getData().getList().get(i).getType()!=null)
                             mData.add(result.getData().getList().get(i));
                    }

                    mAdapter.notifyDataSetChanged();

                    onLoad();

                    // The size is counted before that filtering. A reply with fewer than 5 rows,
                    // for example 3, counts as the last page, so the footer is hidden and
                    // load-more stays off until onRefresh turns it back on.
                    if(result.getData().getList().size()<5)
                    {
                        collectionList.mFooterView.setVisibility(View.GONE);
                        collectionList.setPullLoadEnable(false);
                    }
                }
                else
                {
                    collectionList.stopRefresh();
                    collectionList.stopLoadMore();
                    // Undoes the increment from onLoadMore; the guard keeps page from going below
                    // 1 when page 1 itself fails.
                    if (page > 1) page--;
                    if (result != null)
                        ToastHelper.showToast(CollectionsActivity.this,result.getMsg());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogUtils.d(s);
                collectionList.stopRefresh();
                collectionList.stopLoadMore();
                if (page > 1) page--;
                ToastHelper.showToast(CollectionsActivity.this, "请检查网络连接是否正常");
            }
        });
    }

    @Override
    public void onRefresh() {
        // Page 1's reply replaces the rows, so refreshed results are not appended to the old ones
        // and a failed refresh keeps them.
        page = 1;
        collectionList.setPullLoadEnable(true);
        collectionList.mFooterView.setVisibility(View.VISIBLE);
        loadData(userInfo.getUser_id());
    }

    @Override
    public void onLoadMore() {
        // Raised before the request; loadData lowers it again if this page fails.
        page++;
        loadData(userInfo.getUser_id());
    }


    /**
     * Stops both indicators, shows the current time and saves it under COLLECTIONTIME, so the next
     * onCreate shows this time instead of now.
     */
    private void onLoad() {
        collectionList.stopRefresh();
        collectionList.stopLoadMore();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = format.format(new Date(System.currentTimeMillis()));
        collectionList.setRefreshTime(time);
        SharePreferenceHelper.SetRefreshTime(this,"time",time,"isHave",true,CommonVariables.COLLECTIONTIME);
    }
    /**
     * The title bar's back view closes the screen.
     */
    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };
}
