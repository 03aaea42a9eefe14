/*
 * Shows the current user's saved items of one category in a pull-to-refresh list and lets the user
 * open or unsave each one. The category id comes from the fragment arguments. onCreateView builds
 * the views, sends the first refresh, then wires the adapter, item clicks and the pull gestures.
 * List requests go through GetCollectListApi with this fragment as listener. onResponse merges the
 * results into datalist and tracks the next page in collectListPage. Unsaving asks for
 * confirmation, posts a JSON body with xUtils HttpUtils, and reloads the list when the server
 * answers code "200".
 */
package com.talvoria.outdoor.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talvoria.outdoor.R;
import com.talvoria.outdoor.activity.ExploreActivityDetailActivity;
import com.talvoria.outdoor.activity.ExploreCollegeArticleDetailActivity;
import com.talvoria.outdoor.activity.LineDetailsActivity;
import com.talvoria.outdoor.activity.MyApplication;
import com.talvoria.outdoor.adapter.CollectAdapter;
import com.talvoria.outdoor.api.BaseApi;
import com.talvoria.outdoor.api.GetCollectListApi;
import com.talvoria.outdoor.bean.CollectItem;
import com.talvoria.outdoor.utils.DialogUtil;
import com.talvoria.outdoor.utils.ExploreConsts;
import com.talvoria.outdoor.utils.HttpConstant;
import com.talvoria.outdoor.utils.ShareData;
import com.talvoria.outdoor.utils.YDUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectFragment extends Fragment implements BaseApi.APIListener {
    Activity activity;

    String text;
    /**
     * The category sent with every list request. onCreate copies it from the "id" argument, and it
     * is 0 when there are no arguments.
     */
    int typeid = 0;
    int channel_id;
    PullToRefreshListView listview1;
    CollectAdapter adapter;

    RelativeLayout part_empty;
    /**
     * The page index for the next load-more request. A refresh fetches page 0 and sets this to 1,
     * and each non-empty load-more adds one. For example, after a refresh it is 1. A load-more
     * returning ten items makes it 2. A later empty page leaves it at 2, so the next pull-up asks
     * for page 2 again.
     */
    int collectListPage = 1;
    /**
     * Backs the item clicks and the undo dialog by position. onResponse changes it in place with
     * clear and addAll, then notifies the adapter.
     */
    List<CollectItem> datalist = new ArrayList<CollectItem>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        // When arguments exist but lack the key, getString returns null. Only missing arguments
        // give the empty string.
        text = (args != null ? args.getString("text") : "");
        channel_id = (args != null ? args.getInt("id") : 0);
        typeid = channel_id;

    }

    @Override
    public void onAttach(Activity activity) {
        // The attached activity is kept so click handlers can start the detail screens.
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = View.inflate(getActivity(), R.layout.fragment_collect, null);
        initView(root);
        // The request goes out before adapter is assigned. onResponse calls
        // adapter.notifyDataSetChanged, so this order depends on the response arriving after
        // onCreateView returns.
        refreshCollectList();

        adapter = new CollectAdapter(getActivity(), datalist);
        adapter.setUndo_OnClickListener(new UndoOnClickListener());
        listview1.setAdapter(adapter);
        listview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // position is offset by the pull-to-refresh header
                CollectItem item = datalist.get(arg2 - 1);
                // item.type must be a numeric string, or parseInt throws. Numbers outside 0 to 4
                // match no case and the click does nothing.
                int type = Integer.parseInt(item.type);
                switch (type) {
                    case 0: {
                        Intent it = new Intent();
                        // For type 0, the shared route data and order list are reset before
                        // LineDetailsActivity opens with the id under "lineuid".
                        MyApplication.allInfoItem = null;

                        MyApplication.lineOrderActivitylist.clear();
                        it.setClass(getActivity(), LineDetailsActivity.class);
                        it.putExtra("lineuid", item.refid);
                        startActivity(it);
                        break;
                    }

                    case 1: {
                        Intent it = new Intent();
                        it.setClass(getActivity(), ExploreActivityDetailActivity.class);
                        it.putExtra("uid", item.refid);
                        activity.startActivity(it);
                        break;
                    }
                    // Types 2, 3 and 4 open the same article screen. They differ only in the
                    // itemTag string sent with the id and title.
                    case 2: {
                        Intent it = new Intent();
                        it.setClass(activity, ExploreCollegeArticleDetailActivity.class);
                        it.putExtra("itemId", item.refid);
                        it.putExtra("itemTag", "攻略");
                        it.putExtra("itemName", item.title);
                        activity.startActivity(it);
                        break;
                    }
                    case 3: {
                        Intent it = new Intent();
                        it.setClass(activity, ExploreCollegeArticleDetailActivity.class);
                        it.putExtra("itemId", item.refid);
                        it.putExtra("itemTag", "教程");
                        it.putExtra("itemName", item.title);
                        activity.startActivity(it);
                        break;
                    }
                    case 4: {
                        Intent it = new Intent();
                        it.setClass(activity, ExploreCollegeArticleDetailActivity.class);
                        it.putExtra("itemId", item.refid);
                        it.putExtra("itemTag", "装备");
                        it.putExtra("itemName", item.title);
                        activity.startActivity(it);
                        break;
                    }

                }
            }
        });
        // BOTH turns on pull-down and pull-up. MyOnRefreshListener sends pull-down to refresh and
        // pull-up to load more.
        listview1.setMode(PullToRefreshBase.Mode.BOTH);
        listview1.setOnRefreshListener(new MyOnRefreshListener());
        return root;
    }

    private void refreshCollectList() {
        // A refresh always asks for page 0 with ExploreConsts.PageSize. The Refresh request type
        // makes onResponse replace the list instead of appending to it.
        GetCollectListApi getCollectListApi = new GetCollectListApi(0, ExploreConsts.PageSize, typeid, ShareData.getUserToken(getActivity()));
        getCollectListApi.apiListener = this;
        getCollectListApi.requestType = ExploreConsts.ReqType.Refresh.getType();
        getCollectListApi.sendRequest();
    }

    private void loadMoreCollectList() {
        // Asks for the page in collectListPage. The LoadMore type makes onResponse append the
        // results.
        GetCollectListApi getCollectListApi = new GetCollectListApi(collectListPage, ExploreConsts.PageSize, typeid, ShareData.getUserToken(getActivity()));
        getCollectListApi.apiListener = this;
        getCollectListApi.requestType = ExploreConsts.ReqType.LoadMore.getType();
        getCollectListApi.sendRequest();
    }

    private void initView(View view) {
        part_empty = (RelativeLayout) view.findViewById(R.id.part_empty);
        listview1 = (PullToRefreshListView) view.findViewById(R.id.listview1);
    }

    @Override
    public void onResponse(BaseApi api) {
        // Data is applied only when both responseCode and contentCode equal their Success codes.
        // Otherwise the matching message is shown as a toast and datalist is left unchanged.
        if (api.responseCode == ExploreConsts.ResCode.Success.getCode()) {
            if (api.contentCode == ExploreConsts.ContentCode.Success.getCode()) {
                if (api.requestType == ExploreConsts.ReqType.Refresh.getType()) {
                    datalist.clear();
                    datalist.addAll((List<CollectItem>) api.data);
                    adapter.notifyDataSetChanged();
                    // Page 0 has just been loaded, so the next load-more starts at page 1.
                    collectListPage = 1;
                } else if (api.requestType == ExploreConsts.ReqType.LoadMore.getType()) {
                    List<CollectItem> list = (List<CollectItem>) api.data;
                    // An empty page leaves collectListPage unchanged, so the same page is
                    // requested again on the next pull-up.
                    if (list.size() > 0) {
                        datalist.addAll(list);
                        adapter.notifyDataSetChanged();
                        collectListPage++;
                    }
                }
            } else {
                Toast.makeText(getActivity(), api.contentMesage, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getActivity(), api.responseMessage, Toast.LENGTH_SHORT).show();
        }

        // Runs after every response, failures included. A failed first load with no items
        // therefore shows the empty panel and hides the list.
        if (datalist.size() == 0) {
            part_empty.setVisibility(View.VISIBLE);
            listview1.setVisibility(View.GONE);
        } else {
            part_empty.setVisibility(View.GONE);
            listview1.setVisibility(View.VISIBLE);
        }

        // Reached on every path, so the pull indicator stops after any response.
        listview1.onRefreshComplete();
    }

    private class MyOnRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            refreshCollectList();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            loadMoreCollectList();
        }

    }

    /**
     * Opens a confirm dialog before unsaving. It relies on the adapter tagging each undo view with
     * an Integer position into datalist. Unlike the item click, this position has no header
     * offset.
     */
    class UndoOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            final int pos = (Integer) v.getTag();
            // The item is captured when the dialog opens. Confirming unsaves that item even if
            // datalist is refreshed while the dialog is showing.
            final CollectItem item = datalist.get(pos);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("提示");
            builder.setMessage("确认要取消收藏吗?");
            builder.setPositiveButton("确认",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            undoCollect(item.type, item.refid);
                        }
                    });
            builder.setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
        }
    }

    /**
     * Shows a loading dialog and posts type, refid, opt and the access token as a UTF-8 JSON body
     * to YDUtils.POST_COLLECT. Both callbacks dismiss the loading dialog.
     */
    private void undoCollect(String type, String refid) {
        DialogUtil.showLoadingDialog(getActivity(), "");
        RequestParams params = new RequestParams();
        params.setContentType("application/json");
        JSONObject obj = new JSONObject();
        try {
            obj.put("type", type);
            obj.put("refid", refid);
            obj.put("opt", "1");
            obj.put("accessToken", ShareData.getUserToken(getActivity()));
            params.setBodyEntity(new StringEntity(obj.toString(), "UTF-8"));
        } catch (Exception ex) {
        }

        Log.e("params===", "type=" + type + ", refid=" + refid + ", opt=1");
        HttpUtils http = new HttpUtils(HttpConstant.OVER_TIME);
        // The socket timeout is 60000 ms, or 60 seconds. It is set on top of the
        // HttpConstant.OVER_TIME value passed to the constructor.
        http.configSoTimeout(60000);
        http.configDefaultHttpCacheExpiry(HttpConstant.CACHE_EXPIRY);
        // This string is built only for the log line, with the token masked. The request itself
        // goes to POST_COLLECT with the JSON body.
        String requestUrl = YDUtils.POST_COLLECT + "?accessToken=***" + "&type=" + type + "&opt=1&refid=" + refid;
        Log.d("requestUrl===", requestUrl);
        http.send(HttpRequest.HttpMethod.POST,
                YDUtils.POST_COLLECT,
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        DialogUtil.dismissLoadingDialog();
                        Log.e("responseInfo===", "" + responseInfo.result);
                        try {
                            JSONObject jsonObject = new JSONObject(
                                    responseInfo.result);
                            // The server's msg is shown whatever the code. The list reloads only
                            // for code "200". A missing field throws JSONException, which is
                            // printed, and nothing reloads.
                            Toast.makeText(getActivity(), jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                            String code = jsonObject.getString("code");
                            if (code.equals("200")) {
                                refreshCollectList();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // On failure only the loading dialog is closed. No message is shown and
                        // the list stays as it was.
                        DialogUtil.dismissLoadingDialog();
                    }
                });
    }
}
