/*
 * Lets the user pick up to five project attributes from three grids fed by the explore-config
 * service and returns them as filter beans. initView reads the destination and activity-day extras
 * and requestData sends them to GetExploreConfigApi. A successful response is split by type into
 * the land, sea and air lists, after which setData attaches adapters and click handlers. The
 * handlers share selectItem, which counts picks across all three grids to enforce the cap. They
 * also set each bean's selected flag, and onClick reads those flags to build the result.
 */
package com.talvoria.outdoor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.talvoria.outdoor.R;
import com.talvoria.outdoor.adapter.ExploreProjectAttributeAdapter;
import com.talvoria.outdoor.api.BaseApi;
import com.talvoria.outdoor.api.GetExploreConfigApi;
import com.talvoria.outdoor.bean.ExploreConfigBean;
import com.talvoria.outdoor.bean.ExploreConfigBean.ExploreConfigItemBean;
import com.talvoria.outdoor.bean.ExploreFilterBean;
import com.talvoria.outdoor.utils.ExploreConsts;
import com.talvoria.outdoor.view.MyGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExploreProjectAttributeActivity extends Activity implements View.OnClickListener{
    public static final String Intent_ExploreProjectAttributeActivity_destination = "Intent_ExploreProjectAttributeActivity_destination";
    public static final String Intent_ExploreProjectAttributeActivity_activityDay = "Intent_ExploreProjectAttributeActivity_activityDay";
    private ImageButton btnBack;
    private Button btnConfirm;
    private MyGridView landGridView;
    private MyGridView seaGridView;
    private MyGridView airGridView;
    private List<ExploreConfigItemBean> landListData;
    private List<ExploreConfigItemBean> seaListData;
    private List<ExploreConfigItemBean> airListData;
    private String destination;
    private String activityDay;
    /**
     * Picks made across all three grids, used only for the five-item cap and to find a bean again
     * by uid; onClick builds its result from the selected flags, not from this list.
     */
    public List<ExploreConfigItemBean> selectItem = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.explore_project_attribute_activity);
        // Emptied before the views and request are set up so the pick count starts at zero for
        // this screen.
        selectItem.clear();
        initView();
    }

    private void initView() {
        btnBack = (ImageButton) findViewById(R.id.btnBack);
        btnConfirm = (Button) findViewById(R.id.btnConfirm);
        landGridView = (MyGridView) findViewById(R.id.landGridView);
        seaGridView = (MyGridView) findViewById(R.id.seaGridView);
        airGridView = (MyGridView) findViewById(R.id.airGridView);
        btnBack.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        landListData = new ArrayList<>();
        seaListData = new ArrayList<>();
        airListData = new ArrayList<>();
        // Both extras must be read before requestData, which passes them into the API constructor.
        destination = getIntent().getStringExtra(Intent_ExploreProjectAttributeActivity_destination);
        activityDay = getIntent().getStringExtra(Intent_ExploreProjectAttributeActivity_activityDay);
        requestData();

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == btnBack.getId()) {
            finish();
        } else if (v.getId() == btnConfirm.getId()) {
            // Walks land, then sea, then air, so the result follows grid order rather than tap
            // order; each selected bean becomes a filter bean whose name is the item name and
            // whose value is its uid.
            List<ExploreFilterBean> data = new ArrayList<>();

            for (ExploreConfigItemBean exploreConfigItemBean : landListData) {
                if (exploreConfigItemBean.selected) {
                    ExploreFilterBean exploreFilterBean = new ExploreFilterBean();
                    exploreFilterBean.name=exploreConfigItemBean.name;
                    exploreFilterBean.value=exploreConfigItemBean.uid;
                    data.add(exploreFilterBean);
                }
            }
            for (ExploreConfigItemBean exploreConfigItemBean : seaListData) {
                if (exploreConfigItemBean.selected) {
                    ExploreFilterBean exploreFilterBean = new ExploreFilterBean();
                    exploreFilterBean.name=exploreConfigItemBean.name;
                    exploreFilterBean.value=exploreConfigItemBean.uid;
                    data.add(exploreFilterBean);
                }
            }
            for (ExploreConfigItemBean exploreConfigItemBean : airListData) {
                if (exploreConfigItemBean.selected) {
                    ExploreFilterBean exploreFilterBean = new ExploreFilterBean();
                    exploreFilterBean.name=exploreConfigItemBean.name;
                    exploreFilterBean.value=exploreConfigItemBean.uid;
                    data.add(exploreFilterBean);
                }
            }

            Intent intent = new Intent();
            // The list travels as a Serializable extra under the key data; with nothing selected
            // it is an empty list, still returned with RESULT_OK.
            intent.putExtra("data", (Serializable) data);
            setResult(RESULT_OK, intent);
            finish();

        }
    }

    // index of the item in selectItem by uid, or -1 if not selected
    private int isHaveAdd(ExploreConfigItemBean item){
        int isFlag = -1;
        if(selectItem.size()>0){
            for(int i=0;i<selectItem.size();i++){
                // Compares uids ignoring case and stops at the first match; an empty selectItem
                // skips the loop and yields -1.
                if(selectItem.get(i).uid.equalsIgnoreCase(item.uid)){
                    isFlag = i;
                    break;
                }
            }
        }
        return isFlag;
    }
    /**
     * Builds the three grids once the response has filled their lists; the three handlers differ
     * only in which list and adapter they touch.
     */
    private void setData() {
        final ExploreProjectAttributeAdapter landAdapter = new ExploreProjectAttributeAdapter(this, landListData);
        landGridView.setAdapter(landAdapter);
        landGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ExploreConfigItemBean item = landListData.get(position);
                // A bean not yet in selectItem is added only while fewer than five are picked:
                // with four picked a tap makes five, and a sixth tap shows the cap toast and
                // changes nothing. A bean already found is deselected and removed at the index
                // isHaveAdd returned.
                int i = isHaveAdd(item);
                if(i<0){
                    if(selectItem.size()<5){
                        item.selected=true;
                        selectItem.add(item);
                    }else{
                        Toast.makeText(ExploreProjectAttributeActivity.this,"最多选择5个",Toast.LENGTH_SHORT).show();
                    }
                }else{
                    landListData.get(position).selected=false;
                    selectItem.remove(i);
                }
                // Only this grid's adapter is refreshed, since the tap changed a flag in this
                // grid's list.
                landAdapter.notifyDataSetChanged();
            }
        });
        final ExploreProjectAttributeAdapter seaAdapter = new ExploreProjectAttributeAdapter(this, seaListData);
        seaGridView.setAdapter(seaAdapter);
        seaGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same rules as the land grid, counted against the same selectItem, so for example
                // three land picks leave room for only two sea picks.
                ExploreConfigItemBean item = seaListData.get(position);
                int i = isHaveAdd(item);
                if(i<0){
                    if(selectItem.size()<5){
                        item.selected=true;
                        selectItem.add(item);
                    }else{
                        Toast.makeText(ExploreProjectAttributeActivity.this,"最多选择5个",Toast.LENGTH_SHORT).show();
                    }
                }else{
                    seaListData.get(position).selected=false;
                    selectItem.remove(i);
                }
                seaAdapter.notifyDataSetChanged();
            }
        });
        final ExploreProjectAttributeAdapter airAdapter = new ExploreProjectAttributeAdapter(this, airListData);
        airGridView.setAdapter(airAdapter);
        airGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same rules again for the air grid; the five-item cap covers all three grids
                // together.
                ExploreConfigItemBean item = airListData.get(position);
                int i = isHaveAdd(item);
                if(i<0){
                    if(selectItem.size()<5){
                        item.selected=true;
                        selectItem.add(item);
                    }else{
                        Toast.makeText(ExploreProjectAttributeActivity.this,"最多选择5个",Toast.LENGTH_SHORT).show();
                    }
                }else{
                    airListData.get(position).selected=false;
                    selectItem.remove(i);
                }
                airAdapter.notifyDataSetChanged();
            }
        });
    }

    private void requestData() {
        // The attribute argument is null and the destination goes third, the reverse of the
        // location screen, which passes the attribute and leaves the destination null.
        GetExploreConfigApi api = new GetExploreConfigApi(null, activityDay, destination);
        api.apiListener = new BaseApi.APIListener() {
            @Override
            public void onResponse(BaseApi api) {
                if (api.responseCode == ExploreConsts.ResCode.Success.getCode()) {
                    if (api.contentCode == ExploreConsts.ContentCode.Success.getCode()) {
                        ExploreConfigBean exploreConfigBean = (ExploreConfigBean) api.data;
                        // Only the attrs part of the response is used; items whose type is not
                        // Land, Sea or Air are dropped.
                        List<ExploreConfigBean.ExploreConfigItemBean> list = exploreConfigBean.attrs;
                        for (ExploreConfigItemBean exploreConfigItemBean : list
                                ) {
                            if (exploreConfigItemBean.type == ExploreConsts.ExploreConfigType.Land.getType()) {
                                landListData.add(exploreConfigItemBean);
                            } else if (exploreConfigItemBean.type == ExploreConsts.ExploreConfigType.Sea.getType()) {
                                seaListData.add(exploreConfigItemBean);
                            } else if (exploreConfigItemBean.type == ExploreConsts.ExploreConfigType.Air.getType()) {
                                airListData.add(exploreConfigItemBean);
                            }
                        }
                        // setData runs only on a fully successful response; a failure at either
                        // the response or content level shows the server's message in a toast and
                        // leaves the grids without adapters.
                        setData();
                    } else {
                        Toast.makeText(ExploreProjectAttributeActivity.this, api.contentMesage, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ExploreProjectAttributeActivity.this, api.responseMessage, Toast.LENGTH_SHORT).show();
                }
            }
        };
        api.sendRequest();

    }
}
