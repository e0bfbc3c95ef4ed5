package com.galvevo.activities;

import android.app.Activity;

public class ThemeWriteNewTieActivity extends Activity {
}
