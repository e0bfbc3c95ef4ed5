/*
 * Builds a two-tab password reset screen. After xUtils injects the FragmentTabHost from the
 * layout, onCreate attaches it to the support fragment manager and adds a phone reset tab and an
 * email reset tab. Each tab's label view comes from getIndicatorView.
 */
package com.galvevo.login;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.galvevo.R;

/**
 * 重置密码
 */
public class MmResetPwdActivity extends FragmentActivity {
    @ViewInject(android.R.id.tabhost)
    private FragmentTabHost mTabHost = null;//选项卡

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mm_reset_pwd);
        // Injection has to follow setContentView, because the tab host is looked up by id in the
        // layout it inflates.
        ViewUtils.inject(this);

        // FragmentTabHost must be set up before any addTab call, and R.id.realtabcontent is the
        // container that shows the selected tab's fragment.
        mTabHost.setup(this, getSupportFragmentManager(),R.id.realtabcontent);
        mTabHost.addTab(mTabHost.newTabSpec("tag").setIndicator(getIndicatorView("手机号重置", R.layout.tab_item_view)), MmPhoneResetPwdFragment.class, null);
        mTabHost.addTab(mTabHost.newTabSpec("tag1").setIndicator(getIndicatorView("邮箱重置", R.layout.tab_item_view)), MmEmailResetFragment.class, null);
        mTabHost.getTabWidget().setDividerDrawable(null);//分隔符设置为空
    }
    /* 初始化标签布局 */
    private View getIndicatorView(String name, int layoutId) {
        View v = getLayoutInflater().inflate(layoutId, null);
        TextView btn = (TextView) v.findViewById(R.id.tabView);
        btn.setText(name);
        return v;
    }
}
