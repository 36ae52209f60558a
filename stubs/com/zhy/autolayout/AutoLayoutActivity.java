package com.zhy.autolayout;

import android.support.v7.app.AppCompatActivity;

/**
 * Stand-in for AutoLayout's AutoLayoutActivity (library not served): a plain AppCompatActivity,
 * the base of the app's activities. Views are scaled where the app calls AutoUtils.autoSize.
 */
public class AutoLayoutActivity extends AppCompatActivity {
}
