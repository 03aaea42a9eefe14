/*
 * Shows one club's detail page: the logo, a type badge, the name, location, tag, description,
 * notice and a photo grid, plus a join button that reflects the user's membership status. The club
 * data comes from a serialized bean in the launching intent or, when that is absent, from a detail
 * request. Replies arrive in onResponse and are routed by requestCode. Every path that changes the
 * bean ends in setData, which redraws all views from detailBean. Joining requires a stored user
 * token; a successful join updates only the member status and redraws.
 */
package com.talvoria.outdoor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvoria.outdoor.R;
import com.talvoria.outdoor.adapter.NoScrollGridAdapter2;
import com.talvoria.outdoor.api.BaseApi;
import com.talvoria.outdoor.api.GetExploreClubDetailApi;
import com.talvoria.outdoor.api.PostExploreAddToClubApi;
import com.talvoria.outdoor.bean.ExploreClubDetailBean;
import com.talvoria.outdoor.utils.ExploreConsts;
import com.talvoria.outdoor.utils.PopupWindows;
import com.talvoria.outdoor.utils.ShareData;
import com.talvoria.outdoor.utils.StringUtils;
import com.talvoria.outdoor.utils.YDUtils;
import com.talvoria.outdoor.view.MyGridView;
import com.talvoria.outdoor.wxapi.WXEntryActivity;

import java.util.ArrayList;

public class ExploreClubDetailActivity extends Activity implements View.OnClickListener,BaseApi.APIListener{

	private ImageButton btnBack;
	private LinearLayout llAddToClub;
	private ImageView ivLogo;
	private ImageView ivAddToClub;
	private TextView ivClubType;
	private TextView tvClubName,noPhonetip;
	private TextView tvLocation;
	private TextView tvDesc;
	private TextView tvAddToClub;

	private TextView tvTag;

	private String clubUId;
	TextView tv_share,clubInform;
	MyGridView clubPhotoGridView;

	/**
	 * The single source every view is drawn from. It stays null until either the intent bean or a
	 * detail response arrives, and the share and join taps do nothing while it is null.
	 */
	private ExploreClubDetailBean detailBean;
	/**
	 * setData replaces this with the bean's image group. The grid's click listener reads this
	 * field at tap time, so the pager always receives the list currently on screen.
	 */
	ArrayList<String> lstString =new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.explore_club_detail_activity);
		
		initView();
		// The uid is only needed to fetch the detail when no bean is passed in. The join request
		// is sent with detailBean.uid.
		clubUId = getIntent().getStringExtra("ExploreClubBeanUid");
		detailBean = (ExploreClubDetailBean) getIntent().getSerializableExtra("item");
		if(detailBean!=null){
			setData();
		}else{
			getClubDetail();
		}
	}
	private void initView() {
		tv_share=(TextView) findViewById(R.id.tv_share);
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		ivLogo = (ImageView) findViewById(R.id.ivLogo);
		tvClubName = (TextView) findViewById(R.id.tvClubName);
		tvLocation = (TextView) findViewById(R.id.tvLocation);
		tvTag = (TextView) findViewById(R.id.tvTag);
		ivClubType = (TextView) findViewById(R.id.ivClubType);
		llAddToClub = (LinearLayout) findViewById(R.id.llAddToClub);
		// The join row stays hidden until setData knows the member status, so it cannot be tapped
		// before a bean exists.
		llAddToClub.setVisibility(View.GONE);
		tvDesc = (TextView) findViewById(R.id.tvDesc);
		noPhonetip=(TextView) findViewById(R.id.noPhonetip);
		ivAddToClub = (ImageView) findViewById(R.id.ivAddToClub);
		tvAddToClub = (TextView) findViewById(R.id.tvAddToClub);
    clubInform=(TextView)findViewById(R.id.clubInform);
    clubPhotoGridView=(MyGridView)findViewById(R.id.clubPhotoGridView);
    clubPhotoGridView.setFocusable(false);
		btnBack.setOnClickListener(this);
		llAddToClub.setOnClickListener(this);
		tv_share .setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.llAddToClub:
			addToClub();
			break;
		case R.id.tv_share:
		    if(detailBean!=null){
  		    // For a uid of 12 this yields baseH5URl followed by
  		    // "club.php?act=club_home&club_id=12&h5". The trailing h5 is a bare flag with no
  		    // value.
  		    String  html5url= YDUtils.baseH5URl+"club.php?act=club_home&club_id="+detailBean.uid+"&h5";
  		    new PopupWindows(this,tv_share, html5url,detailBean.name);
		    }
		  break;
		default:
			break;
		}
	}

  /**
   * This runs after the intent bean, the detail reply and the join reply, so it sets every view on
   * each call rather than only the ones that changed.
   */
  private void setData() {
		if (detailBean != null) {
			ivAddToClub.setVisibility(View.VISIBLE);
			llAddToClub.setVisibility(View.VISIBLE);
			// Member status maps three ways. YES shows the joined icon, Review shows the pending
			// icon, and any other value shows the join icon. Only that last case leaves the row
			// clickable.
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
		// Only the MingJian type value gets the theme background. Every other type value,
		// including unknown ones, is shown with the brand label and the yellow background.
		if (detailBean.type == ExploreConsts.ClubType.MingJian.getType()) {
			ivClubType.setText("民间");
			ivClubType.setBackgroundResource(R.drawable.btn_selector_theme);
		} else {
			ivClubType.setText("品牌");
			ivClubType.setBackgroundResource(R.drawable.btn_selector_yellow);
		}
		tvClubName.setText(detailBean.name);
		tvLocation.setText(detailBean.location);
		tvTag.setText(detailBean.tag);
		if(TextUtils.isEmpty(detailBean.des)){
			tvDesc.setText("暂无俱乐部简介");
		}else{
			tvDesc.setText(StringUtils.nullToEmpty(detailBean.des));
		}
		
		
		// If the icon URL is absent, the launcher icon is shown, so a logo from an earlier bean is
		// not left in place.
		if (StringUtils.isNotNull(detailBean.icon)) {
			ImageLoader.getInstance().displayImage(detailBean.icon, ivLogo);
		} else {
			ivLogo.setImageResource(R.drawable.ic_launcher);
		}
		  clubInform.setText(TextUtils.isEmpty(detailBean.notice)?"暂无公告信息":detailBean.notice);
			  lstString=detailBean.getImageGroup();
		  // A null image group leaves the grid and the tip at their layout defaults. An empty
		  // group hides the grid and shows the no-photos tip.
		  if(lstString!=null){
          if(lstString.size()==0){
          	clubPhotoGridView.setVisibility(View.GONE);
          	noPhonetip.setVisibility(View.VISIBLE);
          }else{
        	  clubPhotoGridView.setVisibility(View.VISIBLE);
        	  noPhonetip.setVisibility(View.GONE);
			  WindowManager manager = this.getWindowManager();
				DisplayMetrics outMetrics = new DisplayMetrics();
				manager.getDefaultDisplay().getMetrics(outMetrics);

				// The whole screen width in pixels, not a per-column width, is what the adapter
				// receives.
				int itemWidth = outMetrics.widthPixels;
          	NoScrollGridAdapter2 adapter = new NoScrollGridAdapter2(this, itemWidth,lstString);
        	  clubPhotoGridView.setAdapter(adapter);
        	  // A tap opens the image pager with the full URL list and the tapped position as the
        	  // start index. For example, tapping the third photo passes index 2.
        	  clubPhotoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
        			  Intent intent = new Intent(getApplicationContext(), ImagePagerActivity.class);
						intent.putExtra("image_urls", lstString);
						intent.putExtra("image_index", position);
        			  startActivity(intent);
				}});
           }
	     }
	}

	private void getClubDetail() {
		GetExploreClubDetailApi api = new GetExploreClubDetailApi(this,clubUId);
		api.apiListener = this;
		api.requestCode = ExploreConsts.ReqCode.GetClubDetail.getCode();
		api.sendRequest();
	}

	/**
	 * Without a token, the login screen is opened and no request is sent, so the user has to tap
	 * join again after logging in.
	 */
	private void postAddToClub() {
		String token = ShareData.getUserToken(this);
		if(StringUtils.isEmpty(token)){
			Intent intent = new Intent();
			intent.setClass(this, WXEntryActivity.class);
			startActivity(intent);
		}else{
			PostExploreAddToClubApi api = new PostExploreAddToClubApi(detailBean.uid,token);
			api.apiListener = this;
			api.requestCode = ExploreConsts.ReqCode.PostAddToClub.getCode();
			api.sendRequest();
		}
	}
	
	/**
	 * A reply counts as success only when both the transport code and the content code are
	 * Success. A transport failure shows responseMessage, and a content failure shows
	 * contentMesage.
	 */
	@Override
	public void onResponse(BaseApi api) {
		if (api.responseCode == ExploreConsts.ResCode.Success.getCode()) {
			if (api.contentCode == ExploreConsts.ContentCode.Success.getCode()) {
				if(api.requestCode == ExploreConsts.ReqCode.GetClubDetail.getCode()){
					// The detail reply replaces the whole bean, so every field shown comes from
					// the server copy.
					detailBean = (ExploreClubDetailBean) api.data;
					setData();
				}else if(api.requestCode == ExploreConsts.ReqCode.PostAddToClub.getCode()){
					// The join response carries only the new member status; the notice, full name
					// and photos already shown are kept.
					detailBean.isMemberStatus = ((ExploreClubDetailBean) api.data).isMemberStatus;
					setData();
				}
			} else {
				Toast.makeText(getApplicationContext(), api.contentMesage, Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(getApplicationContext(), api.responseMessage, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * This repeats the clickable-state rule from setData, so no join request is sent while the
	 * bean is null or the user is already a member or pending.
	 */
	private void addToClub(){
		if(null == detailBean){
			return;
		}
		if(detailBean.isMemberStatus!=ExploreConsts.ClubMemberStatus.YES.getStatus() && detailBean.isMemberStatus!=ExploreConsts.ClubMemberStatus.Review.getStatus()){
			postAddToClub();
		}
	}
}
