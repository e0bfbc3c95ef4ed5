package com.galvevo.activities;

import android.app.Activity;

public class BannerDetailsActivity extends Activity {
}
