/*
 * Shows one travel route, fetched from the server by the uid in the launching intent, and lets the
 * user share, favourite or book it. onCreate binds the views and wires the click handlers, then
 * sends a GET request. Its success callback fills the text views, stores the route name, child
 * flag and section texts in fields, and builds the image banner. The share, booking and itinerary
 * handlers read those fields later, so they see the initial defaults until the response has
 * arrived. Favouriting sends a separate JSON POST that carries the stored access token, and the
 * banner's auto-scroll follows the activity's resume and pause.
 */
package com.talvoria.outdoor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.squareup.picasso.Picasso;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.talvoria.outdoor.R;
import com.talvoria.outdoor.ads.CBPageAdapter;
import com.talvoria.outdoor.ads.CBViewHolderCreator;
import com.talvoria.outdoor.ads.ConvenientBanner;
import com.talvoria.outdoor.utils.DialogUtil;
import com.talvoria.outdoor.utils.HttpConstant;
import com.talvoria.outdoor.utils.PopupWindows;
import com.talvoria.outdoor.utils.ShareData;
import com.talvoria.outdoor.utils.StringUtils;
import com.talvoria.outdoor.utils.YDUtils;
import com.talvoria.outdoor.wxapi.WXEntryActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LineDetailsActivity extends Activity {
    private IWXAPI api;
    private Context context;
    //轮播广告
    private ConvenientBanner activityBanner;

    private LinearLayout mTrafficLayout;
    private LinearLayout mLifeLayout;
    private LinearLayout mMedicalLayout;
    private LinearLayout mLiveLayout;
    private LinearLayout llLineCollect;
    private LinearLayout llLineShare;
    private LinearLayout llLineOrder;

    private RelativeLayout mTrafficBarLayout;
    private RelativeLayout mLifeBarLayout;
    private RelativeLayout mMedicalBarLayout;
    private RelativeLayout mLiveBarLayout;

    private TextView tvLineMoneyPerson;
    private TextView tvLineFromandto;
    private TextView tvLineTese;
    private TextView tvLineName;//线路名
    private TextView tvLineJianjie;  //线路介绍
    private TextView tvLineDec;//行程
    private TextView tvLineMoney;//费用说明
    private TextView tvLineKnow;//报名须知
    private View vLineJianjie;
    private View vLineDec;
    private View vLineMoney;
    private View vLineKnow;
    private ImageView ivLineJianjie;
    private ImageView ivLineDec;
    private ImageView ivLineMoney;
    private ImageView ivLineKnow;

    private int shareType = 1;
    private int shareQType = 1;
    private int mExtarFlag = 0;

    /**
     * Set from the "name" field of a successful detail response. The share popup reads it and the
     * booking screen receives it, so it stays empty until the load succeeds.
     */
    private String lineName="";//线路名
    /**
     * The uid echoed back by the server, kept apart from lineuid, which comes from the intent.
     */
    private String lineUid = "";
    private String html5url="";//分享html5URL

    /**
     * Route uid read from the launching intent. It drives the detail request, the favourite
     * request and the booking extras.
     */
    private String lineuid;
    /**
     * Copied from the response's childAvailable value, with 1 when that value is absent, and
     * forwarded unchanged to the booking screen.
     */
    private int childAvailable=1;
    /**
     * These keep the raw server text without the backslash-n conversion applied to the visible
     * views; linesinfo is what the itinerary web page receives.
     */
    private String linedes = "";
    private String linesinfo = "";
    private String linesmoney = "";
    private String linestoknow = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_b_line_details);
        // Creates the WeChat API handle, with this activity as its context.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        context=this;
        // Adds this instance to a static list held by MyApplication.
        MyApplication.lineOrderActivitylist.add(this);
        // findViews must run before initViews, because the listeners are attached to the views it
        // looks up; reversing the two would throw a NullPointerException.
        findViews();
        initViews();
        lineuid=getIntent().getStringExtra("lineuid");
        // The share link is built from the intent uid before the null check. For example, uid "42"
        // gives baseH5URl + "line.php?lid=42&h5".
        html5url= YDUtils.baseH5URl+"line.php?lid="+lineuid+"&h5";
        // The detail request is sent only when the intent carried a uid, so without one the layout
        // keeps its default texts.
        if(lineuid!=null){
            loadLineDetailData(lineuid);
        }
    }

    /**
     * Looks up every view once so the handlers and the response callback can use the cached
     * fields.
     */
    private void findViews() {
        mTrafficLayout = (LinearLayout)findViewById(R.id.traffic_layout);
        mLifeLayout = (LinearLayout)findViewById(R.id.life_layout);
        mMedicalLayout = (LinearLayout)findViewById(R.id.medical_layout);
        mLiveLayout = (LinearLayout)findViewById(R.id.live_layout);
        llLineCollect = (LinearLayout)findViewById(R.id.ll_line_collect);
        llLineShare = (LinearLayout)findViewById(R.id.ll_line_share);
        llLineOrder = (LinearLayout)findViewById(R.id.ll_line_order);

        mTrafficBarLayout = (RelativeLayout)findViewById(R.id.traffic_bar_layout);
        mLifeBarLayout = (RelativeLayout)findViewById(R.id.life_bar_layout);
        mMedicalBarLayout = (RelativeLayout)findViewById(R.id.medical_bar_layout);
        mLiveBarLayout = (RelativeLayout)findViewById(R.id.live_bar_layout);

        tvLineMoneyPerson=(TextView)findViewById(R.id.tv_line_money_person);
        tvLineFromandto=(TextView)findViewById(R.id.tv_line_fromandto);
        tvLineTese=(TextView)findViewById(R.id.tv_line_tese);
        tvLineName=(TextView)findViewById(R.id.tv_line_name);
        tvLineJianjie=(TextView)findViewById(R.id.tv_line_jianjie);
        tvLineDec=(TextView)findViewById(R.id.tv_line_dec);
        tvLineMoney=(TextView)findViewById(R.id.tv_line_money);
        tvLineKnow=(TextView)findViewById(R.id.tv_line_know);
        vLineJianjie=findViewById(R.id.view_line_jianjie);
        vLineDec=findViewById(R.id.view_line_dec);
        vLineMoney=findViewById(R.id.view_line_money);
        vLineKnow=findViewById(R.id.view_line_know);

        ivLineJianjie=(ImageView)findViewById(R.id.iv_line_jianjie);
        ivLineDec=(ImageView)findViewById(R.id.iv_line_dec);
        ivLineMoney=(ImageView)findViewById(R.id.iv_line_money);
        ivLineKnow=(ImageView)findViewById(R.id.iv_line_know);

    }

    private void initViews(){
        llLineShare.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View v) {
                                               // The popup gets html5url and lineName as they are
                                               // at click time, so a share made before the load
                                               // finishes has an empty title.
                                               new PopupWindows(LineDetailsActivity.this, llLineShare,html5url,lineName);
                                           }
                                       }
        );

        llLineCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the intent uid, so favouriting works before the detail response has
                // arrived.
                AddCollect(lineuid);
            }
        });

        llLineOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Booking opens only for a logged-in user according to ShareData. Otherwise the
                // login screen opens with fragmentIndex 1 and the booking is not remembered.
                if(ShareData.getIsLogin(context)) {
                    Intent i = new Intent();
                    // The empty-string prefix turns each value into a String extra.
                    i.putExtra("linename", "" + lineName);
                    i.putExtra("lineuid", "" + lineuid);
                    i.putExtra("childAvailable", childAvailable);
                    i.setClass(LineDetailsActivity.this, LineOrderActivity.class);
                    startActivity(i);
                }else{
                    //去登入
                    Intent i = new Intent(context, WXEntryActivity.class);
                    i.putExtra("fragmentIndex", 1);
                    context.startActivity(i);
                }
            }
        });

        mTrafficBarLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Works as an expand/collapse toggle. Visibility of the intro text decides the
                // branch, its divider view follows it, and the arrow points up while the section
                // is open.
                if (tvLineJianjie.getVisibility() == View.VISIBLE) {
                    tvLineJianjie.setVisibility(View.GONE);
                    vLineJianjie.setVisibility(View.GONE);
                    ivLineJianjie.setBackgroundResource(R.drawable.icon_arrow_down_blue);
                } else {

                    tvLineJianjie.setVisibility(View.VISIBLE);
                    vLineJianjie.setVisibility(View.VISIBLE);
                    ivLineJianjie.setBackgroundResource(R.drawable.icon_arrow_up_blue);
                }
            }
        });
        mLifeBarLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The itinerary is not expanded inline. Its raw text opens in a separate web view
                // titled "行程安排", and the click does nothing until linesinfo has content.
                startWebViewActivity(linesinfo,"行程安排");
            }
        });
        mMedicalBarLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Same toggle pattern as the intro section, applied to the cost description and
                // its divider.
                if (tvLineMoney.getVisibility() == View.VISIBLE) {
                    tvLineMoney.setVisibility(View.GONE);
                    vLineMoney.setVisibility(View.GONE);
                    ivLineMoney.setBackgroundResource(R.drawable.icon_arrow_down_blue);
                } else {
                    tvLineMoney.setVisibility(View.VISIBLE);
                    vLineMoney.setVisibility(View.VISIBLE);
                    ivLineMoney.setBackgroundResource(R.drawable.icon_arrow_up_blue);
                }
            }
        });
        mLiveBarLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Same toggle pattern, applied to the enrolment notice.
                if (tvLineKnow.getVisibility() == View.VISIBLE) {
                    tvLineKnow.setVisibility(View.GONE);
                    vLineKnow.setVisibility(View.GONE);
                    ivLineKnow.setBackgroundResource(R.drawable.icon_arrow_down_blue);
                } else {

                    tvLineKnow.setVisibility(View.VISIBLE);
                    vLineKnow.setVisibility(View.VISIBLE);
                    ivLineKnow.setBackgroundResource(R.drawable.icon_arrow_up_blue);
                }
            }
        });
    }
    private void startWebViewActivity(String data,String name){
        // Nothing is launched when StringUtils.isNull reports the data as absent, so a click
        // before the detail load returns silently.
        if(!StringUtils.isNull(data)) {
            Intent intent = new Intent();
            intent.setClass(context, WebViewActivity.class);
            intent.putExtra("data", data);
            intent.putExtra("name", name);
            startActivity(intent);
        }
    }

    //轮播广告
    private class AdsImageHolderView implements CBPageAdapter.Holder<String> {
        private ImageView imageView;
        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }
        @Override
        public void UpdateUI(Context context, int position, String data) {
            // Picasso loads the page's URL asynchronously into this holder's own view, so each
            // page needs its own holder instance.
            Picasso.with(context).load(data).into(imageView);
            imageView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    /**
     * Called only from the detail success path, so the banner field stays null until a response
     * with imageUrls has been parsed.
     */
    private void setActivityAds(List<String> adItemList) {
        //网络加载例子
        List<String> mImages =new ArrayList<String>();
        for (String bean : adItemList) {
            mImages.add(bean);
        }
        activityBanner = (ConvenientBanner) findViewById(R.id.activityBanner);
        // Auto-scroll is set to a 5000 ms interval before the pages are attached, and setPages
        // returns the banner so the indicator and transformer calls can be chained.
        activityBanner.startTurning(5000);

        //设置网络加载Holder
        activityBanner.setPages(new CBViewHolderCreator<AdsImageHolderView>() {
            @Override
            public AdsImageHolderView createHolder() {
                // A new holder is returned on each call, so pages never share an ImageView.
                return new AdsImageHolderView();
            }
        }, mImages ).setPageIndicator(new int[]{R.drawable.icon_indicator_n, R.drawable.icon_indicator_s})
                //设置翻页的效果，不需要翻页效果可用不设
                .setPageTransformer(ConvenientBanner.Transformer.DepthPageTransformer);
    }
    //开始自动翻页
    @Override
    public void onResume() {
        super.onResume();
        //开始自动翻页
        if(activityBanner!=null){
            activityBanner.startTurning(5000);
        }
    }
    // 停止自动翻页
    @Override
    public void onPause() {
        super.onPause();
        //停止翻页
        if(activityBanner!=null){
            // Stops scrolling while the activity is hidden; onResume restarts it at the same 5000
            // ms interval.
            activityBanner.stopTurning();
        }
    }




    private void loadLineDetailData(String uid) {
        // The loading dialog stays up until one of the two callbacks dismisses it.
        DialogUtil.showLoadingDialog(context, "");

        HttpUtils http = new HttpUtils();
        // The uid is sent as a query parameter on a plain GET to the route-detail endpoint.
        String url = YDUtils.GET_ROUTE_DETAIL+"?uid=" + uid;
        Log.e("loadLineDetailData===",""+url);
        http.send(HttpRequest.HttpMethod.GET,
                url,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The dialog is dismissed before parsing, so it also closes when the body
                        // is not valid JSON.
                        DialogUtil.dismissLoadingDialog();
                        Log.e("responseInfo===",""+responseInfo.result);
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            String code = jsonObject.getString("code");
                            // The server status comes back as a string, so "200" is matched as
                            // text, not as a number.
                            if(code.equals("200")||code == "200"){
                                JSONObject jsonContentObject = jsonObject.getJSONObject("content");
                                // Stores the availableCardIds string through ShareData, or an
                                // empty string when the response lacks it.
                                ShareData.saveUserCards(context, jsonContentObject.optString("availableCardIds", ""));
                                lineName=jsonContentObject.optString("name", "");
                                lineUid=jsonContentObject.optString("uid", "");
                                childAvailable=jsonContentObject.optInt("childAvailable", 1);
                                tvLineName.setText(jsonContentObject.optString("name", ""));
                                // When price is absent or JSON null, the price view keeps its
                                // layout text. optDouble renders whole numbers with a decimal
                                // point, so 128 shows as "￥128.0".
                                if(!jsonContentObject.isNull("price")) {
                                    tvLineMoneyPerson.setText("￥"+jsonContentObject.optDouble("price", 0)+"");
                                }
                                // Starting point and destination are joined by a dash. A missing
                                // side becomes an empty string, so only "Hangzhou" gives "Hangzhou
                                // — ".
                                tvLineFromandto.setText(jsonContentObject.optString("starting", "")+" — "+jsonContentObject.optString("destination", ""));
                                tvLineTese.setText(jsonContentObject.optString("featureDec",""));
                                // Turns a literal backslash followed by n in the server text into
                                // a real line break. For example, the seven characters Day1\nDay2
                                // show on two lines.
                                tvLineJianjie.setText(StringUtils.nullToEmpty(jsonContentObject.optString("dec", "")).replace("\\n", "\n"));
                                tvLineDec.setText(StringUtils.nullToEmpty(jsonContentObject.optString("detailDec", "")).replace("\\n", "\n"));
                                tvLineMoney.setText(StringUtils.nullToEmpty(jsonContentObject.optString("priceDec", "").replace("\\n", "\n")));
                                tvLineKnow.setText(StringUtils.nullToEmpty(jsonContentObject.optString("notice", "")).replace("\\n", "\n"));
                                linedes=StringUtils.nullToEmpty(jsonContentObject.optString("dec", ""));//线路介绍
                                linesinfo=StringUtils.nullToEmpty(jsonContentObject.optString("detailDec", ""));//行程安排
                                linesmoney=StringUtils.nullToEmpty(jsonContentObject.optString("priceDec", ""));//费用说明
                                linestoknow=StringUtils.nullToEmpty(jsonContentObject.optString("notice", ""));//报名须知

                                // getJSONArray throws when imageUrls is missing. The catch below
                                // then skips only the banner, because all the fields and texts
                                // above are already set.
                                JSONArray jsonListArray = jsonContentObject.getJSONArray("imageUrls");
                                List<String> images=new ArrayList<String>();
                                for(int i=0;i<jsonListArray.length();i++){
                                    // Each array entry is converted with toString, so the banner
                                    // receives whatever value the server placed there as a URL
                                    // string.
                                    images.add(jsonListArray.get(i).toString());
                                }
                                setActivityAds(images);
                            }else{
                                // Any non-200 code shows the server's msg text. A response without
                                // msg throws JSONException, which is caught below.
                                Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A network failure only closes the dialog: no message is shown and the
                        // page keeps its defaults.
                        DialogUtil.dismissLoadingDialog();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("onActivityResult==requestCode===",""+requestCode);
        Log.e("onActivityResult==resultCode===",""+resultCode);
        // The switch has only a default branch, so every result is just logged.
        switch(requestCode){
            default:
                break;
        }
    }


    /**
     * Sends a favourite request for the given route uid as a JSON body instead of query
     * parameters.
     */
    private void AddCollect(String outId) {
        DialogUtil.showLoadingDialog(this, "");
        RequestParams params = new RequestParams();
        params.setContentType("application/json");
        JSONObject obj = new JSONObject();// 要发送的json对象
        try {
            // The body fields are type "0", refid set to the route uid, opt "0", and the access
            // token from ShareData.
            obj.put("type", "0");
            obj.put("refid", outId);
            obj.put("opt","0");
            obj.put("accessToken",ShareData.getUserToken(getApplicationContext()));
            params.setBodyEntity(new StringEntity(obj.toString(), "UTF-8"));
        } catch (Exception e1) {
        }
        // the body carries the access token, so only non-secret fields are logged
        Log.e("params===","type=0&opt=0&refid="+outId);
        // Connection timeout comes from HttpConstant; the socket read timeout is fixed at 60000
        // ms, and the cache expiry is also taken from HttpConstant.
        HttpUtils http = new HttpUtils(HttpConstant.OVER_TIME);
        http.configSoTimeout(60000);
        http.configDefaultHttpCacheExpiry(HttpConstant.CACHE_EXPIRY);
        Log.d("requestUrl===",YDUtils.POST_COLLECT+"?type=0&opt=0&refid="+outId);
        http.send(HttpRequest.HttpMethod.POST,
                YDUtils.POST_COLLECT,
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        DialogUtil.dismissLoadingDialog();
                        Log.e("responseInfo===",""+responseInfo.result);
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            // The server's msg is shown before the code is checked, so success and
                            // failure alike show only that text. Both code branches are empty.
                            Toast.makeText(getApplicationContext(), jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                            String code = jsonObject.getString("code");
                            if(code.equals("200")||code == "200"){
                            }else{
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // As with the detail load, a failure only closes the dialog and shows no
                        // message.
                        DialogUtil.dismissLoadingDialog();
                    }
                });
    }
}
