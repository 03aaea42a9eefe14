/*
 * Publishes a post from the feed tab of MainActivity. A PNG is first written into the device's
 * Pictures/Camera folder so the album picker has something to show, and the shared static picture
 * list and publish flag are reset. The test checks that an empty post is refused without adding a
 * server record. It then checks that text plus one album picture is stored on the server with
 * Base64 content and an uploaded image URL. Pausing and resuming the feed must reload it with the
 * new post first and clear the publish flag.
 */
package com.talvoria.outdoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talvoria.outdoor.activity.MainActivity;
import com.talvoria.outdoor.activity.MyApplication;
import com.talvoria.outdoor.activity.OutDoorPublishActivity;
import com.talvoria.outdoor.bean.OutDoorItem;
import com.talvoria.outdoor.utils.Bimp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

/** From the feed, publish a post with a picture from the device's pictures; an empty post is refused. */
@RunWith(RobolectricTestRunner.class)
public class SocialPublishTest extends SocialBase {

	/**
	 * The number of posts currently held in the replacement server's state. It is compared before
	 * and after a send.
	 */
	private static int posts() {
		return state("posts").size();
	}

	@Test
	public void publishesTextAndPictureAndRefusesAnEmptyPost() throws Exception {
		login("1002");
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Camera");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, "sea.png"));
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// Bimp.bmp and MyApplication.isPublish are static, so values left by an earlier test in
		// the same JVM are cleared here.
		Bimp.bmp.clear();
		MyApplication.isPublish = false;

		// tabIndex 2 opens MainActivity directly on the feed tab.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
				new Intent().putExtra("tabIndex", 2)).setup();
		ListView feed = ((PullToRefreshListView) main.get().findViewById(R.id.activityListView)).getRefreshableView();
		assertTrue(waitFor(() -> feed.getAdapter().getCount() > 2));
		main.get().findViewById(R.id.btn_outdoor).performClick();
		Intent publish = nextStarted(main.get());
		assertEquals(OutDoorPublishActivity.class.getName(), publish.getComponent().getClassName());
		OutDoorPublishActivity a = Robolectric.buildActivity(OutDoorPublishActivity.class, publish).setup().get();
		View send = a.findViewById(R.id.tv_right);
		assertEquals("发布", ((android.widget.TextView) send).getText().toString());
		// The empty send must neither add a post nor start a request. idle lets any posted work
		// run before the count is compared.
		int before = posts();
		send.performClick();
		idle();
		assertEquals("请输入内容或选择图片", toast());
		assertEquals(before, posts());

		((EditText) a.findViewById(R.id.et_content)).setText("海边的早晨");
		GridView pictures = (GridView) a.findViewById(R.id.gv_pictures);
		// Cell 0 of the picture grid is the "+" cell, which opens the album panel.
		clickItem(pictures, 0); // "+"
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_album).getVisibility());
		clickItem((GridView) a.findViewById(R.id.gv_album), 0);
		a.findViewById(R.id.btn_album_ok).performClick();
		// Confirming the album adds the chosen picture to the shared Bimp list. The grid then
		// shows it plus the "+" cell.
		assertEquals(1, Bimp.bmp.size());
		assertEquals(2, pictures.getAdapter().getCount()); // the picture and "+"

		send.performClick();
		assertTrue(waitFor(() -> a.isFinishing()));
		assertEquals("发布成功", toast());
		assertTrue(MyApplication.isPublish);
		JSONObject post = (JSONObject) state("posts").get(posts() - 1);
		assertEquals("1002", post.getString("owner"));
		// The server stores the post text Base64-encoded. Decoding it as UTF-8 must give back the
		// typed text.
		assertEquals("海边的早晨", new String(Base64.decode(post.getString("content"), Base64.DEFAULT), "UTF-8"));
		assertEquals(1, post.getJSONArray("images").size());
		assertTrue(post.getJSONArray("images").getString(0).startsWith("http://files.example/upload/"));

		// back on the feed, it reloads and shows the new post first
		main.pause().resume();
		assertTrue(waitFor(() -> post.getString("uid").equals(((OutDoorItem) feed.getAdapter().getItem(1)).getUid())));
		assertTrue(!MyApplication.isPublish);
	}
}
