/*
 * Binds posts to rows of a list, each showing the poster's name, avatar, text, age, distance and
 * interests. The action buttons shown depend on whether the poster is the current user and on the
 * poster's status. Row views are cached in a Holder stored as the view's tag and rebound on every
 * getView call. Clicks on the chat, add, to-add and avatar views go to the TabAItemClick set
 * through setItemCallback, if one is set.
 */
package com.talvoria.outdoor.adapter;

import android.content.Context;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvoria.outdoor.R;
import com.talvoria.outdoor.bean.HomeItem;
import com.talvoria.outdoor.bean.Interests;
import com.talvoria.outdoor.interf.TabAItemClick;
import com.talvoria.outdoor.utils.Bimp;
import com.talvoria.outdoor.utils.ShareData;
import com.talvoria.outdoor.utils.StringUtils;
import com.talvoria.outdoor.utils.TimeAgo;
import com.talvoria.outdoor.view.RoundImageView;

import java.util.List;

public class TabAAdapter extends BaseAdapter {

	private Context context = null;
	private LayoutInflater inflater = null;
	private List<HomeItem> homeItemsList;
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;
	private TabAItemClick itemCallback;

	public TabAAdapter(Context context, List<HomeItem> listData) {
		this.context = context;
		this.homeItemsList = listData;
		this.inflater = LayoutInflater.from(context);
		this.mImageLoader = Bimp.initImageLoader(context, mImageLoader, "test");
		// The display options fetched here are passed with every avatar load.
		options = Bimp.getImgageOptions();
	}

	public TabAItemClick getItemCallback() {
		return itemCallback;
	}

	public void setItemCallback(TabAItemClick itemCallback) {
		this.itemCallback = itemCallback;
	}

	@Override
	public int getCount() {
		return this.homeItemsList.size();
	}

	@Override
	public Object getItem(int item) {
		return this.homeItemsList.get(item);
	}

	@Override
	public long getItemId(int id) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final HomeItem homeItem = homeItemsList.get(position);
		Holder holder = null;

		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.tab_a_item,
					null);

			holder = new Holder();
			holder.tvName = (TextView) convertView
					.findViewById(R.id.tv_name);
			holder.tvLiaotian = (TextView) convertView
					.findViewById(R.id.tv_liaotian);
			holder.tvAddFriends = (TextView) convertView
					.findViewById(R.id.tv_add_friends);
			holder.tv_adding_friends = (TextView) convertView
					.findViewById(R.id.tv_adding_friends);
			holder.tv_to_add_friends = (TextView) convertView
					.findViewById(R.id.tv_to_add_friends);
			holder.tvJiebanContent = (TextView) convertView
					.findViewById(R.id.tv_jieban_content);
			holder.tvJiebanTime = (TextView) convertView
					.findViewById(R.id.tv_jieban_time);
			holder.tvJiebanDistance = (TextView) convertView
					.findViewById(R.id.tv_jieban_distance);
			holder.tvJiebanInterests = (TextView) convertView
					.findViewById(R.id.tv_jieban_interests);
			holder.roundImageNetwork = (RoundImageView) convertView
					.findViewById(R.id.roundImage_network);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The creator uid is compared with the stored user id ignoring case. The user's own posts
		// hide all four action buttons.
		if (homeItem.getCreateBy().getUid().equalsIgnoreCase(ShareData.getUserIdNum(context))) {
			holder.tvAddFriends.setVisibility(View.GONE);
			holder.tvLiaotian.setVisibility(View.GONE);
			holder.tv_adding_friends.setVisibility(View.GONE);
			holder.tv_to_add_friends.setVisibility(View.GONE);
		} else {
			// Status 0 shows add, 1 shows chat, 2 shows to-add and 3 shows the in-progress view,
			// each with the other three hidden. Any other status changes nothing, so a recycled
			// row keeps its earlier visibility.
			if (homeItem.getCreateBy().getStatus() == 1) {
				holder.tvAddFriends.setVisibility(View.GONE);
				holder.tvLiaotian.setVisibility(View.VISIBLE);
				holder.tv_adding_friends.setVisibility(View.GONE);
				holder.tv_to_add_friends.setVisibility(View.GONE);
			} else if (homeItem.getCreateBy().getStatus() == 2) {
				holder.tvAddFriends.setVisibility(View.GONE);
				holder.tvLiaotian.setVisibility(View.GONE);
				holder.tv_adding_friends.setVisibility(View.GONE);
				holder.tv_to_add_friends.setVisibility(View.VISIBLE);
			} else if (homeItem.getCreateBy().getStatus() == 3) {
				holder.tvAddFriends.setVisibility(View.GONE);
				holder.tvLiaotian.setVisibility(View.GONE);
				holder.tv_adding_friends.setVisibility(View.VISIBLE);
				holder.tv_to_add_friends.setVisibility(View.GONE);
			} else if (homeItem.getCreateBy().getStatus() == 0) {
				holder.tvAddFriends.setVisibility(View.VISIBLE);
				holder.tvLiaotian.setVisibility(View.GONE);
				holder.tv_adding_friends.setVisibility(View.GONE);
				holder.tv_to_add_friends.setVisibility(View.GONE);
			}
		}
		// The nickname is shown when StringUtils.isNull rejects it as empty, otherwise the user
		// name is shown.
		if (!StringUtils.isNull(homeItem.getCreateBy().getNickName())) {
			holder.tvName.setText(StringUtils.nullToEmpty(homeItem
					.getCreateBy().getNickName()));
		} else {
			holder.tvName.setText(StringUtils.nullToEmpty(homeItem
					.getCreateBy().getUserName()));
		}
		// The font size depends only on the nickname's length even when the user name is shown: a
		// 7-character nickname gives size 10, a 6-character one gives 12.
		if (homeItem.getCreateBy().getNickName() != null
				&& homeItem.getCreateBy().getNickName().length() > 6) {
			holder.tvName.setTextSize(10);
		} else {
			holder.tvName.setTextSize(12);
		}
		// The content is first read as Base64 and shown decoded. Any exception, such as text that
		// is not valid Base64, falls back to showing the raw content.
		try {
			holder.tvJiebanContent.setText(new String(Base64.decode(homeItem.getContent().getBytes(), Base64.DEFAULT)));
		} catch (Exception e) {
			holder.tvJiebanContent.setText(homeItem.getContent());
		}
		holder.tvJiebanTime.setText(new TimeAgo(context)
				.timeAgo(homeItem.getCreateDate()));
		// Below 100 the location is followed directly by "< 100m". From 1000 up it is shown in km
		// with two decimals, so 1500 becomes "1.50km". Values in between are shown as metres after
		// a space.
		if(homeItem.getDistance() < 100){
			holder.tvJiebanDistance.setText(homeItem.getLocation()+ "< 100m");
		}else{
			if(homeItem.getDistance() >= 1000){
				holder.tvJiebanDistance.setText(homeItem.getLocation()+ " "+String.format("%.2f",homeItem.getDistance()/1000.0) + "km");
			}else{
				holder.tvJiebanDistance.setText(homeItem.getLocation()+ " "+homeItem.getDistance()+ "m");
			}
			
		}
		List<Interests> interestsList = homeItem.getCreateBy().getInterests();
		if (interestsList.size() > 0) {
			holder.tvJiebanInterests.setVisibility(View.VISIBLE);
			String interestsString = "";
			// Names are joined with commas and no comma after the last one, so Hiking and Climbing
			// give "Hiking,Climbing". An empty list hides the view.
			for (int i = 0; i < interestsList.size(); i++) {
				if (i == interestsList.size() - 1) {
					interestsString = interestsString + interestsList.get(i).getName();
				} else {
					interestsString = interestsString + interestsList.get(i).getName() + ",";
				}
			}
			holder.tvJiebanInterests.setText(interestsString);
		} else {
			holder.tvJiebanInterests.setVisibility(View.GONE);
		}
		// The holder is copied to a final local so the anonymous listener can hand the to-add view
		// to the callback.
		final Holder holderForClick = holder;
		holder.tv_to_add_friends.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (itemCallback != null) {
					// Passes the creator uid, the to-add view of this row and the post uid.
					itemCallback.toAdd(homeItem.getCreateBy().getUid(), holderForClick.tv_to_add_friends, homeItem.getUid());
				}

			}
		});
		holder.tvLiaotian.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (itemCallback != null) {
					itemCallback.addTalkClick(position);
				}

			}
		});
		holder.tvAddFriends.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (itemCallback != null) {
					itemCallback.addFriensClick(position);
				}

			}
		});
		holder.roundImageNetwork.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (itemCallback != null) {
					itemCallback.Click(position);
				}

			}
		});

		// The avatar is loaded with the shared options into the round image view, which is also
		// the click target for Click(position).
		mImageLoader.displayImage(homeItem.getCreateBy().getAvatar(),
				holder.roundImageNetwork, options);
		return convertView;
	}

	/**
	 * Holds the row's child views looked up once when the row is inflated.
	 */
	private class Holder {
		TextView tvName;
		TextView tvLiaotian;
		TextView tvAddFriends;
		TextView tv_adding_friends;
		TextView tv_to_add_friends;
		TextView tvJiebanContent;
		TextView tvJiebanTime;
		TextView tvJiebanDistance;
		TextView tvJiebanInterests;
		RoundImageView roundImageNetwork = null;
	}

}
