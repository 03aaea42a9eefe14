/*
 * Runs a keyword search over explore articles and shows the results in a list that supports
 * pull-down refresh and pull-up load-more. Both gestures and the keyboard's Done action build a
 * GetExploreArticleListApi request, tag it with a request type and send it with this activity as
 * listener. onResponse uses that tag to either replace or extend the shared list, advance
 * collegeListPage and record the text the list was built from. setPullLayoutStatus then ends
 * whichever pull animation started the request. The field text, the list text and the page counter
 * are kept apart so a half-typed query cannot corrupt paging.
 */
package com.talvoria.outdoor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvoria.outdoor.R;
import com.talvoria.outdoor.adapter.ExploreArticleListAdapter;
import com.talvoria.outdoor.api.BaseApi;
import com.talvoria.outdoor.api.GetExploreArticleListApi;
import com.talvoria.outdoor.bean.ExploreArticleBean;
import com.talvoria.outdoor.pullablelayout.PullToRefreshLayout;
import com.talvoria.outdoor.utils.ExploreConsts;
import com.talvoria.outdoor.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ExploreSearchCollegeActivity extends Activity implements BaseApi.APIListener
{
    
    private ImageButton btnBack;
    private EditText etSearch;
    private PullToRefreshLayout pullLayout;
    private ListView collegeListView;
    private ExploreArticleListAdapter mExploreArticleListAdapter;
    /**
     * The one list instance handed to the adapter on every update; refresh clears and refills it
     * rather than replacing it.
     */
    private List<ExploreArticleBean> collegeListData;
    /**
     * Index of the next page for load-more. It is 0 until a refresh succeeds, then equals the
     * number of pages loaded, since pages are counted from 0.
     */
    private int collegeListPage = 0;
    /**
     * Trimmed text currently in the search field, updated on every edit.
     */
    private String searchText = "";
    // The text of the shown list, whose next page load-more asks for.
    private String listSearchText = "";
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.explore_search_college_activity);
        initView();
    }
    
    private void initView()
    {
        
        this.btnBack = (ImageButton)findViewById(R.id.btnBack);
        this.etSearch = (EditText)findViewById(R.id.etSearch);
        this.pullLayout = (PullToRefreshLayout)findViewById(R.id.pullLayout);
        this.collegeListView = (ListView)findViewById(R.id.collegeListView);
        
        mExploreArticleListAdapter = new ExploreArticleListAdapter(this);
        this.collegeListView.setAdapter(mExploreArticleListAdapter);
        this.collegeListData = new ArrayList<ExploreArticleBean>();
        
        btnBack.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Only the Done action starts a search; other editor actions are ignored.
                if (actionId == EditorInfo.IME_ACTION_DONE)
                {
                    searchText = etSearch.getEditableText().toString().trim();
                    refreshCollegeList();
                }
                // Returning false leaves the action unconsumed, so the system's default handling
                // of Done still runs.
                return false;
            }
        });
        
        etSearch.addTextChangedListener(new TextWatcher()
        {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }
            
            @Override
            public void afterTextChanged(Editable s)
            {
                // Keeps searchText in step with the field, so a pull-down uses the current text even
                // if Done was never pressed.
                searchText = etSearch.getEditableText().toString().trim();
            }
        });
        
        pullLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener()
        {
            
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout)
            {
                refreshCollegeList();
            }
            
            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout)
            {
                loadMoreCollegeList();
            }
        });
    }
    
    /**
     * 刷新列表
     */
    private void refreshCollegeList()
    {
        // With no text no request is sent, so onResponse will never end the pull; the refresh is
        // finished as FAIL here instead.
        if (StringUtils.isEmpty(searchText))
        {
            Toast.makeText(this, "请输入搜索文字", Toast.LENGTH_SHORT).show();
            pullLayout.refreshFinish(PullToRefreshLayout.FAIL);
            return;
        }
        // A refresh always asks for page 0 using the field's current text.
        GetExploreArticleListApi api = new GetExploreArticleListApi(0, ExploreConsts.PageSize, null, searchText);
        api.apiListener = this;
        // The request type is read back in onResponse and setPullLayoutStatus to choose between
        // replacing and appending.
        api.requestType = ExploreConsts.ReqType.Refresh.getType();
        api.sendRequest();
    }
    
    /**
     * 加载更多列表
     */
    private void loadMoreCollegeList()
    {
        // This checks the field's text, not listSearchText, so load-more is refused while the
        // field is empty even if a list is shown.
        if (StringUtils.isEmpty(searchText))
        {
            Toast.makeText(this, "请输入搜索文字", Toast.LENGTH_SHORT).show();
            pullLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
            return;
        }
        // After a successful refresh of "hike", page is 1 and listSearchText is "hike". If the
        // user then types "camp" and pulls up, page 1 of "hike" is requested, keeping the appended
        // page consistent with the shown list. With page 0 there is no list yet, so the field text
        // is used.
        GetExploreArticleListApi api = new GetExploreArticleListApi(collegeListPage,ExploreConsts.PageSize, null, collegeListPage > 0 ? listSearchText : searchText);
        api.apiListener = this;
        api.requestType = ExploreConsts.ReqType.LoadMore.getType();
        api.sendRequest();
    }
    
    public void onResponse(BaseApi api)
    {
        
        // Two levels of success: responseCode for the transport, contentCode for the server's
        // answer. Each failure level shows its own message.
        if (api.responseCode == ExploreConsts.ResCode.Success.getCode())
        {
            
            if (api.contentCode == ExploreConsts.ContentCode.Success.getCode())
            {
                if (api.requestType == ExploreConsts.ReqType.Refresh.getType())
                {
                    collegeListData.clear();
                    collegeListData.addAll((List<ExploreArticleBean>)api.data);
                    mExploreArticleListAdapter.setData(collegeListData);
                    mExploreArticleListAdapter.notifyDataSetChanged();
                    // Page 0 has just been loaded, so the next load-more asks for page 1.
                    collegeListPage = 1;
                    // Records the text this list was actually built from, taken from the request
                    // rather than the field, which may have changed since.
                    listSearchText = ((GetExploreArticleListApi) api).key;
                }
                else if (api.requestType == ExploreConsts.ReqType.LoadMore.getType())
                {
                    List<ExploreArticleBean> tmp = (List<ExploreArticleBean>)api.data;
                    // An empty page leaves the page counter and list text unchanged, so a later
                    // load-more asks for the same page again.
                    if (tmp.size() > 0)
                    {
                        collegeListData.addAll(tmp);
                        mExploreArticleListAdapter.setData(collegeListData);
                        mExploreArticleListAdapter.notifyDataSetChanged();
                        collegeListPage += 1;
                        listSearchText = ((GetExploreArticleListApi) api).key;
                    }
                }
                
            }
            else
            {
                Toast.makeText(this, api.contentMesage, Toast.LENGTH_SHORT).show();
            }
        }
        else
        {
            Toast.makeText(this, api.responseMessage, Toast.LENGTH_SHORT).show();
        }
        // 设置pullLayout状态
        setPullLayoutStatus(api);
    }
    
    /**
     * The state starts as FAIL and becomes SUCCEED only when both codes are success. The request
     * type chooses which pull finishes; any other type leaves the layout untouched.
     */
    private void setPullLayoutStatus(BaseApi api)
    {
        // 0 = success, 1 = failure
        int state = PullToRefreshLayout.FAIL;
        if (api.responseCode == ExploreConsts.ResCode.Success.getCode())
        {
            if (api.contentCode == ExploreConsts.ContentCode.Success.getCode())
            {
                state = PullToRefreshLayout.SUCCEED;
            }
        }
        if (api.requestType == ExploreConsts.ReqType.Refresh.getType())
        {
            pullLayout.refreshFinish(state);
        }
        else if (api.requestType == ExploreConsts.ReqType.LoadMore.getType())
        {
            pullLayout.loadmoreFinish(state);
        }
    }
}
