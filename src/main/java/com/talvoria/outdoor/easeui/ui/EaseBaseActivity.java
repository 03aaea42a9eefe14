package com.talvoria.outdoor.easeui.ui;

import android.support.v4.app.FragmentActivity;

/**
 * 聊天界面的基类
 */
public class EaseBaseActivity extends FragmentActivity {
}
