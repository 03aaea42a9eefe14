/*
 * Fetches one page of outdoor posts with a GET request and turns the JSON reply into OutDoorItem
 * objects, each with its author, image URLs, ups and comments. A caller builds it with a page and
 * a page size and then calls sendRequest. The reply comes back through ApiRequestCallBack to
 * onApiSuccess or onApiFailure. Both of these pass this instance to apiListener, so the listener
 * reads the result from data. On success data is a list; the failure path here does not set data.
 */
package com.talvoria.outdoor.api;

import android.util.Log;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talvoria.outdoor.bean.CommentsItem;
import com.talvoria.outdoor.bean.OutDoorItem;
import com.talvoria.outdoor.bean.UserInfoItem;
import com.talvoria.outdoor.utils.YDUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetOutDoorListApi extends BaseApi{

	private int page;
	private int pageSize;
	
	public GetOutDoorListApi(int page,int pageSize){
		this.page = page;
		this.pageSize = pageSize;
	}
	
	public void sendRequest() {
		// pageSize is added only when it is positive. For example, page 2 with pageSize 10 gives
		// "?page=2&pageSize=10", while page 2 with pageSize 0 gives only "?page=2".
		requestUrl = YDUtils.GET_OUTDOOR_LIST+"?page="+page+(pageSize>0?("&pageSize="+pageSize):"");
		Log.e("requestUrl====", requestUrl+"");
		// Sets the default cache expiry to zero on the HTTP helper before this send.
		getHttpUtils().configDefaultHttpCacheExpiry(0).send(HttpRequest.HttpMethod.GET,requestUrl,
				new ApiRequestCallBack());
	}

	@Override
	protected void onApiSuccess(ResponseInfo<String> resInfo) {
		super.onApiSuccess(resInfo);
		Log.e("resInfo====", resInfo.result+"");
		// The list is created outside the try so that data is always a list. It stays empty when
		// the code is not "200". When a JSONException is thrown partway through, the posts already
		// added stay in the list.
		List<OutDoorItem> outDoorItemList = new ArrayList<OutDoorItem>();
		 try {
			JSONObject jsonObject=new JSONObject(resInfo.result);
			getContentCode(jsonObject);
			// getString throws a JSONException when "code" is missing, and that is handled by the
			// catch below.
			String code=jsonObject.getString("code");
			if(code.equals("200")||code=="200"){
				JSONObject jsonContentObject = jsonObject.optJSONObject("content");
				// The required parts (content, list, createBy, images, ups, comments and each
				// comment's createBy) are read with get and throw when missing. One incomplete
				// post ends the loop, and the posts after it are dropped. Scalar fields use
				// optString and default to "".
				JSONArray jsonListArray = jsonContentObject.getJSONArray("list");
				outDoorItemList.clear();
				OutDoorItem outDoorItem;
				for(int i=0;i<jsonListArray.length();i++){
					JSONObject object=jsonListArray.getJSONObject(i);
					outDoorItem = new OutDoorItem();
					outDoorItem.setUid(object.optString("uid",""));
					//发布人信息
					JSONObject createByObject = object.getJSONObject("createBy");
					UserInfoItem createByInfoItem = new UserInfoItem();
					createByInfoItem.setUid(createByObject.optString("uid",""));
					createByInfoItem.setUserphone(createByObject.optString("userPhone",""));
					createByInfoItem.setUserName(createByObject.optString("userName", ""));
					createByInfoItem.setNickName(createByObject.optString("nickName",""));
					createByInfoItem.setAvatar(createByObject.optString("avatar",""));
					outDoorItem.setUserInfoItem(createByInfoItem);
					
					
					outDoorItem.setContent(object.optString("content",""));
					// optLong gives 0 when createDate is missing or not a number.
					outDoorItem.setCreatedate(object.optLong("createDate"));
					
					ArrayList<String> imageList = new ArrayList<String>();
					JSONArray imageArray = object.getJSONArray("images");
					for(int m=0;m<imageArray.length();m++){
						// Each entry is turned into its string form, so a non-string JSON value is
						// stored as its JSON text.
						imageList.add(imageArray.get(m).toString());
					}
					outDoorItem.setImageslist(imageList);
					
					
					List<UserInfoItem> upsList = new ArrayList<UserInfoItem>();
					JSONArray upsArray = object.getJSONArray("ups");
					// Only uid and avatar are read for each user who gave an up; the other
					// UserInfoItem fields stay unset.
					for(int j=0;j<upsArray.length();j++){
						JSONObject upobject = upsArray.getJSONObject(j);
						UserInfoItem ups = new UserInfoItem();
						ups.setUid(upobject.optString("uid",""));
						ups.setAvatar(upobject.optString("avatar",""));
						upsList.add(ups);
					}
					
					outDoorItem.setUpslist(upsList);
					
					
					List<CommentsItem> commentsList = new ArrayList<CommentsItem>();
					JSONArray commentsArray = object.getJSONArray("comments");
					for(int k= 0;k<commentsArray.length();k++){
						
						JSONObject commentobject = commentsArray.getJSONObject(k);
						CommentsItem commentsItem = new CommentsItem();
						commentsItem.setComment(commentobject.optString("comment",""));
						
						//获取评论创建人信息
						UserInfoItem comentUsetItem = new UserInfoItem();
						// The comment author also gets only uid and avatar, unlike the post
						// author, which gets five fields.
						JSONObject commentCreateByObject = commentobject.getJSONObject("createBy");
						comentUsetItem.setUid(commentCreateByObject.optString("uid",""));
						comentUsetItem.setAvatar(commentCreateByObject.optString("avatar",""));
						commentsItem.setCommentUserInfoItem(comentUsetItem);
						
						commentsList.add(commentsItem);
					}
					outDoorItem.setCommentsitemlist(commentsList);
					
					outDoorItemList.add(outDoorItem);
				}
			}
		} catch (JSONException e1) {
			Log.e("JSONException", "======"+e1.getMessage());
			e1.printStackTrace();
		}
		// data is set even after a caught exception, so the listener always gets a list here and
		// never null.
		data = outDoorItemList;
		if (apiListener != null) {
			apiListener.onResponse(this);
		}
	}

	@Override
	protected void onApiFailure(HttpException exception, String arg1) {
		super.onApiFailure(exception, arg1);
		// The listener is told about a failed request as well, so the caller can stop waiting;
		// data keeps whatever value it had before.
		if (apiListener != null) {
			apiListener.onResponse(this);
		}
	}

}
