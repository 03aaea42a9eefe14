/*
 * Binds outdoor activity records to list rows and routes taps from each row. getView fills a
 * recycled row from the bean at that position and picks the enrollment badge from status and
 * remaining seats. It then attaches two click handlers: the row opens the detail screen, and the
 * enroll area runs login, status and seat checks before opening the order screen. For a
 * member-only activity the enroll path calls getClubDetail instead, which repeats the same checks
 * inside a network callback once club membership is confirmed. Until setData is given a list,
 * getCount is 0 and no rows are built.
 */
package com.talvoria.outdoor.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvoria.outdoor.R;
import com.talvoria.outdoor.activity.ExploreActivityDetailActivity;
import com.talvoria.outdoor.activity.ExploreActivityOrderActivity;
import com.talvoria.outdoor.activity.MyApplication;
import com.talvoria.outdoor.api.BaseApi;
import com.talvoria.outdoor.api.GetExploreClubDetailApi;
import com.talvoria.outdoor.bean.ExploreActivityBean;
import com.talvoria.outdoor.bean.ExploreClubDetailBean;
import com.talvoria.outdoor.utils.DateTimeUtil;
import com.talvoria.outdoor.utils.ExploreConsts;
import com.talvoria.outdoor.utils.ShareData;
import com.talvoria.outdoor.utils.StringUtils;
import com.talvoria.outdoor.wxapi.WXEntryActivity;

import java.util.List;

public class ExploreActivityListAdapter extends BaseAdapter {

	private Activity activity;
	private Object delegate;
	private LayoutInflater inflater;
	private List<ExploreActivityBean> dataList;
	/**
	 * Defaults to 0, which equals View.VISIBLE, so club logos show unless setLogoVisible passes
	 * another value such as View.GONE.
	 */
	private int logoVisible;
	
	public ExploreActivityListAdapter(Activity activity) {
	    super();
	    this.activity = activity;
	    inflater = LayoutInflater.from(activity);
	}
    
	public void setDelegate(Object object) {
		delegate = object;
	}
	
	/**
	 * Keeps the caller's list reference rather than a copy; the adapter never notifies the list
	 * view itself, so callers must call notifyDataSetChanged after replacing or changing the data.
	 */
	public void setData(List<ExploreActivityBean> data) {
		dataList = data;
	}
	
	public void setLogoVisible(int visibility) {
		logoVisible = visibility;
	}
	
	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	/**
	 * Returns null here and 0 from getItemId for every position, so rows cannot be looked up
	 * through these; getView reads dataList directly.
	 */
	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}
    
	/**
	 * Caches the row's child views in the row's tag, so a recycled row skips the findViewById
	 * lookups.
	 */
	static class Holder {
		TextView tvActivityName;
		TextView tvPrice;
		TextView tvEnrollStatus;
		TextView tvLocation;
		TextView tvEnrollNumber;
		TextView tvEndDate;
		ImageView ivActivity;
		ImageView ivLogo;
		RelativeLayout rlEnroll;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.explore_activity_list_item, null); 
			
			holder = new Holder();
			holder.tvActivityName = (TextView) convertView.findViewById(R.id.tvActivityName);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
			holder.tvEnrollStatus = (TextView) convertView.findViewById(R.id.tvEnrollStatus);
			holder.tvLocation = (TextView) convertView.findViewById(R.id.tvLocation);
			holder.tvEnrollNumber = (TextView) convertView.findViewById(R.id.tvEnrollNumber);
			holder.tvEndDate = (TextView) convertView.findViewById(R.id.tvEndDate);
			holder.rlEnroll = (RelativeLayout) convertView.findViewById(R.id.rlEnroll);
			holder.ivActivity = (ImageView) convertView.findViewById(R.id.ivActivity);
			holder.ivLogo = (ImageView) convertView.findViewById(R.id.ivLogo);
			convertView.setTag(holder);
		} else {
			holder = (Holder)convertView.getTag();
		}
		
		// position is expected to lie within dataList; getCount keeps the list view inside that
		// range.
		final ExploreActivityBean bean = dataList.get(position);
		holder.tvActivityName.setText(bean.name + "");
		holder.tvPrice.setText(bean.price + "");
		// starting must be non-null for trim(); a blank start point shows "不限" before the dash and
		// the destination.
		holder.tvLocation.setText((TextUtils.isEmpty(bean.starting.trim()) ? "不限" : bean.starting) + " — " + bean.destination);
		holder.tvEnrollNumber.setText("");
		// endTime must be a string that parses as a long, which is passed to DateTimeUtil as
		// milliseconds; any other value throws NumberFormatException while the row is bound.
		holder.tvEndDate.setText("截止时间:" + DateTimeUtil.ConvertMillisecondToDate(Long.valueOf(bean.endTime)));
		    
		// Only status 3 counts as open. Every other value shows the "已结束" badge and the gray
		// enroll button.
		if(bean.status!=3){
			holder.tvEnrollStatus.setText("已结束"+"   ");
			holder.tvEnrollStatus.setBackgroundResource(R.drawable.img_activity_status_disable);
			holder.rlEnroll.setBackgroundResource(R.drawable.btn_selector_gray);
		}else {
			holder.tvEnrollStatus.setText("报名中"+"   ");
			holder.tvEnrollStatus.setBackgroundResource(R.drawable.img_activity_status);
			holder.rlEnroll.setBackgroundResource(R.drawable.btn_selector_orange);
			// The full style applies when no seats remain (0 or fewer). For example, seat 20
			// and student 20 shows "已满员".
			if((bean.seat-bean.student)<=0){
				holder.tvEnrollStatus.setText("已满员"+"   ");
				holder.tvEnrollStatus.setBackgroundResource(R.drawable.img_activity_status_disable);
				holder.rlEnroll.setBackgroundResource(R.drawable.btn_selector_gray);
			}
		}
		// Each branch sets the image, so a recycled row never keeps the previous row's picture.
		if (StringUtils.isNotNull(bean.imageUrl)) {
			ImageLoader.getInstance().displayImage(bean.imageUrl, holder.ivActivity);
		} else {
			holder.ivActivity.setImageResource(R.drawable.ic_launcher);
		}
		// Either branch sets ivLogo's visibility, so the logo state of a recycled row always
		// follows logoVisible rather than the previous row.
		if (logoVisible == View.VISIBLE) {
			holder.ivLogo.setVisibility(View.VISIBLE);
			if (bean.club != null && StringUtils.isNotNull(bean.club.icon)) {
				ImageLoader.getInstance().displayImage(bean.club.icon, holder.ivLogo);
			} else {
				holder.ivLogo.setImageResource(R.drawable.ic_launcher);	
			}
		} else {
			holder.ivLogo.setVisibility(View.GONE);
		}
		
		// Listeners are set again on each getView call because rows are recycled; each captures
		// this position's bean, replacing the handler bound to the row's previous bean.
		holder.rlEnroll.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				
				// Without a user token, opens the login screen at fragment index 3 and stops
				// before any status or seat check.
				if (StringUtils.isNull(ShareData.getUserToken(activity))) {
					Intent login=new Intent(activity,WXEntryActivity.class);
					login.putExtra("fragmentIndex", 3);
					activity.startActivity(login);
					return;
				}
				if(bean.status!=3){
			    	Toast.makeText(activity, "活动已经结束", Toast.LENGTH_LONG).show();
			        return;
			    }
			    // Remaining seats: for example, seat 30 and student 25 gives 5, which is passed on
			    // as activitylastnumber.
			    int lastNumber=bean.seat-bean.student;
			    if(lastNumber>0)
			    {
			    	// Member-only activities need a club-membership check over the network before
			    	// ordering. bean.club must be non-null on this branch only.
			    	if (bean.isFaceToMember == 1)
			    		getClubDetail(bean.club.uid, bean.club.name, bean);
			    	else
			    	{	
				    	// Clears the application-wide activityAllInfoItem so that it is null when
				    	// the order screen starts.
				    	MyApplication.activityAllInfoItem=null;
						Intent intent=new Intent();
						intent.putExtra("activitylastnumber", lastNumber);
						intent.putExtra("activityname",bean.name);
						intent.putExtra("activityuid",bean.uid);
						intent.putExtra("activityprice",bean.price);
						// The club type extra is added only when the bean has a club; otherwise
						// the order screen receives no activityclubtype.
						if (bean.club != null)
							intent.putExtra("activityclubtype", bean.club.type);
				    	intent.setClass(activity, ExploreActivityOrderActivity.class);
				    	activity.startActivity(intent);
			    	}
			    }else{
			    	Toast.makeText(activity, "活动报名名额已满", Toast.LENGTH_LONG).show();
			    	return;
			    }
			}
		} );
		// Tapping anywhere else on the row opens the detail screen with the activity uid, with no
		// login or status check.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(activity, ExploreActivityDetailActivity.class);
				intent.putExtra("uid", bean.uid);
				activity.startActivity(intent);
			}
		});
		return convertView;
	}
	
	/**
	 * Sends the club detail request and handles the result asynchronously in the listener, so the
	 * click handler returns before any of these checks run. clubName is used only in the toast
	 * that asks the user to join.
	 */
	private void getClubDetail(String clubUId, final String clubName, final ExploreActivityBean detailBean) {
		final GetExploreClubDetailApi api = new GetExploreClubDetailApi(activity, clubUId);
		api.apiListener = new BaseApi.APIListener() {
			@Override
			public void onResponse(BaseApi apiObj) {
				// Both the response code and the content code must equal their Success values;
				// each failure shows the server's own message as a short toast.
				if(apiObj.responseCode==ExploreConsts.ResCode.Success.getCode())
				{
					if(apiObj.contentCode==ExploreConsts.ContentCode.Success.getCode())
					{
						ExploreClubDetailBean clubdetailBean = (ExploreClubDetailBean) apiObj.data;
						// Any membership status other than YES stops here with a prompt to join
						// the named club.
						if (clubdetailBean.isMemberStatus != ExploreConsts.ClubMemberStatus.YES.getStatus())
				    		Toast.makeText(activity, "请先加入"+clubName, Toast.LENGTH_LONG).show();
				    	else
				    	{
				    		// Repeats the login, status and seat checks from the click handler
				    		// against detailBean as it stands when the response arrives.
				    		if (StringUtils.isNull(ShareData.getUserToken(activity))) {
								Intent login=new Intent(activity,WXEntryActivity.class);
								login.putExtra("fragmentIndex", 3);
								activity.startActivity(login);
								return;
							}
							if(detailBean.status != 3) {
						    	Toast.makeText(activity, "活动已经结束", Toast.LENGTH_LONG).show();
						        return;
						    }
						    int lastNumber=detailBean.seat-detailBean.student;
						    if(lastNumber>0)
						    {
						    	MyApplication.activityAllInfoItem=null;
								Intent intent=new Intent();
								intent.putExtra("activitylastnumber", lastNumber);
								intent.putExtra("activityname",detailBean.name);
								intent.putExtra("activityuid",detailBean.uid);
								intent.putExtra("activityprice",detailBean.price);
								// Unlike the non-member path, the club type is added without a
								// null check, because this path is only reached after bean.club
								// supplied the request's uid.
								intent.putExtra("activityclubtype", detailBean.club.type);
						    	intent.setClass(activity, ExploreActivityOrderActivity.class);
						    	activity.startActivity(intent);
						    } else {
						    	Toast.makeText(activity, "活动报名名额已满",Toast.LENGTH_LONG).show();
						    	return;
						    }
				    	}
					}
					else
					{
						Toast.makeText(activity, apiObj.contentMesage, Toast.LENGTH_SHORT).show();
					}
				}
				else
				{
					Toast.makeText(activity, apiObj.responseMessage, Toast.LENGTH_SHORT).show();
				}
			}
		};
		api.sendRequest();
	}
	
}
