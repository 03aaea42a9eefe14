/*
 * Builds one text tab per entry in TYPE_NAMES at runtime and keeps a CollectFragment for each tab.
 * A tab's fragment is created on its first visit, with the tab name as "text" and its index as
 * "id"; later visits only hide and show fragments.
 */
package com.talvoria.outdoor.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvoria.outdoor.R;
import com.talvoria.outdoor.fragment.CollectFragment;

/**
 * 我的收藏：每种收藏（0线路 1活动 2攻略 3教程 4装备）一个标签页，各为一个 CollectFragment。
 */
public class MyCollectActivity extends FragmentActivity implements View.OnClickListener {

	/** 标签名，下标即收藏类型 */
	private static final String[] TYPE_NAMES = { "线路", "活动", "攻略", "教程", "装备" };

	private TextView[] tabs = new TextView[TYPE_NAMES.length];
	private CollectFragment[] fragments = new CollectFragment[TYPE_NAMES.length];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collect);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.my_collect);
		findViewById(R.id.tv_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		LinearLayout llTabs = (LinearLayout) findViewById(R.id.ll_collect_tabs);
		for (int i = 0; i < TYPE_NAMES.length; i++) {
			tabs[i] = new TextView(this);
			tabs[i].setText(TYPE_NAMES[i]);
			tabs[i].setGravity(Gravity.CENTER);
			// The colour-state list reacts to the selected state that showTab sets.
			tabs[i].setTextColor(getResources().getColorStateList(R.color.main_tab_text));
			tabs[i].setTag(i);
			tabs[i].setOnClickListener(this);
			// Width 0 with weight 1 makes the five tabs share the row equally.
			llTabs.addView(tabs[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}
		showTab(0);
	}

	@Override
	public void onClick(View v) {
		showTab((Integer) v.getTag());
	}

	private void showTab(int index) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		for (CollectFragment f : fragments) {
			if (f != null) {
				ft.hide(f);
			}
		}
		if (fragments[index] == null) {
			Bundle args = new Bundle();
			args.putString("text", TYPE_NAMES[index]);
			// The tab index doubles as the collect type, so the third tab passes id 2.
			args.putInt("id", index);
			fragments[index] = new CollectFragment();
			fragments[index].setArguments(args);
			ft.add(R.id.collect_content, fragments[index], "collect" + index);
		}
		ft.show(fragments[index]);
		// Allowing state loss keeps a tab switch from throwing after the state is saved; the
		// switch may then be lost.
		ft.commitAllowingStateLoss();
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setSelected(i == index);
		}
	}
}
