/*
 * Builds and immediately shows a full-screen share sheet. Its three buttons send a link titled
 * with a line name to QQ, to the WeChat timeline or to a WeChat chat, dismissing the sheet after
 * each send. Constructing the object is enough to display it, so the parent view must already be
 * attached to a window. The context is cast to Activity for the QQ share and for the result
 * toasts, so it must be an Activity. shareType and mExtarFlag are never reassigned and are read
 * only when the QQ parameters are built and when a QQ cancel is reported.
 */
package com.talvoria.outdoor.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.talvoria.outdoor.R;
import com.talvoria.outdoor.wxapi.WXEntryActivity;

/**
 * 分享-PopupWindow
 */
public class PopupWindows extends PopupWindow {

    /**
     * Sent as req_type to QQ. When it equals 5, the title, link and summary are left out and the
     * cancel toast is skipped.
     */
    private int shareType = 1; // 类型

    /**
     * Sent unchanged as cflag in the QQ parameters.
     */
    private int mExtarFlag = 0;

    private Context context;

    /**
     * Created once per popup and used only to send the WeChat requests.
     */
    private IWXAPI api = null;

    public PopupWindows(final Context context, View parent, final String html5url, final String lineName) {
        this.context = context;
        //通过WXAPIFactory微信工厂实例化一个IWXAPI对象（第一个参数：Context环境,第二个参数：APP_ID）
        api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");

        View view = View.inflate(context, R.layout.share_popupwindows, null);

        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_ins));

        LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
        ll_popup.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_bottom_in_2));

        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);
        // A non-null background lets the popup receive outside touches and the Back key, which,
        // with focusable and outside-touchable set, makes both dismiss it.
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
        setContentView(view);
        // Because the popup is shown here, the click handlers below are attached after it is
        // already visible.
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        update();

        LinearLayout ll_popup_qq = (LinearLayout) view.findViewById(R.id.ll_popup_qq);
        LinearLayout ll_popup_circle = (LinearLayout) view.findViewById(R.id.ll_popup_circle);
        LinearLayout ll_popup_weixin = (LinearLayout) view.findViewById(R.id.ll_popup_weixin);

        ll_popup_qq.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                shareInfoToQQ(context, html5url, lineName);
                dismiss();
            }
        });

        ll_popup_circle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                shareToWeixin(true, html5url, lineName);
                dismiss();
            }
        });

        ll_popup_weixin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                shareToWeixin(false, html5url, lineName);
                dismiss();
            }
        });
    }

    private void shareInfoToQQ(Context context, String html5url, String lineName) {
        // 分享到QQ的参数
        final Bundle params = new Bundle();
        if (shareType != 5) {
            params.putString("title", "TrailApp-" + lineName);
            params.putString("targetUrl", html5url);
            params.putString("summary", lineName);
        }
        params.putString("appName", "TrailApp户外");
        params.putInt("req_type", shareType);
        params.putInt("cflag", mExtarFlag);

        // The Tencent instance is kept in a static field of WXEntryActivity and created only on
        // first use, so later shares reuse it.
        if (null == WXEntryActivity.mTencent) {
            WXEntryActivity.mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
        }

        WXEntryActivity.mTencent.shareToQQ((Activity) context, params, qqShareListener);
    }

    /**
     * 第三方分享监听器
     */
    IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            // A cancelled QQ share is reported only when shareType is not 5.
            if (shareType != 5) {
                Util.toastMessage((Activity) context, "onCancel: ");
            }
        }

        @Override
        public void onComplete(Object response) {
            // The SDK's response object is shown only as its string form.
            Util.toastMessage((Activity) context, "onComplete: " + response.toString());
        }

        @Override
        public void onError(UiError e) {
            Util.toastMessage((Activity) context, "onError: " + e.errorMessage, "e");
        }
    };

    /**
     * 网页分享到微信好友、朋友圈
     *
     * @param isShowFriends : 是否分享到朋友圈
     */
    private void shareToWeixin(boolean isShowFriends, final String html5url, final String lineName) {
        // 初始化一个WXWebpageObject对象，填写url
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = html5url;
        // 用WXWebpageObject对象初始化一个WXMediaMessage对象，填写标题、描述
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "TrailApp-" + lineName;
        msg.description = lineName;
        Bitmap thumb =
                BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher); //设置缩略图
        // The launcher icon is decoded on every share and turned into the thumbData bytes shown
        // beside the link.
        msg.thumbData = Util.bmpToByteArray(thumb, true);

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage"); // transaction字段用于唯一标识一个请求
        req.message = msg;
        // true posts to the timeline, false sends to a single chat.
        req.scene = isShowFriends ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        //调用api接口，发送数据到微信
        api.sendReq(req);
    }

    private String buildTransaction(final String type) {
        // Example: type "webpage" at 1234567890 ms gives "webpage1234567890", and a null type
        // gives just the digits. Two requests in the same millisecond get the same id.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

}
