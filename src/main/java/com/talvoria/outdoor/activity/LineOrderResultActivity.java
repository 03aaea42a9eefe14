/*
 * Shows the result of a line or activity order after payment and gives one way forward to the
 * user's orders. It reads the "issuccess" extra and picks the icon and message from it, from
 * MyApplication.orderType and from the club type of MyApplication.activityAllInfoItem. The same
 * order-type and club-type split also sets the button label and its destination. On creation it
 * finishes each screen recorded in MyApplication.lineOrderActivitylist and
 * activityOrderActivitylist, so the earlier order-flow screens close behind it.
 */
package com.talvoria.outdoor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talvoria.outdoor.R;
import com.talvoria.outdoor.utils.ExploreConsts;
import com.talvoria.outdoor.utils.HttpConstant;

//线路下单结果页面
public class LineOrderResultActivity extends BaseActivity{
	private Context context;
	private Button btnCheckOrder;
	private TextView tvZhifuResultImg;
	private TextView tvZhifuResult;
	private boolean isSuccess=false;
	

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// The top-left button is hidden on this screen, so its finish listener only runs if
		// something shows the button again.
		leftButton.setVisibility(View.GONE);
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
		setContentView(R.layout.tab_b_line_order_result);
		topStringId=R.string.line_pay_select;
		context=this;
        // A missing extra defaults to true, so a caller that passes nothing gets the success
        // screen.
        isSuccess=getIntent().getBooleanExtra("issuccess", true);
		btnCheckOrder=(Button) findViewById(R.id.btn_next);
		tvZhifuResultImg=(TextView) findViewById(R.id.tv_zhifu_result_img);
		tvZhifuResult=(TextView) findViewById(R.id.tv_zhifu_result);
		
		if(isSuccess){
			tvZhifuResultImg.setBackgroundResource(R.drawable.btn_pay_selected);
			if(MyApplication.orderType==HttpConstant.MyOrderType.ActivityOrder.getType()){
				tvZhifuResult.setText("活动报名成功");
			}else{
				tvZhifuResult.setText("线路预订成功");
			}
		}else{
			tvZhifuResultImg.setBackgroundResource(R.drawable.btn_pay_error);
			tvZhifuResult.setText("支付失败");
			// The activity-specific failure text replaces "支付失败" only for activity orders whose
			// club type is MingJian; all other failures keep the payment-failure text.
			if(MyApplication.orderType==HttpConstant.MyOrderType.ActivityOrder.getType()){
				if(MyApplication.activityAllInfoItem.getClubType()==ExploreConsts.ClubType.MingJian.getType()){
				tvZhifuResult.setText("活动报名失败");
				}
			}
		}
		// The three labels follow the same branching as the click handler below, so a change to
		// one must be matched in the other.
		if(MyApplication.orderType==HttpConstant.MyOrderType.ActivityOrder.getType()){
			//活动订单
			if(MyApplication.activityAllInfoItem.getClubType()==ExploreConsts.ClubType.MingJian.getType()){
				btnCheckOrder.setText("查看我的活动");
			}else{
				btnCheckOrder.setText("查看我的活动订单");
			}
	}else{
		btnCheckOrder.setText("查看我的线路订单");
	}
		
		// Earlier screens of the two order flows add themselves to these lists (the contact picker
		// does so in its onCreate), and finishing them here keeps Back from returning into a
		// completed order flow.
		if(MyApplication.lineOrderActivitylist.size()>0){
			Log.e("activitylist=====",""+MyApplication.lineOrderActivitylist.size());
			for(int i=0;i<MyApplication.lineOrderActivitylist.size();i++){
				MyApplication.lineOrderActivitylist.get(i).finish();
			}
		}
		if(MyApplication.activityOrderActivitylist.size()>0){
			Log.e("activitylist=====",""+MyApplication.activityOrderActivitylist.size());
			for(int i=0;i<MyApplication.activityOrderActivitylist.size();i++){
				MyApplication.activityOrderActivitylist.get(i).finish();
			}
		}
		btnCheckOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// MingJian activity orders go to MyActivity with no extra; every other order goes
				// to MyOrderActivity with "ordertype". Both paths finish this screen so it is not
				// left on the stack.
				if(MyApplication.orderType==HttpConstant.MyOrderType.ActivityOrder.getType()){
					//活动订单
					if(MyApplication.activityAllInfoItem.getClubType()==ExploreConsts.ClubType.MingJian.getType()){
						//MingJian类型跳转到我的活动，否则跳转到订单查看
						Intent intent=new Intent();
						intent.setClass(context,MyActivity.class);
						startActivity(intent);
						finish();
					}else{
						Intent intent=new Intent();
						intent.putExtra("ordertype", MyApplication.orderType);
						intent.setClass(context,MyOrderActivity.class);
						startActivity(intent);
						finish();
					}
			}else{
				Intent intent=new Intent();
				intent.putExtra("ordertype", MyApplication.orderType);
				intent.setClass(context,MyOrderActivity.class);
				startActivity(intent);
				finish();
			}
		}
		});
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false without calling super skips the base class handling for every key,
		// including the back key, so the user leaves only through the button.
		return false;
	}
}
