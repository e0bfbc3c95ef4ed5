package com.galvevo.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 微信回调Activity类
 *
 */
public class WXEntryActivity extends WXCallbackActivity {

}
