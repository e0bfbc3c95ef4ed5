package com.galvevo.activities;

import android.app.Activity;

public class MmDetailsActivity extends Activity {
}
