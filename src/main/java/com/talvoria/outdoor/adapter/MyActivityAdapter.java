/*
 * Binds activity items to rows that show name, start and destination places, start time and an
 * image, and makes each row's contact area open the phone dialer with that item's number. The
 * image loader is set up once in the constructor and used on every bind to fill the row's image
 * view.
 */
package com.talvoria.outdoor.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvoria.outdoor.R;
import com.talvoria.outdoor.bean.MyActivityItem;
import com.talvoria.outdoor.utils.Bimp;
import com.talvoria.outdoor.utils.DateTimeUtil;

import java.util.List;

public class MyActivityAdapter extends BaseAdapter {

	private Context context = null;
	private LayoutInflater inflater = null;
	private List<MyActivityItem> homeItemsList;

	public MyActivityAdapter(Context context, List<MyActivityItem> listData) {

		this.context = context;
		this.homeItemsList = listData;
		this.inflater = LayoutInflater.from(context);
		// mImageLoader is still null at this point because its field has no initializer; whatever
		// Bimp.initImageLoader returns is what getView uses.
		mImageLoader = Bimp.initImageLoader(context, mImageLoader, "test");
	}

	@Override
	public int getCount() {
		return homeItemsList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return homeItemsList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	private ImageLoader mImageLoader;
	@Override
	public View getView(final int i, View v, ViewGroup vg) {
		final MyActivityItem myActivityItem = homeItemsList.get(i);
		Holder h;
		if (v == null) {
			v = inflater.inflate(R.layout.tab_e_my_activity_list_item, null);
			h = new Holder();
			h.tvActivityName = (TextView) v.findViewById(R.id.tv_activity_name);
			h.tvActivityPlace = (TextView) v
					.findViewById(R.id.tv_activity_place);
			h.tvActivityStartTime = (TextView) v
					.findViewById(R.id.tv_activity_start_time);
			h.tvActivityContact = (TextView) v
					.findViewById(R.id.tv_activity_contact);
			h.tvActivityContactLayout = (LinearLayout) v.findViewById(R.id.tv_activity_contact_layout);
			h.img = (ImageView) v.findViewById(R.id.iv_image);
			v.setTag(h);
		} else {
			h = (Holder) v.getTag();
		}

		h.tvActivityName.setText(myActivityItem.getName());
		// Start and destination are joined with a hyphen, so places A and B read as A-B.
		h.tvActivityPlace.setText(myActivityItem.getStartPlace() + "-"
				+ myActivityItem.getDestPlace());
		h.tvActivityStartTime.setText(DateTimeUtil
				.ConvertMillisecondToDate(myActivityItem.getStartTime()));
		// The listener is replaced on each bind so the number dialed belongs to the item the row
		// shows now.
		h.tvActivityContactLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 // ACTION_DIAL opens the dialer with the number filled in but does not place the
				 // call; FLAG_ACTIVITY_NEW_TASK lets the start succeed even when the context is
				 // not an Activity.
				 Intent phoneIntent = new Intent("android.intent.action.DIAL",  
					        Uri.parse("tel:"+myActivityItem.getPhone()));  
					    //启动  
					    phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
				 context.startActivity(phoneIntent);  
			}
		});
		// Called on every bind, so a reused row's image view is pointed at the new item's URL.
		mImageLoader.displayImage(
				myActivityItem.getImageUrl(),
				h.img);
		return v;
	}

	private class Holder {
		TextView tvActivityName = null;
		TextView tvActivityPlace = null;
		TextView tvActivityStartTime = null;
		TextView tvActivityContact = null;
		LinearLayout tvActivityContactLayout = null;
		ImageView img = null;
	}

}
