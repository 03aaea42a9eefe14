/*
 * A fragment for the club tab: a filter link, an ad banner, three category switches (Land, Sea,
 * Air) and a grid of clubs inside a pull-to-refresh scroll view. onCreateView wires the views,
 * selects Land and sends a refresh. A refresh asks for the Club ads and the first page of clubs;
 * pull-up asks for the next page. Every reply comes back through the APIListener callback
 * onResponse, which routes it by requestCode and requestType. The callback relies on two shared
 * fields: clubType, which filters out replies for other categories, and clubListPage, which tracks
 * paging.
 */
package com.talvoria.outdoor.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.squareup.picasso.Picasso;
import com.talvoria.outdoor.R;
import com.talvoria.outdoor.activity.ExploreClubEventsActivity;
import com.talvoria.outdoor.activity.ExploreClubFilterActivity;
import com.talvoria.outdoor.adapter.ExploreClubListAdapter2;
import com.talvoria.outdoor.ads.CBPageAdapter;
import com.talvoria.outdoor.ads.CBViewHolderCreator;
import com.talvoria.outdoor.ads.ConvenientBanner;
import com.talvoria.outdoor.api.BaseApi;
import com.talvoria.outdoor.api.GetExploreAdsApi;
import com.talvoria.outdoor.api.GetExploreClubListApi;
import com.talvoria.outdoor.bean.ExploreAdsBean;
import com.talvoria.outdoor.bean.ExploreClubBean;
import com.talvoria.outdoor.utils.ExploreConsts;
import com.talvoria.outdoor.utils.ExploreMgr;
import com.talvoria.outdoor.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class TabAFm extends Fragment implements View.OnClickListener,BaseApi.APIListener{
	private Context context;
	private Activity myActivity;
	private TextView btnTopFilter; 
	ConvenientBanner clubBanner; 
	/**
	 * Interval passed to startTurning in setClubAds for the banner's automatic page turns.
	 */
	private int CYCLE_TIME = 5000; 
	private Button btnClubLand,btnClubSean,btnClubAir;	
	private LinearLayout llClubLand,llClubSean,llClubAir;	
	/**
	 * Coloured bars under the Land, Sea and Air switches; setClubTypeStatus paints the selected
	 * one teal and the others white.
	 */
	View view1, view2, view3; 
	/**
	 * The category on screen; onResponse drops club replies whose type differs from it.
	 */
	private ExploreConsts.ExploreClubType clubType;
	PullToRefreshScrollView scrollView2; 
	private MyGridView clubGridView; 
	private ExploreClubListAdapter2 clubListViewAdapter;
	private List<ExploreClubBean> clubListData = new ArrayList<ExploreClubBean>();
	/**
	 * Index of the next page for load-more. A refresh fills page 0 and sets it to 1; each
	 * non-empty load-more reply adds one, e.g. 1 becomes 2 after page 1 arrives.
	 */
	private int clubListPage = 0; 
	
	@Override  
    public void onAttach(Activity activity) {  
        super.onAttach(activity);  
        // Kept for Toasts and for the screen height used to size the banner.
        this.context = activity;  
        this.myActivity = activity;  
    }  
	
	@Override  
    public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
    } 
 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.tab_a, container, false);
		initView(view);
		
		// Set before the first refresh so the tab highlight and the reply filter in onResponse
		// agree on Land.
		clubType = ExploreConsts.ExploreClubType.Land;
		refreshClubList(clubType);
		setClubTypeStatus(); 
		
		clubListViewAdapter = new ExploreClubListAdapter2(getActivity());
		clubGridView.setAdapter(clubListViewAdapter);
		
		// BOTH enables pull-down (refresh) and pull-up (load more), which MyOnRefreshListener2
		// maps to the two request methods.
		scrollView2.setMode(PullToRefreshBase.Mode.BOTH);
		scrollView2.setOnRefreshListener(new MyOnRefreshListener2());
		
		return view;
	}
	
	private void initView(View view){
		clubBanner = (ConvenientBanner) view.findViewById(R.id.clubBanner);
		// The banner takes focus here and the grid is made non-focusable below, so focus stays at
		// the top of the scroll content rather than moving to the grid.
		clubBanner.setFocusable(true);
		clubBanner.setFocusableInTouchMode(true);
		clubBanner.requestFocus(); 
		btnTopFilter = (TextView) view.findViewById(R.id.btnTopFilter);
		btnClubLand = (Button) view.findViewById(R.id.btnClubLand);
		btnClubSean = (Button) view.findViewById(R.id.btnClubSean);
		btnClubAir = (Button) view.findViewById(R.id.btnClubAir);
		llClubLand = (LinearLayout) view.findViewById(R.id.llClubLand);
		llClubSean = (LinearLayout) view.findViewById(R.id.llClubSean);
		llClubAir = (LinearLayout) view.findViewById(R.id.llClubAir); 
		view1 = view.findViewById(R.id.view1);
		view2 = view.findViewById(R.id.view2);
		view3 = view.findViewById(R.id.view3);
		scrollView2 = (PullToRefreshScrollView) view.findViewById(R.id.scrollView2);
		clubGridView = (MyGridView) view.findViewById(R.id.clubGridView); 
		clubGridView.setFocusable(false);
		
		btnTopFilter.setOnClickListener(this); 
		llClubLand.setOnClickListener(this);
		llClubSean.setOnClickListener(this);
		llClubAir.setOnClickListener(this); 
		btnClubLand.setOnClickListener(this);
		btnClubSean.setOnClickListener(this);
		btnClubAir.setOnClickListener(this); 
	}

	@Override
	public void onClick(View v) {
		// Each category has both a row and a button mapped to the same case. Tapping the category
		// already shown does nothing, so it does not reload.
		switch (v.getId()) {
		case R.id.btnTopFilter:
			Intent i1 = new Intent();
			i1.setClass(getActivity(), ExploreClubFilterActivity.class);
			startActivity(i1); 
			break;
		case R.id.llClubLand:
		case R.id.btnClubLand:
			if(clubType != ExploreConsts.ExploreClubType.Land){
				clubType = ExploreConsts.ExploreClubType.Land;
				setClubTypeStatus();
				refreshClubList(ExploreConsts.ExploreClubType.Land);
			} 
			break;
		case R.id.llClubSean:
		case R.id.btnClubSean:
			if(clubType != ExploreConsts.ExploreClubType.Sea){
				clubType = ExploreConsts.ExploreClubType.Sea;
				setClubTypeStatus();
				refreshClubList(ExploreConsts.ExploreClubType.Sea);
			} 
			break;
		case R.id.llClubAir:
		case R.id.btnClubAir:
			if(clubType != ExploreConsts.ExploreClubType.Air){
				clubType = ExploreConsts.ExploreClubType.Air;
				setClubTypeStatus();
				refreshClubList(ExploreConsts.ExploreClubType.Air);
			} 
			break;
		default:
			break;
		}
	}
	
	/**
	 * Marks exactly one button as selected and colours its bar to match. If clubType matches none
	 * of the three branches, nothing is changed.
	 */
	private void setClubTypeStatus(){
		if(clubType == ExploreConsts.ExploreClubType.Land){
			btnClubLand.setSelected(true);
			btnClubSean.setSelected(false);
			btnClubAir.setSelected(false); 
			view1.setBackgroundColor(Color.parseColor("#15a9a7"));
			view2.setBackgroundColor(Color.parseColor("#ffffff"));
			view3.setBackgroundColor(Color.parseColor("#ffffff"));
		}else if(clubType == ExploreConsts.ExploreClubType.Sea){
			btnClubLand.setSelected(false);
			btnClubSean.setSelected(true);
			btnClubAir.setSelected(false);
			view1.setBackgroundColor(Color.parseColor("#ffffff"));
			view2.setBackgroundColor(Color.parseColor("#15a9a7"));
			view3.setBackgroundColor(Color.parseColor("#ffffff"));
		}else if(clubType == ExploreConsts.ExploreClubType.Air){
			btnClubLand.setSelected(false);
			btnClubSean.setSelected(false);
			btnClubAir.setSelected(true);	
			view1.setBackgroundColor(Color.parseColor("#ffffff"));
			view2.setBackgroundColor(Color.parseColor("#ffffff"));
			view3.setBackgroundColor(Color.parseColor("#15a9a7"));
		}
	}
	
	/*
	 * 获取Ads 数据
	 */
	private void requestAdsData(ExploreConsts.AdsType type){
 
		// The ad type code is sent with the request and also stored as requestType, so onResponse
		// can tell which ad slot a reply belongs to.
		GetExploreAdsApi api = new GetExploreAdsApi(type.getType()); 
		api.apiListener = this; 
		api.requestCode = ExploreConsts.ReqCode.GetAds.getCode();
		api.requestType = type.getType();   
		api.sendRequest();
	}
	
	/*
	 * 刷新Club 列表
	 */
	private void refreshClubList(ExploreConsts.ExploreClubType type){
		//广告数据 
		requestAdsData(ExploreConsts.AdsType.Club);  
 
		// Always asks for page 0 with the Refresh type, so the reply replaces the list instead of
		// adding to it. Because ads are requested just above, every type switch and pull-down also
		// reloads the banner.
		GetExploreClubListApi api = new GetExploreClubListApi(0, ExploreConsts.PageSize, type.getType()); 
		api.apiListener = this; 
		api.requestCode = ExploreConsts.ReqCode.GetClubList.getCode();
		api.requestType = ExploreConsts.ReqType.Refresh.getType();   
		api.sendRequest();
	}
	
	/*
	 * 加载更多Club 列表
	 */
	private void loadMoreClubList(ExploreConsts.ExploreClubType type){
		// Does not advance clubListPage itself; only a non-empty reply does. Several pull-ups
		// before a reply therefore all ask for the same page.
		GetExploreClubListApi api = new GetExploreClubListApi(clubListPage, ExploreConsts.PageSize, type.getType()); 
		api.apiListener = this; 
		api.requestCode = ExploreConsts.ReqCode.GetClubList.getCode();
		api.requestType = ExploreConsts.ReqType.LoadMore.getType();   
		api.sendRequest();
	}


	@Override
	public void onResponse(BaseApi api) {
		// Checks in two levels: the transport code first, then the content code. Each failure
		// shows its own message from the api object.
		if (api.responseCode == ExploreConsts.ResCode.Success.getCode()) {
			if(api.contentCode == ExploreConsts.ContentCode.Success.getCode()){
			
				if(api.requestCode == ExploreConsts.ReqCode.GetClubList.getCode()){
					//Club 列表
					// A reply of the type shown before a switch changes neither the list nor its page.
					boolean shownType = ((GetExploreClubListApi) api).type == clubType.getType();
					// A refresh replaces the whole list and resets paging, whatever was loaded
					// before.
					if(shownType && api.requestType == ExploreConsts.ReqType.Refresh.getType()){ 
						clubListData.clear();
						clubListData.addAll((List<ExploreClubBean>) api.data);   
						clubListViewAdapter.setData(clubListData); 
						clubListViewAdapter.notifyDataSetChanged(); 
						clubListPage = 1;
					}else if(shownType && api.requestType == ExploreConsts.ReqType.LoadMore.getType()){
						List<ExploreClubBean> clubs = (List<ExploreClubBean>) api.data;
						// An empty page leaves both the list and clubListPage unchanged, so the
						// next pull-up asks for the same page again.
						if(clubs.size() > 0){
							clubListData.addAll(clubs);   
							clubListViewAdapter.setData(clubListData); 
							clubListViewAdapter.notifyDataSetChanged();
							clubListPage++;
						} 
					}  
				}else if(api.requestCode == ExploreConsts.ReqCode.GetAds.getCode()){
					// Only Club ads reach the banner; an empty ad list keeps the banner as it was.
					if(api.requestType == ExploreConsts.AdsType.Club.getType()){
						List<ExploreAdsBean> adsData = (List<ExploreAdsBean>) api.data;
						if(adsData.size() > 0){  
							setClubAds(adsData);
						}
					} 
				} 
				
			}else{
				Toast.makeText(context, api.contentMesage, Toast.LENGTH_SHORT).show();	
			}			
		} else {
			Toast.makeText(context, api.responseMessage, Toast.LENGTH_SHORT).show();
		} 
		
		// Runs after every reply, including failures and ad replies. Since a refresh sends two
		// requests, the spinner stops on whichever reply arrives first.
		scrollView2.onRefreshComplete();
	}
	
	/**
	 * Each call restarts turning and rebuilds the pages from adsList. The banner height is 22% of
	 * the screen, truncated: a 1920 px screen gives 422 px.
	 */
	private void setClubAds(final List<ExploreAdsBean> adsList){ 
		clubBanner.startTurning(CYCLE_TIME);
		clubBanner.setPages(new CBViewHolderCreator<AdsImageHolderView>() {
			@Override
			public AdsImageHolderView createHolder() {
				return new AdsImageHolderView();
			}
		}, adsList)
				.setPageIndicator(new int[]{R.drawable.icon_indicator_n, R.drawable.icon_indicator_s})
				.setPageTransformer(ConvenientBanner.Transformer.DepthPageTransformer); 
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
				(int)(ExploreMgr.getScreenHeight(context) * 0.22));
		clubBanner.setLayoutParams(layoutParams);
	}
	
	/**
	 * Builds one full-bleed ImageView per banner page in createView, then fills it in UpdateUI.
	 */
	private class AdsImageHolderView implements CBPageAdapter.Holder<ExploreAdsBean>{
		private ImageView imageView;

		/**
		 * 创建View
		 * @param context
		 * @return
		 */
		@Override
		public View createView(Context context) {
			imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			return imageView;
		}

		 /**
		 * 绑定view
		 */
		@Override
		public void UpdateUI(final Context context, int position, final ExploreAdsBean data) {
			// Picasso loads the ad image asynchronously into this page's view. Only ads of the
			// Club type respond to a tap, opening the club events screen with contentUid under the
			// extra "ExploreClubBeanUid".
			Picasso.with(context)
			.load(data.imageUrl)
			.into(imageView);
			
			imageView.setOnClickListener(new View.OnClickListener() { 
				@Override
				public void onClick(View v) {					
					if(data.type == ExploreConsts.AdsType.Club.getType()){
						Intent i1 = new Intent();
						i1.setClass(context, ExploreClubEventsActivity.class);
						i1.putExtra("ExploreClubBeanUid", data.contentUid);
						startActivity(i1);  
					} 
				}
			});
		}
	}
	
	 /**
	  * Pull-down re-sends page 0 for the current category, and pull-up asks for page clubListPage.
	  * Both use clubType as it is at the moment of the pull.
	  */
	 private class MyOnRefreshListener2 implements PullToRefreshBase.OnRefreshListener2<ScrollView>{
	        @Override
	        public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
	        	refreshClubList(clubType);
	        }

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				loadMoreClubList(clubType);
			}
	    }
}
