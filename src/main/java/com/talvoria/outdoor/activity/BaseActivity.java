/*
 * Base screen that binds a shared title bar and reports each resume and pause to the analytics
 * agent. The title-bar views are looked up in onPostCreate, which runs after a subclass's onCreate
 * has set its content view. Subclasses should therefore assign topStringId or topString in
 * onCreate if they want a title.
 */
package com.talvoria.outdoor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.talvoria.outdoor.R;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends Activity {

    /** 文本标题 */
    protected TextView tvTitle;
    /** 顶部左侧文本提示 */
    protected TextView tv_Left;
    /** 顶部右侧文本提示 */
    protected TextView tv_Right;
    /** 左侧按钮 */
    protected ImageButton leftButton;

    /** 右侧按钮 */

    protected Button rightButton;
    /**顶部标题的资源ID,不为0时用作标题*/
    protected int topStringId = 0 ;
    /**顶部标题文字,不为空时用作标题*/
    protected String topString = "";

    /** 初始化视图控件 */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        tv_Left = (TextView) findViewById(R.id.tv_left);
        tv_Right = (TextView) findViewById(R.id.tv_right);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        // The resource title is applied first and topString afterwards, so when both are set the
        // string wins.
        if (topStringId != 0){
            tvTitle.setText(topStringId);
        }
        if (topString != "" && !topString.equals("")){
            tvTitle.setText(topString);
        }
        leftButton = (ImageButton) findViewById(R.id.btn_back);
        rightButton = (Button) findViewById(R.id.btn_add);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This call is paired with MobclickAgent.onPause in onPause so that each visible period is
        // reported as one session.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
