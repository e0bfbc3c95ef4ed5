package com.galvevo.activities;

import android.app.Activity;

public class UserInfoActivity extends Activity {
}
