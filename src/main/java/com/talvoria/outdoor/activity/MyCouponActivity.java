/*
 * Fetches a list of coupon items over HTTP and shows them in a ListView. onCreate hands
 * couponItemList to the adapter, then starts the request with the stored access token in the query
 * string. The callback parses the JSON reply into that same list and tells the adapter to redraw.
 * A "401" code clears stored user data, starts WXEntryActivity with fragmentIndex 4 and finishes
 * this screen. The left button set up in onPostCreate only closes the activity.
 */
package com.talvoria.outdoor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talvoria.outdoor.R;
import com.talvoria.outdoor.adapter.MyCouponAdapter;
import com.talvoria.outdoor.bean.CouponItem;
import com.talvoria.outdoor.utils.DialogUtil;
import com.talvoria.outdoor.utils.ShareData;
import com.talvoria.outdoor.utils.YDUtils;
import com.talvoria.outdoor.wxapi.WXEntryActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCouponActivity extends BaseActivity {

    /**
     * The callback refills this list in place and never reassigns it, because it is the object
     * given to the adapter in onCreate.
     */
    private List<CouponItem> couponItemList = new ArrayList<>();

    private Context context;
    MyCouponAdapter myCouponAdapter;

    private ListView listView;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this activity closes; no request is cancelled here.
                MyCouponActivity.this.finish();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_e_my_coupon);

        topStringId = R.string.my_coupon;

        context = this;

        listView = (ListView) findViewById(R.id.listview);
        myCouponAdapter = new MyCouponAdapter(context, couponItemList);
        listView.setAdapter(myCouponAdapter);

        // The request starts at once, and the list stays empty until a reply is parsed.
        loadCouponListData();
    }



    private void loadCouponListData() {
        // Both onSuccess and onFailure dismiss this dialog, so it closes however the request ends.
        DialogUtil.showLoadingDialog(context, "");
        HttpUtils http = new HttpUtils();

        String url = YDUtils.GET_MY_COUPON_LIST + "?accessToken=" + ShareData.getUserToken(context);
        // the access token is left out of the log
        Log.e("loadMyActivityData===", "" + YDUtils.GET_MY_COUPON_LIST);
        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                DialogUtil.dismissLoadingDialog();
                Log.e("responseInfo===", "" + responseInfo.result);

                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String code = jsonObject.getString("code");
                    // The code field is read as a string. For "200", a non-empty content array
                    // replaces the shown items. An empty array keeps the old items and only shows
                    // a toast.
                    if(code.equals("200") || code == "200") {
                        JSONArray jsonListArray = jsonObject.getJSONArray("content");
                        if(jsonListArray.length() > 0){
                            // Clearing happens only after a non-empty array has arrived, so
                            // earlier items are never lost to an empty reply.
                            couponItemList.clear();
                            for (int i = 0; i < jsonListArray.length(); i++) {
                                JSONObject object = jsonListArray.getJSONObject(i);
                                CouponItem item = new CouponItem();

                                // Every field is read with a throwing getter, so one missing key
                                // raises JSONException and ends the loop for all remaining
                                // entries; the entries read before it are shown.
                                item.setUid(object.getString("uid"));
                                item.setSn(object.getString("sn"));
                                item.setDes(object.getString("des"));
                                item.setType(object.getInt("type"));
                                item.setPrice(object.getDouble("price"));
                                item.setCondition(object.getInt("condition"));
                                item.setConditionDes(object.getString("conditionDes"));
                                item.setBegin(object.getLong("begin"));
                                item.setEnd(object.getLong("end"));
                                item.setStatus(object.getInt("status"));
                                item.setStatusLabel(object.getString("statusLabel"));

                                couponItemList.add(item);
                            }
                            myCouponAdapter.notifyDataSetChanged();
                        }else{
                            Toast.makeText(context, "没有优惠券", Toast.LENGTH_LONG).show();
                        }
                    }else {
                        // After clearing the stored user info, finish() removes this screen, so
                        // pressing back from WXEntryActivity does not return to a list that needs
                        // the old token.
                        if(code.equals("401") || code == "401"){
                            Toast.makeText(context, "请重新登录", Toast.LENGTH_SHORT).show();
                            ShareData.clearAllUserInfo(context);
                            Intent intent = new Intent(context, WXEntryActivity.class);
                            intent.putExtra("fragmentIndex", 4);
                            context.startActivity(intent);
                            finish();

                        }else{
                            // Any other code shows the server's msg text. If msg is absent,
                            // getString throws and the catch below handles it.
                            Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // the list may be cleared and partly refilled: show what was read
                    myCouponAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On network failure only the dialog closes. No message is shown and the list
                // keeps whatever it held.
                DialogUtil.dismissLoadingDialog();
            }
        });
    }

}
