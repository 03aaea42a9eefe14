/*
 * Binds article records to list rows, showing name, tag, description, view and comment counts, a
 * cover image and a tag icon, and opens the article detail screen on tap. The constructor builds
 * one DisplayImageOptions set that every row reuses, and it initialises the shared ImageLoader
 * singleton only if that has not yet been done. getView reuses rows through a Holder kept in the
 * view tag.
 */
package com.talvoria.outdoor.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.talvoria.outdoor.R;
import com.talvoria.outdoor.activity.ExploreCollegeArticleDetailActivity;
import com.talvoria.outdoor.bean.ExploreArticleBean;

import java.util.List;

public class ExploreArticleListAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private List<ExploreArticleBean> dataList;
	/**
	 * ImageLoader is a process-wide singleton, so the configuration set up here is shared with
	 * every other caller in the app.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private Activity activity;

	public ExploreArticleListAdapter(Activity activity) {
		super();
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
		// RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, which halves bitmap memory
		// but drops alpha. Loaded images are cached both in memory and on disk.
		options = new DisplayImageOptions.Builder() 
		.cacheInMemory(true) 
		.cacheOnDisk(true) 
		.considerExifParams(true) 
		.displayer(new SimpleBitmapDisplayer()) 
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build(); 
		// Initialises only on first use, so an existing configuration is kept. The application
		// context is passed so the loader holds no reference to this activity.
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(activity.getApplicationContext()));  
		}  
	}

	/**
	 * Keeps the caller's list reference; callers must refresh the list view themselves after
	 * changing it.
	 */
	public void setData(List<ExploreArticleBean> data) {
		dataList = data;
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	/**
	 * Returns null here and 0 from getItemId for every position; rows are read straight from
	 * dataList in getView.
	 */
	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	static class Holder {
		TextView tvName;
		TextView tvDesc;
		TextView tvView;
		TextView tvComment;
		ImageView itemImg;
		ImageView tagImg;
		TextView tvTag;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.explore_college_article_list_item, null);
			holder = new Holder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvTag = (TextView) convertView.findViewById(R.id.tvTag);
			holder.tvDesc = (TextView) convertView.findViewById(R.id.tvDesc);
			holder.itemImg = (ImageView) convertView.findViewById(R.id.itemImg);
			holder.tagImg = (ImageView) convertView.findViewById(R.id.tagImg);
			holder.tvView = (TextView) convertView.findViewById(R.id.tvView);
			holder.tvComment = (TextView) convertView.findViewById(R.id.tvComment);
			convertView.setTag(holder);
		} else {
			holder = (Holder)convertView.getTag();
		}
		
		final ExploreArticleBean bean = dataList.get(position);
		holder.tvName.setText(bean.name);
		holder.tvTag.setText(bean.tag);
		holder.tvDesc.setText(bean.dec);
		holder.tvView.setText(bean.viewnum);
		holder.tvComment.setText(bean.commentnum);
		// Loads pic asynchronously into itemImg using the shared options built in the constructor.
		imageLoader.displayImage(bean.pic, holder.itemImg, options);
		// tag must be non-null. Only these three tags set an icon. Any other tag clears tagImg,
		// so a recycled row does not keep the previous row's icon.
		if (bean.tag.equals("攻略")) {
			holder.tagImg.setImageResource(R.drawable.ic_gonglue);
		} else if (bean.tag.equals("教程")) {
			holder.tagImg.setImageResource(R.drawable.ic_jiaocheng);
		} else if (bean.tag.equals("装备")) {
			holder.tagImg.setImageResource(R.drawable.ic_zhuangbei);
		} else {
			holder.tagImg.setImageDrawable(null);
		}
		
		// Bound again on each getView so that a recycled row opens this position's article,
		// passing its uid, tag and name to the detail screen.
		convertView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent();
		    	intent.setClass(activity, ExploreCollegeArticleDetailActivity.class);
		    	intent.putExtra("itemId", bean.uid);
		    	intent.putExtra("itemTag", bean.tag);
		    	intent.putExtra("itemName", bean.name);
		    	activity.startActivity(intent);
			}
		} );
		
		return convertView;
	}
}
