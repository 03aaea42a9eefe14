/*
 * Shows a club header (logo, type badge, name, full name, description and join button) above a
 * pull-to-refresh list of the club's published activities. initView wires the views and then sends
 * the detail request and the first page request; both replies come back to onResponse, keyed by
 * requestCode. List replies are further split by requestType into refresh, which replaces the
 * list, and load-more, which appends to it. After each reply, setPullLayoutStatus releases the
 * matching spinner. Tapping the header opens the detail screen with the club uid and whatever bean
 * has loaded so far.
 */
package com.talvoria.outdoor.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvoria.outdoor.R;
import com.talvoria.outdoor.adapter.ExploreActivityListAdapter;
import com.talvoria.outdoor.api.BaseApi;
import com.talvoria.outdoor.api.GetExploreClubDetailApi;
import com.talvoria.outdoor.api.GetExploreClubPublishedActivityApi;
import com.talvoria.outdoor.api.PostExploreAddToClubApi;
import com.talvoria.outdoor.bean.ExploreActivityBean;
import com.talvoria.outdoor.bean.ExploreClubDetailBean;
import com.talvoria.outdoor.pullablelayout.PullToRefreshLayout;
import com.talvoria.outdoor.utils.ExploreConsts;
import com.talvoria.outdoor.utils.ShareData;
import com.talvoria.outdoor.utils.StringUtils;
import com.talvoria.outdoor.wxapi.WXEntryActivity;

import java.util.ArrayList;
import java.util.List;

public class ExploreClubEventsActivity extends Activity implements View.OnClickListener,BaseApi.APIListener, PullToRefreshLayout.OnRefreshListener{
	private ImageButton btnBack;
	private LinearLayout llAddToClub;
	private ImageView ivLogo;
	private ImageView ivAddToClub;
	private TextView top_name;
	private TextView ivClubType; 
	private TextView tvClubName;
	private TextView tvDesc;
	private TextView tvAddToClub;
	RelativeLayout topbarRelativeLayout;
	private ExploreClubDetailBean detailBean;
	private String clubUId;
	private ExploreConsts.ExploreClubDetailTab topTab;
	private PullToRefreshLayout pullLayout;
	LinearLayout part_empty;
	private ListView activityListView;
	private ExploreActivityListAdapter activityListViewAdapter;
	/**
	 * The same list instance is handed to the adapter after every change. It is cleared and
	 * refilled on refresh and appended to on load-more.
	 */
	private List<ExploreActivityBean> activityListData;
	/**
	 * This is the page number the next load-more asks for. A non-empty refresh sets it to 1, and
	 * each non-empty load-more raises it by one.
	 */
	private int activityListPage = 0;
	private boolean isFirstLoadActivity = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.explore_club_events_activity);
		initView();
		

	}
	private void initView() {
		 btnBack = (ImageButton) findViewById(R.id.btnBack);
		 ivLogo = (ImageView)findViewById(R.id.ivLogo);
		 ivClubType = (TextView)findViewById(R.id.ivClubType);
		 tvClubName = (TextView)findViewById(R.id.tvClubName);
		 top_name = (TextView)findViewById(R.id.top_name);
		 llAddToClub = (LinearLayout)findViewById(R.id.llAddToClub);
		 llAddToClub.setVisibility(View.GONE);
		 topbarRelativeLayout=(RelativeLayout)findViewById(R.id.topbarRelativeLayout);
		 tvDesc = (TextView)findViewById(R.id.tvDesc);
		 pullLayout=(PullToRefreshLayout)findViewById(R.id.pullLayout);	
		 part_empty=(LinearLayout)findViewById(R.id.part_empty);
		 activityListView =(ListView)findViewById(R.id.activityListView); 
		 ivAddToClub = (ImageView) findViewById(R.id.ivAddToClub);
		 tvAddToClub = (TextView) findViewById(R.id.tvAddToClub);
		 
		 btnBack.setOnClickListener(this);
		 llAddToClub.setOnClickListener(this);
		 topbarRelativeLayout.setOnClickListener(this);
	    pullLayout.setOnRefreshListener(this);
	    
		activityListViewAdapter = new ExploreActivityListAdapter(this);
		activityListView.setAdapter(activityListViewAdapter);
		activityListViewAdapter
				.setLogoVisible(View.GONE);
		activityListData = new ArrayList<ExploreActivityBean>();
		// The uid must be read before the two requests below, because both send it.
		clubUId = getIntent().getStringExtra("ExploreClubBeanUid");
		getClubDetail();
		refreshActivityList();
	}
	@Override
	public void onClick(View v) {
		if(v.getId()== btnBack.getId()){
			finish();
		}else if(v.getId() == llAddToClub.getId()){
			// Join taps are ignored until the detail reply has filled the bean, and also while the
			// user is a member or pending.
			if(null == detailBean){
				return;
			}
			else if(detailBean.isMemberStatus != ExploreConsts.ClubMemberStatus.YES.getStatus() && detailBean.isMemberStatus != ExploreConsts.ClubMemberStatus.Review.getStatus()){
			     postAddToClub();
		    }
	   }else if(v.getId()==topbarRelativeLayout.getId()){
		   Intent intent = new Intent();
	 		intent.setClass(getApplicationContext(), ExploreClubDetailActivity.class);
			intent.putExtra("ExploreClubBeanUid", clubUId);
			// The bean can still be null here if the detail reply has not arrived; in that case
			// the detail screen fetches the club by the uid itself.
			intent.putExtra("item", detailBean);
			startActivity(intent);
	   }
	}
	/**
	 * Member status is shown with the same three-way rule as the detail screen. This header
	 * differs in using an outlined badge with a matching text colour, showing club_fullname in the
	 * top bar, and having no notice or photos.
	 */
	private void setData() {
		if (detailBean != null) {
			ivAddToClub.setVisibility(View.VISIBLE);
			llAddToClub.setVisibility(View.VISIBLE);
			if (detailBean.isMemberStatus == ExploreConsts.ClubMemberStatus.YES
					.getStatus()) {
				ivAddToClub.setImageResource(R.drawable.icon_profile_in);
				tvAddToClub.setText("已加入");
				llAddToClub.setClickable(false);
			} else {
				if (detailBean.isMemberStatus == ExploreConsts.ClubMemberStatus.Review
						.getStatus()) {
					ivAddToClub.setImageResource(R.drawable.icon_profile_wait);
					tvAddToClub.setText("审核中");
					llAddToClub.setClickable(false);
				} else {
					ivAddToClub.setImageResource(R.drawable.icon_profile_add);
					tvAddToClub.setText("加入");
					llAddToClub.setClickable(true);
				}
			}
	    }
			// The MingJian type gets the theme outline and teal text. Any other type gets the
			// yellow outline and orange text.
			if (detailBean.type == ExploreConsts.ClubType.MingJian.getType()) {
				ivClubType.setText("民间");
				ivClubType.setBackgroundResource(R.drawable.btn_selector_theme_line);
				ivClubType.setTextColor(Color.parseColor("#15a9a7"));
			} else {
				ivClubType.setText("品牌");
				ivClubType.setBackgroundResource(R.drawable.btn_selector_yellow_line);
				ivClubType.setTextColor(Color.parseColor("#eca63f"));
			}
			tvClubName.setText(detailBean.name);
			top_name.setText(detailBean.club_fullname);
			tvDesc.setText(StringUtils.nullToEmpty(detailBean.des));
			
			if (StringUtils.isNotNull(detailBean.icon)) {
				ImageLoader.getInstance().displayImage(detailBean.icon, ivLogo);
			} else {
				ivLogo.setImageResource(R.drawable.ic_launcher);
			}
		
		
	}
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		refreshActivityList();
	}
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		 loadMoreActivityList();
	}
	private void getClubDetail() {
		GetExploreClubDetailApi api = new GetExploreClubDetailApi(this,clubUId);
		api.apiListener = this;
		api.requestCode = ExploreConsts.ReqCode.GetClubDetail.getCode();
		api.sendRequest();
	}

	private void postAddToClub() {
		String token = ShareData.getUserToken(this);
		if(StringUtils.isEmpty(token)){
			Intent intent = new Intent();
			intent.setClass(this, WXEntryActivity.class);
			startActivity(intent);
		}else{
			// The join request here uses the uid from the intent, not the bean's uid.
			PostExploreAddToClubApi api = new PostExploreAddToClubApi(clubUId,token);
			api.apiListener = this;
			api.requestCode = ExploreConsts.ReqCode.PostAddToClub.getCode();
			api.sendRequest();
		}
	}
	private void refreshActivityList() {			
		// A refresh always asks for page 0, whatever activityListPage holds.
		GetExploreClubPublishedActivityApi api = new GetExploreClubPublishedActivityApi(0, ExploreConsts.PageSize, clubUId);
		api.apiListener = this;
		api.requestCode = ExploreConsts.ReqCode.GetClubPublishedActivity.getCode();
		api.requestType = ExploreConsts.ReqType.Refresh.getType();
		api.sendRequest();
	}
	private void loadMoreActivityList() {
		// Example: after a 10-item refresh, page 1 is requested. If it returns items the counter
		// becomes 2; if it returns none the counter stays at 1, so the next pull asks for page 1
		// again.
		GetExploreClubPublishedActivityApi api = new GetExploreClubPublishedActivityApi(activityListPage, ExploreConsts.PageSize,	clubUId);
		api.apiListener = this;
		api.requestCode = ExploreConsts.ReqCode.GetClubPublishedActivity.getCode();
		api.requestType = ExploreConsts.ReqType.LoadMore.getType();
		api.sendRequest();
	}
	@Override
	public void onResponse(BaseApi api) {
		if (api.responseCode == ExploreConsts.ResCode.Success.getCode()) {
			if (api.contentCode == ExploreConsts.ContentCode.Success.getCode()) {
				if(api.requestCode == ExploreConsts.ReqCode.GetClubDetail.getCode()){
					detailBean = (ExploreClubDetailBean) api.data;
					setData();
				}else if(api.requestCode == ExploreConsts.ReqCode.PostAddToClub.getCode()){
					detailBean.isMemberStatus = ((ExploreClubDetailBean) api.data).isMemberStatus;
					setData();
				}else if(api.requestCode == ExploreConsts.ReqCode.GetClubPublishedActivity.getCode()){
					if (api.requestType == ExploreConsts.ReqType.Refresh
							.getType()) {
						// An empty refresh shows the empty panel and hides the list. In that case
						// the previous list data and the page counter are left unchanged.
						List<ExploreActivityBean> li=new ArrayList<ExploreActivityBean>();
						li.addAll((List<ExploreActivityBean>) api.data);
						if(li.size()==0){
							part_empty.setVisibility(View.VISIBLE);
							pullLayout.setVisibility(View.GONE);
						}else{
							part_empty.setVisibility(View.GONE);
							pullLayout.setVisibility(View.VISIBLE);
							// Clearing before adding makes a refresh replace the list instead of
							// appending to it.
							activityListData.clear();
							activityListData.addAll(li);
							activityListViewAdapter.setData(activityListData);
							activityListViewAdapter.notifyDataSetChanged();
							activityListPage = 1;	
						}	
					}
					else if (api.requestType == ExploreConsts.ReqType.LoadMore.getType()) {
						List<ExploreActivityBean> list = (List<ExploreActivityBean>) api.data;
						// An empty page appends nothing and does not advance the counter.
						if (list.size() > 0) {
							activityListData.addAll(list);
							activityListViewAdapter.setData(activityListData);
							activityListViewAdapter.notifyDataSetChanged();
							activityListPage++;
						}
					}
					}
				} else {
					Toast.makeText(this, api.contentMesage, Toast.LENGTH_SHORT)
					.show();
				}
		       } else {
			Toast.makeText(this, api.responseMessage, Toast.LENGTH_SHORT)
					.show();
		    }
	              // This runs for every reply, including failures, so the refresh or load-more
	              // spinner is released even when the request failed.
	              setPullLayoutStatus(api);

          }
       private void setPullLayoutStatus(BaseApi api) {
		int status;
		// The result is SUCCEED only when both the transport and content codes are Success. Every
		// other combination is FAIL.
		if (api.responseCode == ExploreConsts.ResCode.Success.getCode()) {
			if (api.contentCode == ExploreConsts.ContentCode.Success.getCode()) {
				status = PullToRefreshLayout.SUCCEED;
			} else {
				status = PullToRefreshLayout.FAIL;
			}
		} else {
			status = PullToRefreshLayout.FAIL;
		}

		// requestType decides which spinner is finished. A reply whose type is neither Refresh nor
		// LoadMore finishes neither.
		if (api.requestType == ExploreConsts.ReqType.Refresh.getType()) {
		    pullLayout.refreshFinish(status);
        } else if (api.requestType == ExploreConsts.ReqType.LoadMore.getType()) {
    	pullLayout.loadmoreFinish(status);
        }

	}

}
