package com.talvoria.outdoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.talvoria.outdoor.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The program starts as a phone starts it: from the launcher intent of the manifest. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startsFromLauncherAndShowsTabBar() {
		assertEquals("com.talvoria.outdoor.activity.MyApplication", RuntimeEnvironment.getApplication().getClass().getName());
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		Intent launch = pm.getLaunchIntentForPackage("com.talvoria.outdoor");
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		Activity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_tab_bar).getVisibility());
		assertEquals("我的", ((TextView) main.findViewById(R.id.tab_e)).getText().toString());
		assertTrue(main.findViewById(R.id.tab_a).isSelected());
	}
}
