/*
 * Shows the details of one activity fetched by uid and lets the user share it, collect it or
 * enroll in it. onCreate inflates the layout, and initView then binds the views, attaches the
 * listeners, reads the uid extra and starts the detail request. The parsed response is stored in
 * detailBean and rendered by setData, which also builds the image banner. The share, collect,
 * enroll and introduce listeners do nothing until detailBean is set. Share and collect act, and
 * enrolling proceeds, only when status is 3. For a members-only activity, enrolling first fetches
 * the club detail and repeats the status and seat checks in that callback before opening
 * ExploreActivityOrderActivity.
 */
package com.talvoria.outdoor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;
import com.talvoria.outdoor.R;
import com.talvoria.outdoor.ads.CBPageAdapter;
import com.talvoria.outdoor.ads.CBViewHolderCreator;
import com.talvoria.outdoor.ads.ConvenientBanner;
import com.talvoria.outdoor.api.BaseApi;
import com.talvoria.outdoor.api.GetExploreActivityDetailApi;
import com.talvoria.outdoor.api.GetExploreClubDetailApi;
import com.talvoria.outdoor.bean.ExploreActivityDetailBean;
import com.talvoria.outdoor.bean.ExploreClubDetailBean;
import com.talvoria.outdoor.utils.DateTimeUtil;
import com.talvoria.outdoor.utils.DialogUtil;
import com.talvoria.outdoor.utils.ExploreConsts;
import com.talvoria.outdoor.utils.HttpConstant;
import com.talvoria.outdoor.utils.PopupWindows;
import com.talvoria.outdoor.utils.ShareData;
import com.talvoria.outdoor.utils.StringUtils;
import com.talvoria.outdoor.utils.YDUtils;
import com.talvoria.outdoor.wxapi.WXEntryActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ExploreActivityDetailActivity extends Activity {
    private ImageButton btnBack;
    /**
     * This holds the activity id taken from the intent's "uid" extra, and requestData is its only
     * reader.
     */
    private String uid;

    private ImageView ivLogo;
    private TextView tvActivityName;
    private TextView tvClubName;
    private TextView tvPrice;
    private TextView tvEnrollNumber;//已经报名多少人
    private TextView tvEnrollEndTime;//报名截止时间
    private TextView tvActivityTime;// 活动时间
    private TextView tvStartEndLocation;
    private TextView tvActivityLevel;
    private TextView tvActivityWay;

    /**
     * Each of these header rows toggles the content view below it, except llActivityIntroduceTop,
     * which opens a web view instead.
     */
    private LinearLayout llPayTypeTop, llEnrollFlowTop, llFeeDetailTop, llActivityIntroduceTop;
    private TextView wvFeeDetailContent, wvEnrollFlowContent, wvPayTypeContent;

    /**
     * This field is assigned in setActivityAds rather than in initView, so it stays null until the
     * first detail response is rendered.
     */
    private com.talvoria.outdoor.ads.ConvenientBanner activityBanner;

    private ImageView ivActivityIntroduceArrow;
    private ImageView ivFeeDetailArrow;
    private ImageView ivEnrollFlowArrow;
    private ImageView ivPayTypeArrow;

    TextView tv_contact;

    private LinearLayout llShare;
    private LinearLayout llCollect;
    private LinearLayout llEnrollNow;

    /**
     * This holds the last parsed detail response and is null until a request succeeds with
     * non-null data; the click listeners and getClubDetail read it.
     */
    private ExploreActivityDetailBean detailBean;

    /**
     * The layout must be set before initView, because initView looks up every view and then
     * immediately sends the detail request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.explore_activity_detail);
        initView();
    }

    private void initView() {
        tv_contact = (TextView) findViewById(R.id.tv_contact);
        btnBack = (ImageButton) findViewById(R.id.btnBack);
        ivLogo = (ImageView) findViewById(R.id.ivLogo);
        tvActivityName = (TextView) findViewById(R.id.tvActivityName);
        tvClubName = (TextView) findViewById(R.id.tvClubName);
        tvPrice = (TextView) findViewById(R.id.tvPrice);
        tvEnrollNumber = (TextView) findViewById(R.id.tvEnrollNumber);
        tvEnrollEndTime = (TextView) findViewById(R.id.tvEnrollEndTime);
        tvActivityTime = (TextView) findViewById(R.id.tvActivityTime);
        tvStartEndLocation = (TextView) findViewById(R.id.tvStartEndLocation);
        tvActivityLevel = (TextView) findViewById(R.id.tvActivityLevel);
        tvActivityWay = (TextView) findViewById(R.id.tvActivityWay);

        ivActivityIntroduceArrow = (ImageView) findViewById(R.id.ivActivityIntroduceArrow);
        ivFeeDetailArrow = (ImageView) findViewById(R.id.ivFeeDetailArrow);
        ivEnrollFlowArrow = (ImageView) findViewById(R.id.ivEnrollFlowArrow);
        ivPayTypeArrow = (ImageView) findViewById(R.id.ivPayTypeArrow);

        llPayTypeTop = (LinearLayout) findViewById(R.id.llPayTypeTop);
        llEnrollFlowTop = (LinearLayout) findViewById(R.id.llEnrollFlowTop);
        llFeeDetailTop = (LinearLayout) findViewById(R.id.llFeeDetailTop);
        llActivityIntroduceTop = (LinearLayout) findViewById(R.id.llActivityIntroduceTop);


        wvFeeDetailContent = (TextView) findViewById(R.id.wvFeeDetailContent);
        wvEnrollFlowContent = (TextView) findViewById(R.id.wvEnrollFlowContent);
        wvPayTypeContent = (TextView) findViewById(R.id.wvPayTypeContent);

        llEnrollNow = (LinearLayout) findViewById(R.id.llEnrollNow);

        llShare = (LinearLayout) findViewById(R.id.llShare);
        llCollect = (LinearLayout) findViewById(R.id.llCollect);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Unlike the other three header rows, this row does not expand in place; it hands the
        // introduction text to WebViewActivity.
        llActivityIntroduceTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (detailBean != null) {
                    startWebViewActivity(detailBean.detailDec, "活动介绍");
                }
            }
        });

        // This is a toggle: a visible section is hidden and shown with a down arrow, and a hidden
        // one is shown with an up arrow. The starting state comes from the layout.
        llFeeDetailTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(wvFeeDetailContent.getVisibility()==View.VISIBLE){//收缩
                    wvFeeDetailContent.setVisibility(View.GONE);
                    ivFeeDetailArrow.setImageResource(R.drawable.icon_arrow_down_blue);
                }else{//展开
                    wvFeeDetailContent.setVisibility(View.VISIBLE);
                    ivFeeDetailArrow.setImageResource(R.drawable.icon_arrow_up_blue);
                }
            }
        });

        // This uses the same expand and collapse toggle as the fee section, applied to the
        // enrollment-flow text.
        llEnrollFlowTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(wvEnrollFlowContent.getVisibility()==View.VISIBLE){//收缩
                    wvEnrollFlowContent.setVisibility(View.GONE);
                    ivEnrollFlowArrow.setImageResource(R.drawable.icon_arrow_down_blue);
                }else{//展开
                    wvEnrollFlowContent.setVisibility(View.VISIBLE);
                    ivEnrollFlowArrow.setImageResource(R.drawable.icon_arrow_up_blue);
                }
            }
        });

        // This uses the same toggle again, applied to the payment-type text.
        llPayTypeTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(wvPayTypeContent.getVisibility()==View.VISIBLE){//收缩
                    wvPayTypeContent.setVisibility(View.GONE);
                    ivPayTypeArrow.setImageResource(R.drawable.icon_arrow_down_blue);
                }else{//展开
                    wvPayTypeContent.setVisibility(View.VISIBLE);
                    ivPayTypeArrow.setImageResource(R.drawable.icon_arrow_up_blue);
                }
            }
        });


        llShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (detailBean != null) {
                    // Sharing works only while status is 3, and other statuses do nothing
                    // silently. For example, a uid of "42" produces baseH5URl +
                    // "activity.php?act=activity_details&activity_id=42&h5", which is passed to
                    // PopupWindows together with the llShare anchor and the activity name.
                    if (detailBean.status == 3) {//招募中
                        String html5url = YDUtils.baseH5URl + "activity.php?act=activity_details" + "&activity_id=" + detailBean.uid + "&h5";
                        new PopupWindows(ExploreActivityDetailActivity.this, llShare, html5url, detailBean.name);
                    }
                }
            }
        });

        llCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Collecting uses the same guard as sharing, and it posts the activity's uid as
                // the refid.
                if (detailBean != null && detailBean.status == 3) {//招募中
                    AddCollect(detailBean.uid);
                }
            }
        });

        llEnrollNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in this order: loaded, logged in, status 3, then either the
                // members-only club check or the seat count. Each failure stops the flow with a
                // screen change or a toast.
                if (detailBean != null) {
                    String token = ShareData.getUserToken(ExploreActivityDetailActivity.this);
                    // When StringUtils.isNull reports the stored token, the user is sent to
                    // WXEntryActivity with fragmentIndex 3 and no enrollment check runs.
                    if (StringUtils.isNull(token)) {
                        Intent i = new Intent(ExploreActivityDetailActivity.this, WXEntryActivity.class);
                        i.putExtra("fragmentIndex", 3);
                        startActivity(i);
                        return;
                    }
                    if (detailBean.status != 3) {
                        Toast.makeText(ExploreActivityDetailActivity.this, "活动已经结束", Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        //仅限会员的活动，需先确认用户是否已经加入该俱乐部
                        if (detailBean.isFaceToMember == 1) {
                            // The membership answer arrives asynchronously, and getClubDetail
                            // repeats the status and seat checks itself before it opens the order
                            // screen.
                            getClubDetail(detailBean.club.uid, detailBean.club.name);
                        } else {
                            // The remaining seats are seat minus student. For example, seat 20 and
                            // student 18 leave 2, which is passed as activitylastnumber, while
                            // seat 20 and student 20 leave 0 and show the full toast.
                            if (detailBean.seat - detailBean.student > 0) {
                                // Both enrollment paths reset the static
                                // MyApplication.activityAllInfoItem to null before each launch of
                                // the order screen.
                                MyApplication.activityAllInfoItem = null;
                                Intent i = new Intent();
                                i.putExtra("activitylastnumber", detailBean.seat - detailBean.student);
                                i.putExtra("activityname", detailBean.name);
                                i.putExtra("activityuid", detailBean.uid);
                                i.putExtra("activityprice", detailBean.price);
                                // The club type extra is added only when a club is attached, so
                                // the order screen may receive no activityclubtype.
                                if (detailBean.club != null) {
                                    i.putExtra("activityclubtype", detailBean.club.type);
                                }
                                i.setClass(ExploreActivityDetailActivity.this, ExploreActivityOrderActivity.class);
                                startActivity(i);
                            } else {
                                Toast.makeText(ExploreActivityDetailActivity.this, "活动报名名额已满", Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                    }

                }
            }
        });

        // The launching intent must carry extras holding a "uid" string, because getExtras() is
        // dereferenced directly. The request is sent only after every listener above has been
        // attached.
        uid = getIntent().getExtras().getString("uid");
        requestData();
    }

    private void startWebViewActivity(String data, String name) {
        // Nothing opens when StringUtils.isNull reports the text. Otherwise the raw text and the
        // screen title go to WebViewActivity as the "data" and "name" extras.
        if(!StringUtils.isNull(data)){
            Intent intent = new Intent();
            intent.setClass(ExploreActivityDetailActivity.this, WebViewActivity.class);
            intent.putExtra("data", data);
            intent.putExtra("name", name);
            startActivity(intent);
        }
    }

    /**
     * clubName is final so that the anonymous listener can capture it for the "join first" toast.
     */
    private void getClubDetail(String clubUId, final String clubName) {
        GetExploreClubDetailApi api = new GetExploreClubDetailApi(ExploreActivityDetailActivity.this, clubUId);
        api.apiListener = new BaseApi.APIListener() {
            @Override
            public void onResponse(BaseApi api) {
                // The transport code is checked first and the content code second. A failure at
                // either level shows that level's own message, and only full success reads
                // api.data.
                if (api.responseCode == ExploreConsts.ResCode.Success.getCode()) {
                    if (api.contentCode == ExploreConsts.ContentCode.Success.getCode()) {
                        // isMemberStatus equal to 1 counts as membership, and any other value
                        // shows a toast naming the club.
                        ExploreClubDetailBean clubdetailBean = (ExploreClubDetailBean) api.data;
                        //判断用户是否已经加入该俱乐部
                        if (clubdetailBean.isMemberStatus == 1) {
                            //判断活动是否结束
                            if (detailBean.status != 3) {
                                Toast.makeText(ExploreActivityDetailActivity.this, "活动已经结束", Toast.LENGTH_LONG).show();
                                return;
                            } else {
                                //判断活动是否可以报名
                                if ((detailBean.seat - detailBean.student) > 0) {
                                    MyApplication.activityAllInfoItem = null;
                                    Intent i = new Intent();
                                    i.putExtra("activitylastnumber", detailBean.seat - detailBean.student);
                                    i.putExtra("activityname", detailBean.name);
                                    i.putExtra("activityuid", detailBean.uid);
                                    i.putExtra("activityprice", detailBean.price);
                                    i.putExtra("activityclubtype", detailBean.club.type);
                                    i.setClass(ExploreActivityDetailActivity.this, ExploreActivityOrderActivity.class);
                                    startActivity(i);
                                } else {
                                    Toast.makeText(ExploreActivityDetailActivity.this, "活动报名名额已满", Toast.LENGTH_LONG).show();
                                    return;
                                }
                            }
                        } else {
                            Toast.makeText(ExploreActivityDetailActivity.this, "请先加入" + clubName, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(ExploreActivityDetailActivity.this, api.contentMesage, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ExploreActivityDetailActivity.this, api.responseMessage, Toast.LENGTH_SHORT).show();
                }
            }
        };
        api.sendRequest();
    }

    /**
     * This fills every view from detailBean and must only be called once detailBean is non-null,
     * which requestData guarantees.
     */
    private void setData() {
        setActivityAds(detailBean.getImageUrls());
        if (detailBean.club != null) {
            ImageLoader.getInstance().displayImage(detailBean.club.icon, ivLogo);
            tvClubName.setText(detailBean.club.name);
        }
        tvActivityName.setText(detailBean.name);
        tvPrice.setText("￥" + detailBean.price + "/人");
        // For example, student 18 and seat 20 render as "18人已报名/剩余2个座位".
        tvEnrollNumber.setText(detailBean.student + "人已报名/剩余" + (detailBean.seat - detailBean.student) + "个座位");
        tvEnrollEndTime.setText(DateTimeUtil.ConvertMillisecondToDateHM(Long.valueOf(detailBean.endTime), "yyyy-MM-dd"));
        tvActivityTime.setText(DateTimeUtil.ConvertMillisecondToDateHM(Long.valueOf(detailBean.startTime), "yyyy-MM-dd"));
        tvStartEndLocation.setText(detailBean.starting + "--" + detailBean.destination);
        tvActivityLevel.setText(detailBean.levelLabel);
        // "\\n" in Java source is a backslash followed by n, so literal two-character escapes in
        // the server text become real line breaks. The text first passes through
        // StringUtils.nullToEmpty before replace is called.
        tvActivityWay.setText(StringUtils.nullToEmpty(detailBean.byWayInfo).replace("\\n", "\n"));
        wvFeeDetailContent.setText(StringUtils.nullToEmpty(detailBean.priceDec).replace("\\n", "\n"));
        wvEnrollFlowContent.setText(StringUtils.nullToEmpty(detailBean.applyFlowDec).replace("\\n", "\n"));
        wvPayTypeContent.setText(StringUtils.nullToEmpty(detailBean.priceWayDec).replace("\\n", "\n"));

        //判断活动状态，显示是否能够报名
        if (detailBean.status != 3) {
            // A status other than 3 shows the ended label in the same color that the full case
            // uses below.
            tv_contact.setText("已结束");
            llEnrollNow.setBackgroundColor(Color.parseColor("#999999"));
        } else {
            tv_contact.setText("马上报名");
            llEnrollNow.setBackgroundColor(Color.parseColor("#ec5413"));
            // Running out of seats overrides the label and color set just above. For example, seat
            // 20 and student 20 give 0 and show "人员已满".
            if (detailBean.seat - detailBean.student <= 0) {
                tv_contact.setText("人员已满");
                llEnrollNow.setBackgroundColor(Color.parseColor("#999999"));
            }
        }
    }

    /**
     * This fetches the activity named by uid and renders it on success; error codes only show a
     * toast.
     */
    private void requestData() {
        GetExploreActivityDetailApi api = new GetExploreActivityDetailApi(uid);
        api.apiListener = new BaseApi.APIListener() {
            @Override
            public void onResponse(BaseApi api) {
                if (api.responseCode == ExploreConsts.ResCode.Success.getCode()) {
                    if (api.contentCode == ExploreConsts.ContentCode.Success.getCode()) {
                        // The bean is assigned before the null check, so a success response
                        // without data clears any earlier bean and the click listeners go inert.
                        detailBean = (ExploreActivityDetailBean) api.data;
                        if (detailBean != null) {
                            setData();
                        }
                    } else {
                        Toast.makeText(ExploreActivityDetailActivity.this, api.contentMesage, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ExploreActivityDetailActivity.this, api.responseMessage, Toast.LENGTH_SHORT).show();
                }
            }
        };
        api.sendRequest();
    }

    /**
     * adItemList must not be null. Its URLs are copied into a fresh list, and that list is handed
     * to the banner.
     */
    private void setActivityAds(List<String> adItemList) {
        //广告
        List<String> mImages = new ArrayList<String>();
        for (String bean : adItemList) {
            mImages.add(bean);
        }
        activityBanner = (com.talvoria.outdoor.ads.ConvenientBanner) findViewById(R.id.activityBanner);
        //设置自动切换（同时设置了切换时间间隔）
        activityBanner.startTurning(5000);
        // The banner turns every 5000 ms and builds one new AdsImageHolderView per page through
        // the creator. The chained calls then set the two indicator drawables and the depth page
        // transformer.
        activityBanner.setPages(new CBViewHolderCreator<AdsImageHolderView>() {
            @Override
            public AdsImageHolderView createHolder() {
                return new AdsImageHolderView();
            }
        }, mImages).setPageIndicator(new int[]{R.drawable.icon_indicator_n, R.drawable.icon_indicator_s}).setPageTransformer(com.talvoria.outdoor.ads.ConvenientBanner.Transformer.DepthPageTransformer);
    }

    //使用默认ImageView
    private class AdsImageHolderView implements com.talvoria.outdoor.ads.CBPageAdapter.Holder<String> {
        /**
         * createView stores the view it builds here, and UpdateUI later loads into that view, so
         * each holder needs createView to run first.
         */
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, final String data) {
            // Picasso fetches the page's URL string and displays it in the holder's ImageView,
            // which is stretched with FIT_XY.
            Picasso.with(context).load(data).into(imageView);

            // An empty listener still makes the image clickable, so taps are handled here and do
            // nothing.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 点击图片不做处理
                }
            });
        }
    }

    // 开始自动翻页
    @Override
    public void onResume() {
        // The null check matters because the banner exists only after setActivityAds has run.
        // Resuming before the first response therefore skips turning.
        super.onResume();
        //开始自动翻页
        if (activityBanner != null) activityBanner.startTurning(5000);
    }

    // 停止自动翻页
    @Override
    public void onPause() {
        // This stops turning while the screen is paused; the same null guard applies as in
        // onResume.
        super.onPause();
        //停止翻页
        if (activityBanner != null) activityBanner.stopTurning();
    }


    private void AddCollect(String outId) {
        // The loading dialog is dismissed in both onSuccess and onFailure, so every completed
        // request closes it.
        DialogUtil.showLoadingDialog(this, "");

        RequestParams params = new RequestParams();
        params.setContentType("application/json");
        //Setting a Request Body
        JSONObject obj = new JSONObject();
        // The body carries type "1", refid as the given id, opt "0" and the stored access token,
        // all as strings. It is sent as JSON with UTF-8 encoding.
        try {
            obj.put("type", "1");
            obj.put("refid", outId);
            obj.put("opt", "0");
            obj.put("accessToken", ShareData.getUserToken(getApplicationContext()));
            params.setBodyEntity(new StringEntity(obj.toString(), "UTF-8"));
        } catch (Exception e) {
        }

        Log.e("params===", "type=1&opt=0&refid=" + outId);

        // The connection timeout comes from HttpConstant.OVER_TIME, and the socket timeout is set
        // below to 1000 * 60 = 60000 ms.
        HttpUtils http = new HttpUtils(HttpConstant.OVER_TIME);

        //设置请求超时时间
        http.configSoTimeout(1000 * 60);
        //设置默认的缓存过期时间
        http.configDefaultHttpCacheExpiry(HttpConstant.CACHE_EXPIRY);

        // The logged query string only appears in the log; the request itself goes to
        // YDUtils.POST_COLLECT with the JSON body above.
        Log.d("requestUrl===", YDUtils.POST_COLLECT + "?type=1" + "&opt=0" + "&refid=" + outId);
        http.send(HttpRequest.HttpMethod.POST,
                YDUtils.POST_COLLECT,
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        DialogUtil.dismissLoadingDialog();
                        Log.e("responseInfo===", "" + responseInfo.result);

                        try {
                            // The server's "msg" is shown whatever the code is. A response that is
                            // not JSON, or that lacks "msg" or "code", throws a JSONException,
                            // which is printed.
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            Toast.makeText(getApplicationContext(), jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                            String code = jsonObject.getString("code");
                            if (!code.equals("200")) {

                            } else if (code == "200") {
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }



                    }


                    @Override
                    public void onFailure(HttpException e, String s) {
                        // A transport failure shows a fixed toast; nothing is retried.
                        DialogUtil.dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(), "收藏失败", Toast.LENGTH_LONG).show();
                    }
                });
    }


}
