/*
 * A search screen: the title shows a news category, the drop-down popup changes it, and getType
 * turns that title into a type code kept in `type`. Pressing the keyboard's search action sends
 * the query and that code to the search API. A successful response clears `hotWords`, the list
 * that backs the adapter, refills it, and refreshes the ListView. Tapping a row opens a details,
 * hot-play or discussion screen, picked by the item's type. A TextWatcher shows the clear button
 * only while the box holds text.
 */
package com.galvevo.activities;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.galvevo.R;
import com.galvevo.adapter.CommonAdapter;
import com.galvevo.base.BaseActivity;
import com.galvevo.bean.SearchResult;
import com.galvevo.bean.ShareEntity;
import com.galvevo.bean.ViewHolder;
import com.galvevo.helper.CommonMethods;
import com.galvevo.helper.CommonVariables;
import com.galvevo.helper.HttpUtilsHelper;
import com.galvevo.helper.ToastHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页面，热搜词展示
 */
public class MmSearchActivity extends BaseActivity {

    @ViewInject(R.id.newsTitleTV)
    private TextView newsTitleTV;      //新闻标题
    @ViewInject(R.id.searchBox)
    private EditText searchBox;         //搜索框
    @ViewInject(R.id.cancelBtn)
    private TextView cancelBtn;         //取消按钮
    @ViewInject(R.id.hotWordsListView)
    private ListView hotWordsListView;  //热搜词展示view
    @ViewInject(R.id.newsDropDownImg)
    private ImageView newsDropDownImg;  //新闻下拉图标

    @ViewInject(R.id.clearBtn)
    private ImageView clearBtn;       //清空文本按钮

    @ViewInject(R.id.hot_search)
    private TextView hotSearchTv;    //热搜汉字

    /**
     * Read by the adapter and the row-click handler; the search callback clears and refills it,
     * then notifies the adapter.
     */
    private List<SearchResult.DataEntity> hotWords = new ArrayList<>();
    private CommonAdapter<SearchResult.DataEntity> hotWordsAdapter;
    private String strTitle;       //标题
    /**
     * One of "0" to "5", always produced by getType; set in setValues and on each popup choice,
     * and read when a search is submitted.
     */
    private String type;  //新闻类型
    /**
     * Set only when a non-empty query is submitted and never reset here, so once true every row
     * drawn afterwards is black.
     */
    private boolean isSearch = false;


    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mm_search);
        // Must run before setValues, which reads the injected views such as newsTitleTV and
        // searchBox.
        ViewUtils.inject(this);
        setNeedBackGesture(true);
        setValues();
        setViews();
    }

    /**
     * 初始化值
     */
    @Override
    public void setValues() {
        strTitle = getIntent().getStringExtra("title");
        newsTitleTV.setText(strTitle);

        hotWordsAdapter = new CommonAdapter<SearchResult.DataEntity>(this,hotWords,R.layout.item_hotwords_search) {

            @Override
            public void convert(ViewHolder helper, SearchResult.DataEntity item) {
                TextView hotWordTV = helper.getView(R.id.hotwordTV);
                hotWordTV.setText(item.getTitle());
                // While isSearch is false no colour is set, so the layout's own text colour is
                // used.
                if (isSearch) {
                    hotWordTV.setTextColor(getResources().getColor(R.color.black));
                }
            }
        };
        hotWordsListView.setAdapter(hotWordsAdapter);

        // Uses the displayed text rather than strTitle: a missing "title" extra makes
        // setText(null) show "", which getType maps to "0".
        type = getType(newsTitleTV.getText().toString());

        searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                // Other editor actions return false, so the framework's default handling still
                // applies; true marks the search action as consumed.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken() , 0);
                    }
                    String input = searchBox.getText().toString();
                    if (input != null && input.length() > 0) {
                        // Set before the request, so rows turn black even if the request then
                        // fails.
                        isSearch = true;
                        loadSearchData(type , input);
                        flag = true;
                    } else {
                        ToastHelper.showToast(MmSearchActivity.this, "请输入要查询的信息");
                        flag = false;
                    }
                }
                return flag;
            }
        });

        hotWordsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position is used directly as an index into hotWords.
                String itemType = hotWords.get(position).getType();
                Intent intent = new Intent();
                // No type goes to the discussion list, "1" to "3" to details, "4" to hot-play with
                // source "0", "5" to the discussion list.
                if (itemType == null) {
                    intent.setClass(MmSearchActivity.this, MmDiscussListActivity.class);
                } else if (itemType.equals("1") || itemType.equals("2") || itemType.equals("3")){
                    intent.setClass(MmSearchActivity.this,MmDetailsActivity.class);
                }  else if (itemType.equals("4")){
                    intent.setClass(MmSearchActivity.this,HotPlayDetailActivity.class);
                    intent.putExtra("source", "0");
                } else if (itemType.equals("5")){
                    intent.setClass(MmSearchActivity.this,MmDiscussListActivity.class);
                }
                intent.putExtra("newsId" , hotWords.get(position).getId());
                // Concatenation turns the collection flag into a string, e.g. 1 becomes "1".
                intent.putExtra("isCollection",""+hotWords.get(position).getIs_collection());
                intent.putExtra("name" , hotWords.get(position).getTitle());
                intent.putExtra("type",itemType);

                // The share payload is only built for types "1" to "3", the ones routed to
                // MmDetailsActivity; its URL is RELEASE_HOST plus the item's image path.
                if (itemType != null && (itemType.equals("1") || itemType.equals("2") || itemType.equals("3"))){

                    ShareEntity entity = new ShareEntity();
                    entity.setURL(CommonVariables.RELEASE_HOST+hotWords.get(position).getImage());
                    entity.setContent(hotWords.get(position).getContents());
                    entity.setTitle(hotWords.get(position).getTitle());
                    intent.putExtra("imagePath", CommonVariables.RELEASE_HOST);
                    intent.putExtra("news", entity);

                }
                startActivity(intent);
            }
        });
    }

    /**
     * Exact title match, e.g. "票房" gives "3"; any other text, including "", gives "0", which makes
     * loadSearchData keep the item types sent by the server.
     */
    public String getType(String title) {
        String type = "0";
        if (title.equals("头条")) {      //头条
            type = "1";
        } else if (title.equals("秘闻")) {       //秘闻
            type = "2";
        } else if (title.equals("票房")) {      //票房
            type = "3";
        } else if (title.equals("评分")) {       //评分
            type = "4";
        } else if (title.equals("话题")) {       //话题
            type = "5";
        }
        return type;
    }
    /**
     * 设置view信息
     */
    @Override
    public void setViews() {
        searchBox.addTextChangedListener(watcher);
    }


    @OnClick(R.id.newsDropDownImg)
    private void dropDownClick(View view) {
        showPopChoose(newsTitleTV);
    }

    @OnClick(R.id.clearBtn)
    private void onClearClick(View view) {
        // Setting empty text fires the watcher, which then hides the clear button.
        searchBox.setText("");
    }

    /**
     * 取消按钮的监听器
     * @param view
     */
    @OnClick(R.id.cancelBtn)
    private void onCancelClick(View view) {
        finish();
    }

    /**
     * 展示弹窗
     */
    private void showPopChoose(View parent) {
        // Inflated with no parent; the popup's WRAP_CONTENT sizes set its size.
        View view = LayoutInflater.from(this).inflate(R.layout.popwindow_choose_newstitle, null);

        //初始化组件
        Button allNewsBtn = (Button) view.findViewById(R.id.allNews);
        Button topNewsBtn = (Button) view.findViewById(R.id.topNews);
        Button secretNewsBtn = (Button) view.findViewById(R.id.secretNews);
        Button boxNewsBtn = (Button) view.findViewById(R.id.boxofficeNews);
        Button commenNewsBtn = (Button) view.findViewById(R.id.commenNews);
        Button topicNewsBtn = (Button) view.findViewById(R.id.topicNews);

        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable plus outside-touchable with a background drawable lets a tap outside or the
        // back key dismiss the popup.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Shown below the title, shifted 6 px right and 14 px down.
        popupWindow.showAsDropDown(parent, 6, 14);
        // All six buttons share the same handler: copy the label to the title, recompute the type,
        // dismiss.
        setOnPopListener(allNewsBtn, popupWindow);
        setOnPopListener(topNewsBtn, popupWindow);
        setOnPopListener(secretNewsBtn, popupWindow);
        setOnPopListener(boxNewsBtn, popupWindow);
        setOnPopListener(commenNewsBtn, popupWindow);
        setOnPopListener(topicNewsBtn, popupWindow);

        // The anchor's screen position is only logged.
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        LogUtils.d(location[0] + ":" + location[1]);

    }

    /**
     * 设置popwindow中的点击事件
     * @param button
     * @param popupWindow
     */
    private void setOnPopListener(final Button button, final PopupWindow popupWindow) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newsTitleTV.setText(button.getText().toString());
                // Only the next search uses the new type; results already shown are not reloaded.
                type = getType(newsTitleTV.getText().toString());
                popupWindow.dismiss();
            }
        });
    }

    private void loadSearchData(final String type , final String input) {

        HttpUtils https = new HttpUtilsHelper(this , "" , true);
        https.configTimeout(6000);
        // A cache expiry of 0 stops xUtils from answering the GET from its cache, so each search
        // reaches the server.
        https.configDefaultHttpCacheExpiry(0);
        // Logs the raw input; the request below encodes it.
        LogUtils.d(CommonMethods.CreateApi(CommonVariables.SEARCHDATE)+type+"?search="+input);
        // The URL is the search API, then the type, then the percent-encoded input, e.g. type "3"
        // and input "a b" give the API path followed by "3?search=a%20b".
        https.send(HttpRequest.HttpMethod.GET, CommonMethods.CreateApi(CommonVariables.SEARCHDATE)+type+"?search="+Uri.encode(input),
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> objectResponseInfo) {
                        LogUtils.d("请求数据：" + objectResponseInfo.result);
                        Gson gson = new Gson();
                        SearchResult result = gson.fromJson(objectResponseInfo.result, SearchResult.class);
                        // A null result, e.g. from an empty body, shows nothing; a non-success
                        // code shows the server's message and leaves the list as it was.
                        if (result != null && result.getError().equals(CommonVariables.SUCCESCODE)) {
                            // The hot-search label is hidden once results replace the list.
                            hotSearchTv.setVisibility(View.GONE);
                            hotWords.clear();
                            for (int i = 0; i < result.getData().size(); i++) {
                                SearchResult.DataEntity data = result.getData().get(i);
                                // A chosen category overrides each item's type, e.g. category "4"
                                // makes every result open HotPlayDetailActivity; "0" keeps the
                                // server's type.
                                if (!type.equals("0")) {
                                    data.setType(type);
                                }
                                hotWords.add(data);
                            }
                            hotWordsAdapter.notifyDataSetChanged();
                        } else if (result != null) {
                            ToastHelper.showToast(MmSearchActivity.this, result.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // On network failure the current list stays as it was.
                        ToastHelper.showToast(MmSearchActivity.this, "请检查网络连接是否正常");
                    }
                });
    }

    TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reads the box rather than `s`; both hold the same text here.
            int textLength = searchBox.getText().length();
            if(textLength > 0){
                clearBtn.setVisibility(View.VISIBLE);
            }else{
                clearBtn.setVisibility(View.GONE);
            }
        }
    };

    /**
     * 删除文本的监听器
     */
    @OnClick(R.id.clearBtn)
    private void deleteImageListener(View view) {
        searchBox.setText("");
    }


}
