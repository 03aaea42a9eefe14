/*
 * Starts the app the way the launcher does: the replacement server starts first, then the launch
 * intent is resolved from the manifest and MainActivity is built from it. The test checks that the
 * application class is MyApplication, the tab bar is visible with the first tab selected, and the
 * last tab's label reads "我的". The screen is then laid out at 480×800 and drawn, with native
 * graphics, into target/main.png.
 */
package com.talvoria.outdoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.talvoria.outdoor.activity.MainActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import server.OutdoorServer;

/**
 * The program starts as a phone starts it: from the launcher intent of the manifest, against the
 * replacement server; what the main screen shows is written to target/main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	@Test
	public void startsFromLauncherAndShowsTabBar() throws Exception {
		OutdoorServer.startForApp();
		assertEquals("com.talvoria.outdoor.activity.MyApplication", RuntimeEnvironment.getApplication().getClass().getName());
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		// Resolving the intent through the PackageManager checks that the manifest's launcher
		// entry points at MainActivity.
		Intent launch = pm.getLaunchIntentForPackage("com.talvoria.outdoor");
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		Activity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_tab_bar).getVisibility());
		assertEquals("我的", ((TextView) main.findViewById(R.id.tab_e)).getText().toString());
		assertTrue(main.findViewById(R.id.tab_a).isSelected());

		View screen = main.getWindow().getDecorView();
		// The decor view is measured and laid out at exactly 480×800 before drawing, so the
		// picture has that size regardless of the emulated display.
		screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 480, 800);
		Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		// The path is relative to the working directory of the test run. The target folder must
		// already exist there, or the stream fails to open.
		try (FileOutputStream out = new FileOutputStream("target/main.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
