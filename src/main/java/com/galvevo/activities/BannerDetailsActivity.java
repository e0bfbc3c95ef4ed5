package com.galvevo.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.galvevo.R;
import com.galvevo.bean.BannerData;

/**
 * Banner 详情：extras "DATA" (BannerData) and "type" (the tab). DATA's page and title show in the
 * details layout; its comments are banner comments, typed by DATA's like type (agree_type).
 */
public class BannerDetailsActivity extends Activity {
    private BannerData data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.details);
        ViewUtils.inject(this);
        data = (BannerData) getIntent().getSerializableExtra("DATA");
        // Favour and share belong to the news details.
        findViewById(R.id.action_favor).setVisibility(View.GONE);
        findViewById(R.id.action_share).setVisibility(View.GONE);
        MmDetailsActivity.showPage(this, data.getTitle(), data.getURL());
    }

    //查看评论
    @OnClick(R.id.action_view_comment)
    private void viewComments(View v) {
        Intent it = new Intent(this, MmCommentListActivity.class);
        it.putExtra("object_id", data.getObject_id());
        it.putExtra("source", true);
        it.putExtra("comment", "" + data.getAgree_type());
        startActivity(it);
    }

    //写评论
    @OnClick(R.id.action_write_comment)
    private void writeComment(View v) {
        Intent it = new Intent(this, MmWriteCommentActivity.class);
        it.putExtra("object_id", data.getObject_id());
        it.putExtra("source", true);
        it.putExtra("diss_type", "" + data.getAgree_type());
        MmDetailsActivity.startIfLogin(this, it);
    }
}
