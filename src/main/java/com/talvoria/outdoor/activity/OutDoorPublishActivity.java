/*
 * Publishing runs as a chain. uploadPicture(0) compresses and uploads one bitmap, and each success
 * calls the next index while collecting URLs in uploadedUrls; past the last index, postOutDoor
 * sends the post. The chosen bitmaps live in the static Bimp.bmp. The picture grid shows them plus
 * a "+" cell, and the album panel lists images found under the Pictures and DCIM folders. Any
 * failure stops the chain and closes the progress dialog.
 */
package com.talvoria.outdoor.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talvoria.outdoor.R;
import com.talvoria.outdoor.bean.ImageBucket;
import com.talvoria.outdoor.bean.ImageItem;
import com.talvoria.outdoor.utils.Bimp;
import com.talvoria.outdoor.utils.FileUtils;
import com.talvoria.outdoor.utils.HttpConstant;
import com.talvoria.outdoor.utils.ShareData;
import com.talvoria.outdoor.utils.Util;
import com.talvoria.outdoor.utils.YDUtils;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布户外圈：文字加手机相册里的图片（最多9张）。图片压缩后逐张 POST 到 upload.php 换回地址，
 * 再把文字（Base64）和图片地址 POST 到 outdoor.php；成功后置 MyApplication.isPublish，户外圈回来时刷新。
 */
public class OutDoorPublishActivity extends BaseActivity {
	/**
	 * The cap counts Bimp.bmp and the current album selection together.
	 */
	private static final int MAX_PICTURES = 9;

	private Context context;
	private EditText etContent;
	private GridView gvPictures;
	private View llAlbum;
	private PictureAdapter pictureAdapter;
	private AlbumAdapter albumAdapter;
	/** 相册，每个目录一个 */
	private List<ImageBucket> bucketList = new ArrayList<ImageBucket>();
	/** 相册里的全部图片 */
	private List<ImageItem> albumList = new ArrayList<ImageItem>();
	/**
	 * URLs are added in upload order, so the posted images keep the order of the pictures.
	 */
	private List<String> uploadedUrls = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_outdoor_publish);
		topStringId = R.string.outdoor_publish;
		context = this;
		etContent = (EditText) findViewById(R.id.et_content);
		gvPictures = (GridView) findViewById(R.id.gv_pictures);
		llAlbum = findViewById(R.id.ll_album);
		pictureAdapter = new PictureAdapter();
		gvPictures.setAdapter(pictureAdapter);
		gvPictures.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position equal to bmp.size() is the "+" cell, which exists only while fewer
				// than MAX_PICTURES are chosen.
				if (position == Bimp.bmp.size()) {
					openAlbum();
				} else {
					// 点已选的图片即移除
					Bimp.bmp.remove(position);
					pictureAdapter.notifyDataSetChanged();
				}
			}
		});

		GridView gvAlbum = (GridView) findViewById(R.id.gv_album);
		albumAdapter = new AlbumAdapter();
		gvAlbum.setAdapter(albumAdapter);
		gvAlbum.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageItem item = albumList.get(position);
				// Only new selections are refused at the cap: with 6 pictures and 3 selected, 6 +
				// 3 = 9 ≥ 9, so a tenth is blocked but deselecting still works.
				if (!item.isSelected && selectedCount() + Bimp.bmp.size() >= MAX_PICTURES) {
					Toast.makeText(context, "最多选择" + MAX_PICTURES + "张图片", Toast.LENGTH_SHORT).show();
					return;
				}
				item.isSelected = !item.isSelected;
				albumAdapter.notifyDataSetChanged();
			}
		});
		findViewById(R.id.btn_album_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isSelected is not reset here; openAlbum rebuilds albumList each time, so a
				// selection does not carry over to the next opening.
				for (ImageItem item : albumList) {
					if (item.isSelected) {
						// Each selected file is decoded with its long side at most 800; a file
						// that fails to decode is skipped.
						Bitmap bm = decodeSampled(item.imagePath, 800);
						if (bm != null) {
							Bimp.bmp.add(bm);
						}
					}
				}
				llAlbum.setVisibility(View.GONE);
				pictureAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		tv_Left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_Right.setText("发布");
		tv_Right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(etContent.getText().toString().trim()) && Bimp.bmp.size() == 0) {
					Toast.makeText(context, "请输入内容或选择图片", Toast.LENGTH_SHORT).show();
				} else {
					Util.showProgressDialog(context, "", "发布中");
					// The list is cleared so a retry after a failure re-uploads every picture
					// instead of keeping URLs from the earlier attempt.
					uploadedUrls.clear();
					uploadPicture(0);
				}
			}
		});
	}

	private int selectedCount() {
		int n = 0;
		for (ImageItem item : albumList) {
			if (item.isSelected) {
				n++;
			}
		}
		return n;
	}

	/**
	 * 读手机相册：图片目录和相机目录下的每个子目录为一个 ImageBucket
	 */
	private void openAlbum() {
		bucketList.clear();
		albumList.clear();
		// Only the two public folders and their direct subfolders are scanned; deeper folders are
		// not.
		File[] roots = { Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) };
		for (File root : roots) {
			// The root itself counts as a bucket for images stored directly in it.
			addBucket(root);
			File[] dirs = root.listFiles();
			if (dirs != null) {
				for (File dir : dirs) {
					if (dir.isDirectory()) {
						addBucket(dir);
					}
				}
			}
		}
		for (ImageBucket bucket : bucketList) {
			albumList.addAll(bucket.imageList);
		}
		// With no images, the panel stays hidden and a toast explains why.
		if (albumList.size() == 0) {
			Toast.makeText(context, "相册里没有图片", Toast.LENGTH_SHORT).show();
			return;
		}
		albumAdapter.notifyDataSetChanged();
		llAlbum.setVisibility(View.VISIBLE);
	}

	private void addBucket(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		ImageBucket bucket = new ImageBucket();
		bucket.bucketName = dir.getName();
		bucket.imageList = new ArrayList<ImageItem>();
		for (File f : files) {
			String name = f.getName().toLowerCase();
			// The name is lower-cased first, so "IMG.JPG" is accepted too.
			if (f.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))) {
				ImageItem item = new ImageItem();
				item.imageId = f.getAbsolutePath();
				item.imagePath = f.getAbsolutePath();
				// The full file serves as its own thumbnail; AlbumAdapter decodes it at a long
				// side of 200.
				item.thumbnailPath = f.getAbsolutePath();
				bucket.imageList.add(item);
			}
		}
		bucket.count = bucket.imageList.size();
		// Folders with no matching images are left out of bucketList.
		if (bucket.count > 0) {
			bucketList.add(bucket);
		}
	}

	/** 按长边不超过 maxSize 缩小读入 */
	private static Bitmap decodeSampled(String path, int maxSize) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// This pass only fills outWidth and outHeight, without loading pixels.
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// The sample size doubles until the long side fits: 3000×2000 with maxSize 800 gives 3000
		// > 800, then 1500 > 800, then 750, so the sample is 4 and the bitmap is 750×500.
		while (Math.max(opts.outWidth, opts.outHeight) / sample > maxSize) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	/**
	 * 上传第 index 张图片，{accessToken, image: JPEG 的 Base64} → content.url；全部传完后发布
	 */
	private void uploadPicture(final int index) {
		// Past the last index, the chain ends and the post is sent; with no pictures this happens
		// on the first call.
		if (index >= Bimp.bmp.size()) {
			postOutDoor();
			return;
		}
		// 压缩后的图片存到 FileUtils.SDPATH（户外圈打开发布时清空），再读出上传
		byte[] data;
		try {
			File dir = new File(FileUtils.SDPATH);
			dir.mkdirs();
			// Files are named by index, so each publish overwrites the files of the previous one.
			File f = new File(dir, index + ".jpg");
			FileOutputStream fos = new FileOutputStream(f);
			// JPEG at quality 80 is the form that gets uploaded, not the bitmap in memory.
			Bimp.bmp.get(index).compress(Bitmap.CompressFormat.JPEG, 80, fos);
			fos.close();
			FileInputStream fis = new FileInputStream(f);
			data = new byte[(int) f.length()];
			fis.read(data);
			fis.close();
		} catch (IOException e) {
			Util.dismissDialog();
			Toast.makeText(context, "图片保存失败", Toast.LENGTH_LONG).show();
			return;
		}
		RequestParams params = new RequestParams();
		params.setContentType("application/json");
		JSONObject obj = new JSONObject();
		try {
			obj.put("accessToken", ShareData.getUserToken(context));
			obj.put("image", Base64.encodeToString(data, Base64.DEFAULT));
			params.setBodyEntity(new StringEntity(obj.toString(), "UTF-8"));
		} catch (Exception e1) {
		}
		HttpUtils http = new HttpUtils(HttpConstant.OVER_TIME);
		http.configSoTimeout(60000);
		http.send(HttpRequest.HttpMethod.POST, YDUtils.POST_UPLOAD, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					if (jsonObject.getString("code").equals("200")) {
						uploadedUrls.add(jsonObject.getJSONObject("content").getString("url"));
						// The next upload starts only from this callback, so pictures go one at a
						// time and in order.
						uploadPicture(index + 1);
					} else {
						// A non-200 code stops the chain; the URLs gathered so far are dropped at
						// the next attempt.
						Util.dismissDialog();
						Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					Util.dismissDialog();
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				Util.dismissDialog();
				Toast.makeText(context, "图片上传失败", Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * {accessToken, content: 文字的 Base64, images: [图片地址]}
	 */
	private void postOutDoor() {
		RequestParams params = new RequestParams();
		params.setContentType("application/json");
		JSONObject obj = new JSONObject();
		try {
			obj.put("accessToken", ShareData.getUserToken(context));
			// The text is turned into UTF-8 bytes and then into Base64.
			obj.put("content", Base64.encodeToString(etContent.getText().toString().getBytes("UTF-8"), Base64.DEFAULT));
			// With no pictures, images is an empty array.
			obj.put("images", new JSONArray(uploadedUrls));
			params.setBodyEntity(new StringEntity(obj.toString(), "UTF-8"));
		} catch (Exception e1) {
		}
		HttpUtils http = new HttpUtils(HttpConstant.OVER_TIME);
		http.configSoTimeout(60000);
		http.send(HttpRequest.HttpMethod.POST, YDUtils.POST_OUTDOOR, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("responseInfo===", "" + responseInfo.result);
				Util.dismissDialog();
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					String code = jsonObject.getString("code");
					if (code.equals("200")) {
						MyApplication.isPublish = true;
						// Bimp.bmp is cleared only on success, so after a failure the selection
						// stays for a retry.
						Bimp.bmp.clear();
						Toast.makeText(context, "发布成功", Toast.LENGTH_LONG).show();
						finish();
					} else {
						Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					// When the response cannot be parsed, the screen stays open; the dialog is
					// already closed.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				Util.dismissDialog();
				Toast.makeText(context, "发布失败", Toast.LENGTH_LONG).show();
			}
		});
	}

	/** 已选图片加一个“+”格 */
	private class PictureAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// The "+" cell is added only under the cap: 4 pictures give 5 cells, and 9 give 9.
			return Bimp.bmp.size() < MAX_PICTURES ? Bimp.bmp.size() + 1 : Bimp.bmp.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			if (v == null) {
				v = LayoutInflater.from(context).inflate(R.layout.item_publish_picture, parent, false);
			}
			ImageView iv = (ImageView) v.findViewById(R.id.iv_picture);
			TextView tv = (TextView) v.findViewById(R.id.tv_picture);
			if (position < Bimp.bmp.size()) {
				iv.setImageBitmap(Bimp.bmp.get(position));
				tv.setText("");
			} else {
				// A recycled cell is cleared so it cannot show an old bitmap.
				iv.setImageBitmap(null);
				tv.setText("+");
			}
			return v;
		}
	}

	/** 相册图片，选中的显示“已选” */
	private class AlbumAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return albumList.size();
		}

		@Override
		public Object getItem(int position) {
			return albumList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			if (v == null) {
				v = LayoutInflater.from(context).inflate(R.layout.item_publish_picture, parent, false);
			}
			ImageItem item = albumList.get(position);
			((ImageView) v.findViewById(R.id.iv_picture)).setImageBitmap(decodeSampled(item.thumbnailPath, 200));
			TextView tv = (TextView) v.findViewById(R.id.tv_picture);
			tv.setText(item.isSelected ? "已选" : "");
			// A selected image gets a half-transparent tint, from alpha 0x80; unselected ones have
			// none.
			tv.setBackgroundColor(item.isSelected ? 0x802E8B57 : Color.TRANSPARENT);
			return v;
		}
	}
}
