/*
 * Requests a page of college entries filtered by optional type and key, and converts content.list
 * into ExploreCollegeBean objects held in data. sendRequest assembles the query and issues a GET.
 * The success callback parses the reply. The failure callback does not touch data. Either way
 * apiListener receives this instance afterwards.
 */
package com.talvoria.outdoor.api;

import android.net.Uri;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talvoria.outdoor.bean.ExploreCollegeBean;
import com.talvoria.outdoor.utils.ExploreConsts;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetExploreCollegeListApi extends BaseApi {
	
	private int page;
	private int pageSize;
	private int type;
	private String key;
	
	public GetExploreCollegeListApi(int page,int pageSize,int type,String key) {
		
		this.page = page;
		this.pageSize = pageSize;
		this.type = type;
		this.key = key;
		
	}
	
	public void sendRequest() {
		this.requestUrl = ExploreConsts.ApiUrl.Get_College_List + "?page=" + this.page;
		
		// pageSize and type are sent only when positive. For example, page=1, pageSize=20, type=0,
		// key="" produces "?page=1&pageSize=20".
		if(pageSize > 0){
			
			this.requestUrl += "&pageSize=" + this.pageSize;
			
		}

		if (type > 0) {

			this.requestUrl += "&type=" + type;

		}
		
		// key is checked for both null and empty, then URI-encoded so free-text search terms with
		// spaces or non-ASCII characters stay intact.
		if(key != null && key.length() > 0){
			
			this.requestUrl += "&key=" + Uri.encode(this.key);
			
		}

		// Prints the final URL to standard output.
		System.out.println(this.requestUrl);
		
		

		this.getHttpUtils().send(HttpRequest.HttpMethod.GET, this.requestUrl,
				new ApiRequestCallBack());
	}

	@Override
	protected void onApiSuccess(ResponseInfo<String> resInfo) {
		super.onApiSuccess(resInfo);
		
		// data is set to an empty list up front, so non-Success replies and parse errors still
		// give the listener an empty list.
		List<ExploreCollegeBean> list = new ArrayList<ExploreCollegeBean>();
		this.data = list;
		
		 try {
	            
	            JSONObject resultJson = new JSONObject(resInfo.result);
	            getContentCode(resultJson);
	            if (contentCode == ExploreConsts.ContentCode.Success.getCode()) {
	            	
	                JSONObject contentJson = resultJson.getJSONObject("content");
	                JSONArray arrayJson = contentJson.getJSONArray("list");
	                
	                if(arrayJson != null && arrayJson.length() > 0){
	                	for(int i = 0; i < arrayJson.length(); i++){
	                		JSONObject json = arrayJson.getJSONObject(i);
	                		ExploreCollegeBean bean = new ExploreCollegeBean();
	                		// Adding before filling means a failure on a later element keeps
	                		// everything parsed so far.
	                		list.add(bean);
	                		
	                		
	                		bean.uid = json.optString("uid", "");
	                		bean.name = json.optString("name", "");
	                		// count defaults to 0 and the string fields to "" when the server
	                		// omits them.
	                		bean.count = json.optInt("count", 0);
	                		bean.catlogo = json.optString("catlogo", "");
	                	}
	                }
	                
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
		 
		 if (apiListener != null) {
	            apiListener.onResponse(this);
	        }
	}

	@Override
	protected void onApiFailure(HttpException exception, String arg1) {
		super.onApiFailure(exception, arg1);
		 if (apiListener != null) {
	            apiListener.onResponse(this);
	        }
	}

}
