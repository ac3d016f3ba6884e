/*
 * Lets the logged-in user request a payout of unpaid commission. On creation it fetches the user's
 * unpaid total and bound bank details and shows them, switching between a bank-details group and a
 * bind-bank prompt. The submit button posts a payout request, and the bank prompt opens
 * BindBankActivity, whose result can trigger a refetch. Both requests share one response handler,
 * which tells them apart by checking whether the request URI contains url_get or url_post. A
 * successful post returns result code 0x1304 with extra "addressinfo" set to "1", the same pair
 * that onActivityResult here checks before reloading.
 */
package cn.vallania.myinvitation.award;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.vallania.R;
import cn.vallania.common.LoginInformation;
import cn.vallania.common.WineActivity;
import cn.vallania.common.WineUtil;
import cn.vallania.common.http.WineHttpService;
import cn.vallania.common.http.WineJsonHttpResponseHandler;

import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PayCommissionActivity extends WineActivity {
	
	private WineJsonHttpResponseHandler jsonHttpResponseHandler;
	private DialogInterface.OnCancelListener cancelListener;
	private Button coupon_submit = null;
	
	private TextView commissions_textview = null;
	private TextView band_name_textview = null;
	private TextView band_card_textview = null;
	private TextView name_textview = null;
	private TextView band_write_textview = null;
	
	private LinearLayout linearLayout1 = null;
	private LinearLayout linearLayout2 = null;
	private LinearLayout linearLayout3 = null;
	private LinearLayout linearLayout4 = null;
	private LinearLayout linearLayout5 = null;

	/**
	 * Holds a template until getData swaps in the user id; the response handler matches URIs
	 * against whatever value this field holds at that moment.
	 */
	private String url_get = "/order/partners/{uid}/replay";
	private String url_post = "/commissionreplay/add";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetContentView(R.layout.my_award_pay_commission_activity_layout);
		// The handler must exist before getData and the submit click pass it to WineHttpService.
		initHttpHandler();
		initView();
		getData();
	}
	
	private void getData(){

		this.showProgress();
		// Rebuilt on every call, e.g. id 42 gives /order/partners/42/replay, which is also the
		// string that later responses are matched against.
		this.url_get = "/order/partners/" + LoginInformation.getInstance().getId() + "/replay";
		WineHttpService.get(this.url_get, null, jsonHttpResponseHandler);
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private void initView(){
		this.mDownButton.setVisibility(View.GONE);
		this.mTextView.setText("申请提现");
		this.commissions_textview = (TextView) this.findViewById(R.id.commissions_textview);
		this.band_name_textview = (TextView) this.findViewById(R.id.band_name_textview);
		this.band_card_textview = (TextView) this.findViewById(R.id.band_card_textview);
		this.name_textview = (TextView) this.findViewById(R.id.name_textview);
		this.band_write_textview = (TextView) this.findViewById(R.id.band_write_textview);
		this.band_write_textview.setOnClickListener(this);
		
		this.linearLayout1 = (LinearLayout) this.findViewById(R.id.linearLayout1);
		this.linearLayout2 = (LinearLayout) this.findViewById(R.id.linearLayout2);
		this.linearLayout3 = (LinearLayout) this.findViewById(R.id.linearLayout3);
		this.linearLayout4 = (LinearLayout) this.findViewById(R.id.linearLayout4);
		this.linearLayout5 = (LinearLayout) this.findViewById(R.id.linearLayout5);
		
		//提交按钮
		this.coupon_submit = (Button) this.findViewById(R.id.coupon_submit);
		this.coupon_submit.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onClick(View v) {
		if(v == coupon_submit){//提交
			showProgress();
			RequestParams params = new RequestParams();
			// The request carries only the uid parameter; this screen sends no amount.
			params.add("uid", LoginInformation.getInstance().getId());
			WineHttpService.post(url_post, params, jsonHttpResponseHandler);
		}else if(v == band_write_textview){
			Intent intent=new Intent(this,BindBankActivity.class);  
	        // Request code 0x1304 is not checked on return, because onActivityResult looks only at
	        // the result code.
	        this.startActivityForResult(intent, 0x1304);  	
		} else{
			super.onClick(v);
		}
	}
	
	private void doAfterPost(){
		//数据成功提交后返回上一页
		
		Intent intent=new Intent(this,MyAwardActivity.class);
		// Uses the same result code and "addressinfo"="1" extra that onActivityResult here treats
		// as a signal to reload.
		intent.putExtra("addressinfo", "1");
		this.setResult(0x1304, intent);
		finish();
		
	}
	
	private void initHttpHandler(){
		jsonHttpResponseHandler = new WineJsonHttpResponseHandler(this){
			public void onSuccess(int statusCode, Header[] headers, JSONObject response){
				super.onSuccess(statusCode, headers, response);
				if (super.isExist()) {
					hideProgress();
					try {
						String url = getRequestURI().toString();
						// The GET URI contains url_get only after getData has replaced the {uid}
						// template; a post response falls through to the url_post check.
						if( url.contains(url_get)){
							showData(response);
						}else if(url.contains(url_post)){
							// A "res" of "1" means success: show a toast and close. Any other
							// value shows the server's "mess" text.
							if("1".equals(response.getString("res"))){
								WineUtil.showToast("申请成功.");
								doAfterPost();
							}else{
								WineUtil.showToast(response.getString("mess"));
							}
						}
					} catch (Exception e) {
						// Missing keys or an unparsable response end here; the progress dialog is
						// hidden and nothing else is shown.
						hideProgress();
						e.printStackTrace();
					}
				}
			};
			public void onFailure(int statusCode, Throwable e, JSONObject errorResponse){
				super.onFailure(statusCode, e, errorResponse);
				if (super.isExist()) {
					doError(errorCode, errorMsg);
					hideProgress();
				}
			};
		};
		
		// 等待框，cancel触发callback的，然后停止http网络请求的调用
		cancelListener = new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				WineHttpService.stop(PayCommissionActivity.this, true);
			}
		};
		// Cancelling the loading dialog calls WineHttpService.stop for this activity's requests.
		getmLoadingDialog().setOnCancelListener(cancelListener);
	}
	
	public void doError(String errorCode, String errorMsg){
		if ( errorCode != null ){
			// A non-numeric errorCode throws NumberFormatException. For example, "20119" shows
			// nothing, while any other code such as "500" shows the generic I/O error toast.
			int error = Integer.parseInt(errorCode);
			switch (error) {
			case 20119:
				
				break;
			default:
				WineUtil.showToast(R.string.other_io_exception);
				break;
			}
		}
	}
	
	private void showData(JSONObject json) throws JSONException{
		this.commissions_textview.setText(json.getString("commissions"));   //累计未付款
		
		// The bank fields are read even when hasbank is "0", so the response must include
		// bankname, bankcode and realname either way.
		band_name_textview.setText(json.getJSONObject("bank").getString("bankname"));   			//绑定的银行名称
		band_card_textview.setText(json.getJSONObject("bank").getString("bankcode"));   			//绑定的银行帐号
		name_textview.setText(json.getJSONObject("bank").getString("realname"));    				//收款人真实名称
		
		// A hasbank of "0" hides groups 1, 2, 3 and 5 and shows group 4; any other value shows 1,
		// 2, 3 and 5 and hides 4. Each visibility check only skips setting a value that is already
		// in place.
		if("0".equals(json.getJSONObject("bank").getString("hasbank"))){
			if(linearLayout1.getVisibility() == View.VISIBLE ){
				linearLayout1.setVisibility(View.GONE);
			}
			if(linearLayout2.getVisibility() == View.VISIBLE ){
				linearLayout2.setVisibility(View.GONE);
			}
			if(linearLayout3.getVisibility() == View.VISIBLE ){
				linearLayout3.setVisibility(View.GONE);
			}
			if(linearLayout4.getVisibility() == View.GONE ){
				linearLayout4.setVisibility(View.VISIBLE);
			}
			if(linearLayout5.getVisibility() == View.VISIBLE ){
				linearLayout5.setVisibility(View.GONE);
			}
			
		}else{
			
			if(linearLayout1.getVisibility() == View.GONE ){
				linearLayout1.setVisibility(View.VISIBLE);
			}
			if(linearLayout2.getVisibility() == View.GONE ){
				linearLayout2.setVisibility(View.VISIBLE);
			}
			if(linearLayout3.getVisibility() == View.GONE ){
				linearLayout3.setVisibility(View.VISIBLE);
			}
			if(linearLayout4.getVisibility() == View.VISIBLE ){
				linearLayout4.setVisibility(View.GONE);
			}
			if(linearLayout5.getVisibility() == View.GONE ){
				linearLayout5.setVisibility(View.VISIBLE);
			}
		}
		
		
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Switches on resultCode, not requestCode, so any child that returns 0x1304 with
		// "addressinfo" set to "1" triggers a reload of the commission and bank data.
		switch (resultCode) {
		case 0x1304:
			boolean flag = data.hasExtra("addressinfo");
			if ( flag ){
				String s = data.getStringExtra("addressinfo");
				if("1".equals(s)){
					this.getData();
				}
			}
			break;

		default:
			break;
		}
	}
}
