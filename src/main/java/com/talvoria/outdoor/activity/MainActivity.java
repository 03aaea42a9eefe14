/*
 * Hosts five bottom tabs, each a fragment created on first visit and kept in fragments. Tabs are
 * hidden and shown rather than replaced, so a tab keeps its state after the first visit. The tab
 * to show comes from the tabIndex or fragmentIndex extra, at creation and on every new intent.
 * Permission results that reach the activity are passed on to every fragment created so far.
 */
package com.talvoria.outdoor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.talvoria.outdoor.R;
import com.talvoria.outdoor.fragment.TabAFm;
import com.talvoria.outdoor.fragment.TabBFm;
import com.talvoria.outdoor.fragment.TabCFm;
import com.talvoria.outdoor.fragment.TabDFm;
import com.talvoria.outdoor.fragment.TabEFm;

/**
 * 主界面：底部五个标签，0 俱乐部(TabAFm)，1 线路(TabBFm)，2 户外圈(TabCFm)，3 探索(TabDFm)，4 我的
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

	/** 标签按钮，顺序与 fragmentIndex / tabIndex 一致 */
	private static final int[] TAB_IDS = { R.id.tab_a, R.id.tab_b, R.id.tab_c, R.id.tab_d, R.id.tab_e };

	private TextView[] tabs = new TextView[TAB_IDS.length];
	private Fragment[] fragments = new Fragment[TAB_IDS.length];
	/**
	 * It is -1 until the first showTab. onNewIntent passes it as the default, so a new intent
	 * without either extra keeps the current tab.
	 */
	private int currentIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		for (int i = 0; i < TAB_IDS.length; i++) {
			tabs[i] = (TextView) findViewById(TAB_IDS[i]);
			tabs[i].setTag(i);
			tabs[i].setOnClickListener(this);
		}
		showTab(readTabIndex(getIntent(), 0));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		showTab(readTabIndex(intent, currentIndex));
	}

	/** RegisterActivity 传 tabIndex，登录跳转传 fragmentIndex */
	private int readTabIndex(Intent intent, int defaultIndex) {
		// tabIndex wins over fragmentIndex. Any value out of range falls back to 0: fragmentIndex
		// 7 opens tab 0.
		int index = intent.getIntExtra("tabIndex", intent.getIntExtra("fragmentIndex", defaultIndex));
		return index >= 0 && index < TAB_IDS.length ? index : 0;
	}

	@Override
	public void onClick(View v) {
		showTab((Integer) v.getTag());
	}

	/** 显示第 index 个标签页 */
	public void showTab(int index) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// Every existing fragment is hidden first, so only the chosen one stays visible after the
		// commit.
		for (Fragment f : fragments) {
			if (f != null) {
				ft.hide(f);
			}
		}
		if (fragments[index] == null) {
			// newTab gives null only outside 0–4; readTabIndex and the tab tags keep index in that
			// range.
			fragments[index] = newTab(index);
			if (fragments[index] != null) {
				ft.add(R.id.main_content, fragments[index], "tab" + index);
			}
		}
		if (fragments[index] != null) {
			ft.show(fragments[index]);
		}
		// Allowing state loss lets a switch arriving through onNewIntent commit even after the
		// state is saved, without an exception; the change may be lost on restore.
		ft.commitAllowingStateLoss();
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setSelected(i == index);
		}
		currentIndex = index;
	}

	private Fragment newTab(int index) {
		switch (index) {
		case 0: return new TabAFm();
		case 1: return new TabBFm();
		case 2: return new TabCFm();
		case 3: return new TabDFm();
		case 4: return new TabEFm();
		default:
			return null;
		}
	}

	/** 定位权限由 TabDFm 通过 ActivityCompat 申请，结果转给各标签页（TabAFm2 由自身申请，结果直接回到它） */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Every created fragment receives every result, so each one must check requestCode itself.
		for (Fragment f : fragments) {
			if (f != null) {
				f.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
		}
	}
}
