/*
 * Shows the user's red packets in a list, adds a packet from a typed or scanned code, and shares a
 * selected packet's code through social platforms or SMS. Every server call goes through
 * jsonHttpResponseHandler, which tells replies apart by their request URI. A /red/user/ reply
 * rebuilds redList, a /red/add reply reloads the list, and a /red/sharetxt reply goes to
 * sharedInfo. Tapping a row toggles its selection in showDetial, which sets share_code and shows
 * or hides the share panel. A share click then requests text for that code, and the clicked view
 * is kept in inputview so the reply reaches the right platform.
 */
package cn.vallania.home.red;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import cn.vallania.R;
import cn.vallania.common.LoginInformation;
import cn.vallania.common.MessageCode;
import cn.vallania.common.WineActivity;
import cn.vallania.common.WineUtil;
import cn.vallania.common.barcode2.CaptureActivity;
import cn.vallania.common.http.WineHttpService;
import cn.vallania.common.http.WineJsonHttpResponseHandler;
import cn.vallania.home.HomeActivity;
import cn.vallania.query.WineListViewItem;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Row taps arrive from RedListAdapter through showWineDetails. Share icons and dialog buttons
 * register this activity as their listener, so their clicks all arrive in onClick.
 */
public class RedActivity extends WineActivity implements RedListAdapter.WineListViewInterface{
	/**
	 * Backing list handed to the adapter. It is only cleared and refilled in place, never
	 * reassigned, so the adapter always sees the current items.
	 */
	private List<RedItem> redList =  new ArrayList<RedItem>();
	
	private  ListView redListView = null;
	private  RedListAdapter nWineListViewAdapter = null;
	private Intent intent = new Intent();
	private RadioGroup radioGroup;
	private ImageView wx=null;
	private ImageView qq=null;
	private ImageView sina=null;
	private ImageView freindsc=null;
	private ImageView sms=null;
	private ImageView qqzone=null;
	private RelativeLayout rl_mask=null;

	private IWXAPI api =null;
	private WineListViewItem wineItem=null;
	
	/**
	 * Code of the selected packet, or empty when nothing is selected. Share requests send it as
	 * the password parameter.
	 */
	private String share_code="";
	private LinearLayout line_share1=null;
	private LinearLayout line_share=null;
	private LinearLayout line_share2=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetContentView(R.layout.home_red_activity_layout);
		// Must run before initView, because initView ends with getRedData, which posts through
		// jsonHttpResponseHandler.
		initHttpHandler();
		initView();
		initShareView();
	}
	private void initView() {
		redListView = (ListView) findViewById(R.id.one_listView);
		rl_mask= (RelativeLayout) findViewById(R.id.rl_mask);
		radioGroup= (RadioGroup) findViewById(R.id.home_tabs);
		
		HomeActivity.homeMenusShowType(this);
		
		// Tab index 3 is this screen. The listener is attached after this check, so the initial
		// selection does not run homeMenusClick.
		radioGroup.check(radioGroup.getChildAt(3).getId());
		
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Converts the checked id back to a position and passes it with this screen's own
				// index 3.
				int checkindex=group.indexOfChild(findViewById(checkedId));
				HomeActivity.homeMenusClick(RedActivity.this, radioGroup, checkindex, 3);
				}
			});
		
		
		line_share1= (LinearLayout) findViewById(R.id.line_share1);
		line_share= (LinearLayout) findViewById(R.id.line_share);
		line_share2= (LinearLayout) findViewById(R.id.line_share2);
		// The share panel stays hidden until showDetial sees a selected packet.
		line_share1.setVisibility(View.GONE);
		line_share.setVisibility(View.GONE);
		line_share2.setVisibility(View.GONE);
		
		mDownButton.setVisibility(View.GONE);
		mRightTextButton.setText(getString(R.string.address_add_label));
		mRightTextButton.setVisibility(View.VISIBLE);
		mRightTextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showAddDialog();
			}
		});
		mMenuButton.setText("");
		mMenuButton.setBackgroundResource(R.drawable.qr_scanner);
		mMenuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				intent = new Intent(RedActivity.this, CaptureActivity.class);
				// The result comes back in onActivityResult, whose switch matches on resultCode,
				// so the scanner has to return MessageCode.RED_QR_CODE as its result code.
				startActivityForResult(intent, MessageCode.RED_QR_CODE);
				
			}
		});
		mTextView.setText("钱包");
		
			getRedData();
	}
	private void initShareView(){
		wx= (ImageView) findViewById(R.id.wx);
		qq= (ImageView) findViewById(R.id.qq);
		sina= (ImageView) findViewById(R.id.sina);
		freindsc= (ImageView) findViewById(R.id.freindsc);
		sms= (ImageView) findViewById(R.id.sms);
		qqzone= (ImageView) findViewById(R.id.qqzone);

		wx.setOnClickListener(this);
		qq.setOnClickListener(this);
		sina.setOnClickListener(this);
		freindsc.setOnClickListener(this);
		sms.setOnClickListener(this);
		qqzone.setOnClickListener(this);
	}
	
	@Override
	protected void onDestroy() {
		// Stops this activity's pending requests before teardown. The handler also returns early
		// when isExist fails, so late replies do not touch the views.
		WineHttpService.stop(this,true);
		if (mDialog != null) {
			mDialog.dismiss();
		}
		if (mSmsDialog != null) {
			mSmsDialog.dismiss();
		}
		if (api != null) {
			api = null;
		}
		super.onDestroy();
	}
	
	/**
	 * Keeps selection single: the tapped item (matched by id) toggles, and every other item is
	 * unchecked. For example, with A selected, tapping B sets share_code to B's code and unchecks
	 * A; tapping B again empties share_code. line_share1 serves as the indicator for the whole
	 * panel, so the mask and the three rows change together only when their state disagrees with
	 * share_code.
	 */
	private void showDetial(RedItem redItem) {
	    for(RedItem tempItem : redList) {
	    	 if (tempItem.getId().equals(redItem.getId())) {
	    		 if(tempItem.isIschecked()){
	    			 share_code="";
	    		 }else{
	    			 share_code=tempItem.getCode();
	    		 }
	    		 tempItem.setIschecked(!tempItem.isIschecked());
	    	 }else{
	    		 tempItem.setIschecked(false);
	    	 }
	    }
	    if("".equals(share_code)){
	    	if(line_share1.getVisibility()==View.VISIBLE){
	    		rl_mask.setVisibility(View.GONE);
				line_share1.setVisibility(View.GONE);
		    	line_share.setVisibility(View.GONE);
				line_share2.setVisibility(View.GONE);
	    	}
	    }else{
	    	if(line_share1.getVisibility()==View.GONE){
	    		rl_mask.setVisibility(View.VISIBLE);
				line_share1.setVisibility(View.VISIBLE);
		    	line_share.setVisibility(View.VISIBLE);
				line_share2.setVisibility(View.VISIBLE);
	    	}
	    }
	    // Redraws the rows so that each checked flag shows its selected image.
	    nWineListViewAdapter.notifyDataSetChanged();
	}

	/**
	 * An empty list gets one placeholder row flagged isnodata, so the list shows the message
	 * instead of nothing. The adapter is built once and keeps a reference to redList, so later
	 * calls only need to notify it.
	 */
	private void initRedListView() {
		if(redList.size()==0){
    		String id="#@#@#%";
			String code="您还没有获得红包哦～";
			int cost=0;
			String state="";
			boolean ischecked=false;
			RedItem redItem = new RedItem(id,code,cost,state,ischecked);
			redItem.setIsnodata(true);
			redList.add(redItem);
    	}
		
		if (nWineListViewAdapter==null) {
			nWineListViewAdapter = new RedListAdapter(this, redList);
			nWineListViewAdapter.setGridViewInterface(this);
			redListView.setAdapter(nWineListViewAdapter);
		}else {
			nWineListViewAdapter.notifyDataSetChanged();
		}
	
	}

	@Override
	public void showWineDetails(RedItem listViewItem) {
		showDetial(listViewItem);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * onSuccess dispatches on substrings of the request URI, so a new endpoint needs its own
	 * branch here.
	 */
	private WineJsonHttpResponseHandler jsonHttpResponseHandler;
	private DialogInterface.OnCancelListener cancelListener;
	private void initHttpHandler() {
		jsonHttpResponseHandler = new WineJsonHttpResponseHandler(this) {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// Stops here if the activity is gone, so the views and fields below are not
				// touched after teardown.
				if (!isExist())
					return;
				Log.d("Red", "res:" + response.toString());
				hideProgress();
				String url=getRequestURI().toString();
				if(url.contains("/red/user/")){
					try {
						String res = response.getString("res");
						if ("1".equals(res)) {
							// The list is replaced only when res is "1". Otherwise the old items
							// remain, and initRedListView still runs.
							if(!redList.isEmpty()){
								redList.clear();
							}
							// The old items and their codes are discarded, so the selection and
							// share panel are reset with them.
							share_code="";
							rl_mask.setVisibility(View.GONE);
							line_share1.setVisibility(View.GONE);
							line_share.setVisibility(View.GONE);
							line_share2.setVisibility(View.GONE);
							// A missing field throws into the catch, which keeps any items already
							// added and still refreshes the list.
							JSONArray list = response.getJSONArray("list");
							for (int i=0;i<list.length();i++) {
								JSONObject jsonObject = list.getJSONObject(i);
						    	String id=jsonObject.getString("id");
								String code=jsonObject.getString("code");
								int cost=jsonObject.getInt("cost");
								String state=jsonObject.getString("state");
								boolean ischecked=false;
								RedItem redItem = new RedItem(id,code,cost,state,ischecked);
								redList.add(redItem);
						    }
						}
						initRedListView();
					} catch (Exception e) {
						hideProgress();
						e.printStackTrace();
						initRedListView();
					}
					
				}else if(url.contains("/red/sharetxt")){
					try {
						String res = response.getString("res");
						if ("1".equals(res)) {
							
							// inputview is the share icon that was clicked when this request was
							// sent.
							sharedInfo(inputview,response);
						} else {
							WineUtil.showToast(response.getString("mess"));
						}
					} catch (Exception e) {
						hideProgress();
						e.printStackTrace();
					}
					
					
				}else if(url.contains("/red/add")){
					try {
						String res = response.getString("res");
						if ("1".equals(res)) {
							WineUtil.showToast(response.getString("mess"));
							// On success the whole list is fetched again, so the new packet
							// appears as the server stores it.
							getRedData();
						} else {
							WineUtil.showToast(response.getString("mess"));
						}
					} catch (Exception e) {
						hideProgress();
						e.printStackTrace();
					}	
				}
			}

			@Override
			public void onFailure(int statusCode, Throwable e,
					JSONObject errorResponse) {
				super.onFailure(statusCode, e, errorResponse);

				if (!isExist())
					return;
				doError(errorCode, errorMsg);
				hideProgress();
			}
		};
		// Cancelling the loading dialog also stops the outstanding requests.
		cancelListener = new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				WineHttpService.stop(RedActivity.this, true);
			}
		};
		getmLoadingDialog().setOnCancelListener(cancelListener);

	}

	/**
	 * A null errorCode shows nothing, 20119 shows nothing, and any other code shows the generic
	 * IO-error toast. A non-numeric code makes Integer.parseInt throw NumberFormatException.
	 */
	public void doError(String errorCode, String errorMsg) {
		if (errorCode != null) {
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
	
	/**
	 * Shows progress here. Each branch of the handler hides it again when the reply arrives.
	 */
	private void getRedData() {
		String uid=LoginInformation.getInstance().getId();
		showProgress();
		WineHttpService.get2("/red/user/"+uid, null, jsonHttpResponseHandler);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Matches on resultCode, so each case depends on the code the returning activity sets.
		switch (resultCode) {
		case 0x1303:/** 添加成功*/
			RedItem redItem=(RedItem) data.getSerializableExtra("addressinfo");
			// Removes the empty-list placeholder before the first real item is appended, so the
			// two never appear together.
			if(redList.size()==1&&redList.get(0).isIsnodata()){
				redList.clear();
			}
			redList.add(redItem);
			nWineListViewAdapter.notifyDataSetChanged();
			break;
		case 0x1304:/** 修改成功*/
			RedItem serializableExtra = (RedItem) data.getSerializableExtra("addressinfo");
			nWineListViewAdapter.notifyDataSetChanged();

			break;
		case 0x1305:/** 删除成功*/
			RedItem removedItem=(RedItem) data.getSerializableExtra("addressinfo");
			// Removes only the first item whose id matches.
			for (int i=0;i<redList.size();i++) {
				if(removedItem.getId().equals(redList.get(i).getId())){
					redList.remove(i);
					break;
				}
			}
			nWineListViewAdapter.notifyDataSetChanged();
			break;
		// A scanned code is posted to /red/add exactly like a typed one, and the reply is handled
		// by the same branch.
		case MessageCode.RED_QR_CODE:
			String qrcode = data.getStringExtra("redqrcode");
			showProgress();
			RequestParams params = new RequestParams();
			params.add("uid", LoginInformation.getInstance().getId());
			params.add("code", qrcode);
			WineHttpService.post("/red/add", params,jsonHttpResponseHandler);
			break;
		}// switch
	}
	private Dialog mDialog;
	private Dialog mSmsDialog;
	private EditText dialog_code_textview;
	private EditText dialog_sms_code_textview;
	private Button dialog_close_Button;
	private Button dialog_commit_Button;
	private Button dialog_sms_close_Button;
	private Button dialog_sms_commit_Button;
	
	
	/**
	 * Requires a non-empty login id. The dialog is built once and reused, and its buttons route to
	 * onClick.
	 */
	private void showAddDialog() {
		if(LoginInformation.getInstance().getId()==null||"".equals(LoginInformation.getInstance().getId())){
			WineUtil.showToast("请先登录");
		}else{
			if (mDialog == null) {
				mDialog = new Dialog(RedActivity.this);
				mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				mDialog.setContentView(R.layout.home_red_add_dialog_layout);
				dialog_code_textview = (EditText) mDialog.findViewById(R.id.address_name_edittext);
				dialog_close_Button = (Button) mDialog.findViewById(R.id.dialog_close_Button);
				dialog_commit_Button = (Button) mDialog.findViewById(R.id.dialog_commit_Button);
				mDialog.setCanceledOnTouchOutside(true);
				dialog_close_Button.setOnClickListener(this);
				dialog_commit_Button.setOnClickListener(this);
			}
			mDialog.show();
		}
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == dialog_close_Button) {
			// hide keeps the dialog for the next showAddDialog, and onDestroy dismisses it.
			mDialog.hide();
			
		} else if (v == dialog_commit_Button) {
			// Sends the code exactly as typed, so an empty field is posted too. The server's mess
			// text is shown either way.
			showProgress();
			RequestParams params = new RequestParams();
			params.add("uid", LoginInformation.getInstance().getId());
			String code = dialog_code_textview.getText().toString();
			params.add("code", code);
			WineHttpService.post("/red/add", params,jsonHttpResponseHandler);
			
		}else{
			// Only wx, qq, sina and freindsc are refused when nothing is selected. qqzone and sms
			// go on with share_code as it stands.
			if("".equals(share_code)&&(v==wx||v==qq||v==sina||v==freindsc)){
				WineUtil.showToast("请先选中一个红包。");
			}else{
					// Saved because the share text arrives asynchronously, and sharedInfo needs to
					// know which icon started the request.
					inputview=v;
					if(v==wx){
						showProgress();
						// Each icon sends its own type value with share_code appended as the
						// password.
						final String surl="/red/sharetxt?type=weixin&password="+share_code;
						WineHttpService.get(surl, null, jsonHttpResponseHandler);
					}else if(v==qq){
						showProgress();
						final String surl="/red/sharetxt?type=qq&password="+share_code;
						WineHttpService.get(surl, null, jsonHttpResponseHandler);
						
					}else if(v==sina){
						showProgress();
						final String surl="/red/sharetxt?type=weibo&password="+share_code;
						WineHttpService.get(surl, null, jsonHttpResponseHandler);
						
					}else if(v==freindsc){
						showProgress();
						final String surl="/red/sharetxt?type=pengyou&password="+share_code;
						WineHttpService.get(surl, null, jsonHttpResponseHandler);
						
					}else if(v==qqzone){
						showProgress();
						final String surl="/red/sharetxt?type=qzone&password="+share_code;
						WineHttpService.get(surl, null, jsonHttpResponseHandler);
						
					}else if(v==sms){
						showProgress();
						final String surl="/red/sharetxt?type=sms&password="+share_code;
						WineHttpService.get(surl, null, jsonHttpResponseHandler);
						
					}
				}
		}
	}
	private View inputview=null;
	
	private void sharedInfo(View v,JSONObject jsonobj) throws JSONException{
		// wineItem is built on the first share and updated in place afterwards. The update branch
		// writes the download URL through setCommentCount, which matches the getCommentCount reads
		// below.
		if(wineItem==null){
			String itemId="-1";
			String itemName="悦品商城";
			String itemDesc=jsonobj.getString("txt");
			double itemPrice=0;
			double itemSales=0;
			String itemUsabled="";
			String userFlag="";
			String picUri=jsonobj.getString("img");
			String downloadUrl=jsonobj.getString("downurl");
			wineItem= new WineListViewItem(itemId,itemName,itemDesc,itemPrice,itemSales,itemUsabled,userFlag,picUri,downloadUrl);
		}else{
			wineItem.setItemDesc(jsonobj.getString("txt"));
			wineItem.setPicUri(jsonobj.getString("img"));
			wineItem.setCommentCount(jsonobj.getString("downurl"));
		}

		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setTitle(wineItem.getItemName());
		// 下载地址保存在commentCount中
		oks.setTitleUrl(wineItem.getCommentCount()+"#.apk");
		oks.setText(wineItem.getItemDesc());
		oks.setImageUrl(wineItem.getPicUri());
		oks.setUrl(wineItem.getCommentCount()+"#.apk");
		oks.setComment(wineItem.getItemName());
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl("http://share.example");
		// The platform follows the icon that started the request. Each social platform goes
		// through OnekeyShare with SSO disabled, while sms skips it.
		if(v==wx){
			
			oks.setPlatform(Wechat.NAME);
			oks.disableSSOWhenAuthorize();
			// 启动分享
			oks.show(this);
			
		}else if(v==qq){
			oks.setPlatform(QQ.NAME);
			oks.disableSSOWhenAuthorize();
			// 启动分享
			oks.show(this);
			
		}else if(v==sina){
			oks.setPlatform(SinaWeibo.NAME);
			oks.disableSSOWhenAuthorize();
			// 启动分享
			oks.show(this);
			
		}else if(v==freindsc){
			oks.setPlatform(WechatMoments.NAME);
			oks.disableSSOWhenAuthorize();
			// 启动分享
			oks.show(this);
			
		}else if(v==qqzone){
			oks.setPlatform(QZone.NAME);
			oks.disableSSOWhenAuthorize();
			// 启动分享
			oks.show(this);
			
		}else if(v==sms){
			// smsto: with no number opens the SMS composer so the user picks a recipient, and
			// sms_body fills in the share text.
			Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
		    sendIntent.setData(Uri.parse("smsto:"));
		    sendIntent.putExtra("sms_body", wineItem.getItemDesc());
		    startActivity(sendIntent);
			
		}
	}
	 private String buildTransaction(final String type) {
		 //时间戳
	      return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	 }
	 private void doShareToQQ(Bundle params) {
	    }

	 private void doShareToQzone(Bundle params) {
	 }
	PlatformActionListener paListener=new PlatformActionListener(){

		@Override
		public void onComplete(Platform platform, int action,HashMap<String, Object> result) {
			WineUtil.showToast("分享成功!");
		}

		@Override
		public void onCancel(Platform paramPlatform, int paramInt) {
		}

		@Override
		public void onError(Platform platform, int action, Throwable throwable) {
			WineUtil.showToast("分享失败!"+throwable.getMessage());
		}
		
	};
	private void showSmsDialog() {
		if (mSmsDialog == null) {
			mSmsDialog = new Dialog(RedActivity.this);
			mSmsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mSmsDialog.setContentView(R.layout.share_sms_dialog_layout);
			dialog_sms_code_textview = (EditText) mSmsDialog.findViewById(R.id.dialog_sms_name_edittext);
			dialog_sms_close_Button = (Button) mSmsDialog.findViewById(R.id.dialog_sms_close_Button);
			dialog_sms_commit_Button = (Button) mSmsDialog.findViewById(R.id.dialog_sms_commit_Button);
			mSmsDialog.setCanceledOnTouchOutside(true);
			dialog_sms_close_Button.setOnClickListener(this);
			dialog_sms_commit_Button.setOnClickListener(this);
		}
		mSmsDialog.show();
	}
}
