/*
 * Shows the text of one message passed in by the launching Intent and, as soon as the screen is
 * created, reports that message to the server as read. onCreate reads the "messageinfo" and
 * "messageid" extras, puts the text in the view and hands the id to postReadInfo, which sends a
 * JSON POST and only reacts when the server's code is not "200". The back button is wired in
 * onPostCreate, after onCreate has finished.
 */
package com.talvoria.outdoor.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talvoria.outdoor.R;
import com.talvoria.outdoor.utils.HttpConstant;
import com.talvoria.outdoor.utils.ShareData;
import com.talvoria.outdoor.utils.Util;
import com.talvoria.outdoor.utils.YDUtils;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageDetailActivity extends BaseActivity{



    /**
     * Set to this activity in onCreate; the HTTP callback needs it for its Toast, because inside
     * the anonymous callback "this" is the callback object, not the activity.
     */
    private Context context;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // leftButton is inherited; this runs after onCreate and after the superclass's
        // onPostCreate, so the layout is already set before the button is shown and given a
        // listener.
        leftButton.setVisibility(View.VISIBLE);

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tab_e_message_detail);
        // Assigned after setContentView and before onPostCreate runs, so it is in place when the
        // post-create step happens.
        topStringId=R.string.message_content;

        context=this;

        Log.e("messageinfo====", getIntent().getStringExtra("messageinfo"));
        TextView tv_info=(TextView)findViewById(R.id.tv_info);
        // The "messageinfo" extra is required; the text view shows it exactly as sent.
        tv_info.setText(getIntent().getStringExtra("messageinfo").toString());
        postReadInfo(getIntent().getStringExtra("messageid"));

    }

    //标记消息为已读
    @SuppressWarnings("deprecation")
    private void postReadInfo(String uid) {
        // The body is a JSON object {accessToken, uid, status: 0}, sent as a UTF-8 string entity
        // with content type application/json; uid is the message id from the Intent.
        RequestParams params = new RequestParams();

        params.setContentType("application/json");
        JSONObject obj = new JSONObject();
        try {
            obj.put("accessToken", ShareData.getUserToken(this));
            obj.put("uid", uid);
            obj.put("status", 0);


            params.setBodyEntity(new StringEntity(obj.toString(),"UTF-8"));
        } catch (Exception e) {

        }


        Log.e("params===","uid=" + uid);
        // The connection timeout comes from HttpConstant.OVER_TIME, and the socket read timeout is
        // 60 * 1000 = 60000 ms.
        HttpUtils http = new HttpUtils(HttpConstant.OVER_TIME);
        http.configSoTimeout(60 * 1000);
        http.configDefaultHttpCacheExpiry(HttpConstant.CACHE_EXPIRY);
        http.send(HttpRequest.HttpMethod.POST, YDUtils.POST_MESSAGE_READ, params,new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                Log.e("responseInfo===", "" + responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String code = jsonObject.getString("code");

                    // A "200" code needs no UI change; any other code shows the server's "msg"
                    // text as a long toast.
                    if (code.equals("200") || code == "200") {

                    }
                    else {
                        Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();

                    }

                } catch (JSONException e) {
                    Log.e("JSONException", "" + e.getMessage());
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(HttpException error, String result) {
                Log.e("responseInfo===", result + "");
                // On a network failure nothing is retried; the message simply stays unmarked on
                // the server until the screen is opened again.
                Util.dismissDialog();
            }
        });

    }
}
