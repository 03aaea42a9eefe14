/*
 * Shows destination choices fetched from the explore-config service in two grids and returns the
 * picked one to the caller. initView reads the two intent extras, then requestData sends them
 * through GetExploreConfigApi. Its callback splits the returned cities into the two grid lists and
 * only then calls setData to attach adapters and click handlers. The grid handlers and the confirm
 * button in onClick share one piece of state, the item beans' selected flags. The lists start
 * empty and are filled only by a successful response, so confirming earlier returns an empty name
 * and uid.
 */
package com.talvoria.outdoor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.talvoria.outdoor.R;
import com.talvoria.outdoor.adapter.ExploreLocationAdapter;
import com.talvoria.outdoor.api.BaseApi;
import com.talvoria.outdoor.api.GetExploreConfigApi;
import com.talvoria.outdoor.bean.ExploreConfigBean;
import com.talvoria.outdoor.bean.ExploreConfigBean.ExploreConfigItemBean;
import com.talvoria.outdoor.utils.ExploreConsts;
import com.talvoria.outdoor.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class ExploreLocationActivity extends Activity implements View.OnClickListener {
    /**
     * Intent extra keys a caller sets to pass the attribute and activity-day strings that
     * requestData forwards to the config request; an absent extra reads as null.
     */
    public static final String Intent_ExploreLocationActivity_Attr = "Intent_ExploreLocationActivity_Attr";
    public static final String Intent_ExploreLocationActivity_activityDay = "Intent_ExploreLocationActivity_activityDay";
    private ImageButton btnBack;
    private Button btnConfirm;
    private MyGridView churchyardGridView;
    private MyGridView overseaGridView;
    /**
     * Backing lists for the two grids, shared by the adapters, the click handlers and onClick;
     * their items' selected flags are the only selection state on this screen.
     */
    private List<ExploreConfigItemBean> churchyardListData;
    private List<ExploreConfigItemBean> overseaListData;
    private TextView tvTopTitle;
    private String attr;
    private String activityDay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.explore_location_activity);
        initView();
    }

    private void initView() {
        btnBack = (ImageButton) findViewById(R.id.btnBack);
        btnConfirm = (Button) findViewById(R.id.btnConfirm);
        churchyardGridView = (MyGridView) findViewById(R.id.churchyardGridView);
        overseaGridView = (MyGridView) findViewById(R.id.overseaGridView);
        tvTopTitle = (TextView) findViewById(R.id.tvTopTitle);
        tvTopTitle.setText("目的地");
        btnBack.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        churchyardListData = new ArrayList<>();
        overseaListData = new ArrayList<>();
        attr = getIntent().getStringExtra(Intent_ExploreLocationActivity_Attr);
        activityDay = getIntent().getStringExtra(Intent_ExploreLocationActivity_activityDay);
        // The extras are read first because requestData passes attr and activityDay straight into
        // the API constructor.
        requestData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == btnBack.getId()) {
            finish();
        } else if (v.getId() == btnConfirm.getId()) {
            // uid stays an empty string when nothing is selected; since the grid handlers leave at
            // most one item selected across both lists, data ends up with at most one name and uid
            // is that item's uid.
            String uid = "";
            StringBuffer data = new StringBuffer();
            for (ExploreConfigItemBean exploreConfigItemBean : churchyardListData) {
                if (exploreConfigItemBean.selected) {
                    if (data.length() > 0) {
                        data.append(",");
                    }
                    data.append(exploreConfigItemBean.name);
                    uid = exploreConfigItemBean.uid;
                }
            }
            for (ExploreConfigItemBean exploreConfigItemBean : overseaListData) {
                if (exploreConfigItemBean.selected) {
                    if (data.length() > 0) {
                        data.append(",");
                    }
                    data.append(exploreConfigItemBean.name);
                    uid = exploreConfigItemBean.uid;
                }
            }
            Intent intent = new Intent();
            intent.putExtra("data", data.toString());
            intent.putExtra("dataUid", uid);
            // The result goes back under the keys data and dataUid with RESULT_OK even when
            // nothing is selected, so the caller gets an empty name rather than a cancel.
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Called only after the response has filled both lists; both adapters are created before
     * either listener is set so each handler can refresh the other grid as well.
     */
    private void setData() {
        final ExploreLocationAdapter churchyardAdapter = new ExploreLocationAdapter(this, churchyardListData);
        final ExploreLocationAdapter seaAdapter = new ExploreLocationAdapter(this, overseaListData);
        churchyardGridView.setAdapter(churchyardAdapter);
        churchyardGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // only one location can be selected across both grids
                for (int i = 0; i < parent.getCount(); i++) {
                    // Tapping the already selected item toggles it off and leaves nothing
                    // selected; tapping another, e.g. position 2 while 0 was on, turns 2 on and 0
                    // off.
                    if (i == position) {
                        churchyardListData.get(i).selected = !churchyardListData.get(i).selected;

                    } else {
                        churchyardListData.get(i).selected = false;
                    }
                }
                // Clearing every flag in the other grid keeps the single choice across both lists,
                // which is why both adapters are notified after each tap.
                for (ExploreConfigItemBean exploreConfigItemBean : overseaListData) {
                    exploreConfigItemBean.selected = false;
                }
                churchyardAdapter.notifyDataSetChanged();
                seaAdapter.notifyDataSetChanged();
            }
        });
        overseaGridView.setAdapter(seaAdapter);
        overseaGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (int i = 0; i < parent.getCount(); i++) {
                    if (i == position) {
                        overseaListData.get(i).selected = !overseaListData.get(i).selected;
                    } else {
                        overseaListData.get(i).selected = false;
                    }
                }
                for (ExploreConfigItemBean exploreConfigItemBean : churchyardListData) {
                    exploreConfigItemBean.selected = false;
                }
                churchyardAdapter.notifyDataSetChanged();
                seaAdapter.notifyDataSetChanged();
            }
        });
    }


    private void requestData() {
        // The third argument is null here; the project-attribute screen calls the same API with
        // the attribute null and the destination filled instead.
        GetExploreConfigApi api = new GetExploreConfigApi(attr, activityDay, null);
        api.apiListener = new BaseApi.APIListener() {
            @Override
            public void onResponse(BaseApi api) {
                if (api.responseCode == ExploreConsts.ResCode.Success.getCode()) {
                    if (api.contentCode == ExploreConsts.ContentCode.Success.getCode()) {
                        ExploreConfigBean exploreConfigBean = (ExploreConfigBean) api.data;
                        List<ExploreConfigItemBean> list = exploreConfigBean.cities;
                        Log.e("list=====", "" + list.size());
                        for (ExploreConfigItemBean exploreConfigItemBean : list
                                ) {
                            // When MyApplication.configType is 1 only items whose start equals 2
                            // are kept, otherwise every item is considered; in both branches items
                            // whose type matches neither Churchyard nor Overseas are dropped.
                            if (MyApplication.configType == 1) {
                                Log.e("exploreConfigItemBean.start=====", "" + exploreConfigItemBean.start);
                                if (exploreConfigItemBean.start == 2) {
                                    if (exploreConfigItemBean.type == ExploreConsts.ExploreConfigType.Churchyard.getType()) {
                                        churchyardListData.add(exploreConfigItemBean);
                                    } else if (exploreConfigItemBean.type == ExploreConsts.ExploreConfigType.Overseas.getType()) {
                                        overseaListData.add(exploreConfigItemBean);
                                    }
                                }
                            } else {
                                Log.e("churchyardListData=====", "" + churchyardListData.size());
                                if (exploreConfigItemBean.type == ExploreConsts.ExploreConfigType.Churchyard.getType()) {
                                    churchyardListData.add(exploreConfigItemBean);
                                } else if (exploreConfigItemBean.type == ExploreConsts.ExploreConfigType.Overseas.getType()) {
                                    overseaListData.add(exploreConfigItemBean);
                                }
                            }
                        }
                        Log.e("churchyardListData=====", "" + churchyardListData.size());
                        Log.e("overseaListData=====", "" + overseaListData.size());
                        // Adapters are attached only here, so on either error branch below the
                        // grids get no adapters and the user sees just a toast with the server's
                        // message.
                        setData();
                    } else {
                        Toast.makeText(ExploreLocationActivity.this, api.contentMesage, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ExploreLocationActivity.this, api.responseMessage, Toast.LENGTH_SHORT).show();
                }
            }
        };
        api.sendRequest();

    }
}
