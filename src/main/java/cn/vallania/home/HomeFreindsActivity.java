/*
 * Invitation screen with six share buttons. Each button requests invitation text for the logged-in
 * user from /invitation/txt, tagged with a channel type. The reply then opens a ShareSDK share, or
 * the SMS app, with the returned text, image and download link. onClick stores the tapped view in
 * inputview so the shared response handler can pass it to sharedInfo, which picks the target. A
 * separate request at startup loads an advert image into mImageView, and a dialog path sends the
 * current share text by SMS to a typed phone number.
 */
package cn.vallania.home;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import cn.vallania.R;
import cn.vallania.WineApplication;
import cn.vallania.common.LoginInformation;
import cn.vallania.common.WineActivity;
import cn.vallania.common.WineUtil;
import cn.vallania.common.http.WineHttpService;
import cn.vallania.common.http.WineJsonHttpResponseHandler;
import cn.vallania.query.WineListViewItem;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFreindsActivity extends WineActivity {
	/**
	 * A single handler serves all six share requests; it depends on inputview to know which button
	 * started the request.
	 */
	private WineJsonHttpResponseHandler jsonHttpResponseHandler;
	
	private Dialog mSmsDialog;
	private EditText dialog_sms_code_textview;
	private Button dialog_sms_close_Button;
	private Button dialog_sms_commit_Button;
	
	/**
	 * The last clicked view. It is overwritten on every click, including clicks on the dialog
	 * buttons, and read when a share response arrives.
	 */
	private View inputview;

	private TextView wx = null;
	private TextView qq = null;
	private TextView sina = null;
	private TextView freindsc = null;
	private TextView sms = null;
	private TextView qqzone = null;
	private IWXAPI api = null;
	/**
	 * Created from the first successful share response and updated by each later one. The dialog's
	 * SMS commit branch reads its description, so it relies on a share response having arrived
	 * first.
	 */
	private WineListViewItem wineItem = null;
    /**
     * Filled in by the generated HomeFreindsActivity$$ViewBinder when binding runs.
     */
    @Bind(R.id.category_wine_item_left_image) ImageView mImageView;

    private ImageLoader mImageLoader = ImageLoader.getInstance();
    private DisplayImageOptions mImageOptions = WineApplication.getDefaultOptionsBuilder().build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        baseSetContentView(R.layout.home_friends_activity_layout);

		initHttpHandler();
		// initView looks up the share buttons, so it has to run after baseSetContentView.
		initView();

        // optString returns an empty string when img is missing, and the image is shown only while
        // isExist() is true.
        WineHttpService.get2("/invitation/InvitAdImg",null,new WineJsonHttpResponseHandler(this){
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if(isExist()){
                    mImageLoader.displayImage(response.optString("img"),mImageView,mImageOptions);
                }
            }
        });
    }

	@Override
	protected void onDestroy() {
		// Dismissing the dialog here means no dialog window stays attached to the activity once it
		// is destroyed.
		if (mSmsDialog != null) {
			mSmsDialog.dismiss();
		}
		if (api != null) {
			api = null;
		}
		super.onDestroy();
	}

	private void initView() {
		// mDownButton and mTextView are inherited from WineActivity; this hides the former and
		// sets the screen title in the latter.
		mDownButton.setVisibility(View.GONE);
		mTextView.setText("邀请好友");
		wx = (TextView) findViewById(R.id.wx);
		qq = (TextView) findViewById(R.id.qq);
		sina = (TextView) findViewById(R.id.sina);
		freindsc = (TextView) findViewById(R.id.freindsc);
		sms = (TextView) findViewById(R.id.sms);
		qqzone = (TextView) findViewById(R.id.qqzone);

		// The activity is the listener for all six buttons, so every tap goes through onClick.
		wx.setOnClickListener(this);
		qq.setOnClickListener(this);
		sina.setOnClickListener(this);
		freindsc.setOnClickListener(this);
		sms.setOnClickListener(this);
		qqzone.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// Stored before any branch runs, so the dialog's buttons also replace it.
		inputview = v;
		// The dialog button fields stay null until showSmsDialog runs, so these comparisons cannot
		// match a real view before then.
		if (v == dialog_sms_close_Button) {
			mSmsDialog.hide();
		} else if (v == dialog_sms_commit_Button) {
			String sPhone = dialog_sms_code_textview.getText().toString();
			// Accepts exactly 11 digits that start with 13, 15, 17 or 18. For example, 13812345678
			// passes and 12345678901 fails.
			if(!sPhone.isEmpty()&&Pattern.matches("^((13[0-9])|(15[0-9])|(17[0-9])|(18[0-9]))\\d{8}$",sPhone)){
				String sms_content=wineItem.getItemDesc();
				SmsManager smsManager = SmsManager.getDefault();
				// Text longer than 70 characters is split by divideMessage, and each part is sent
				// as a separate message; shorter text is sent in one call.
				if(sms_content.length()>70)
				{
					List<String> contents=smsManager.divideMessage(sms_content);
					for(String sms : contents) {
						smsManager.sendTextMessage(sPhone, null, sms, null, null);
					}
				}
				else
				{
					smsManager.sendTextMessage(sPhone, null, sms_content, null, null);
				}
			}else{
				WineUtil.showToast(HomeFreindsActivity.this,
						R.string.telephone_invalid);
			}

		} else {
			// Each share button maps to a channel type in the query string; any other view goes to
			// WineActivity's onClick and returns without making a request.
			String surl = "";
			if (v == wx) {
				surl = "/invitation/txt?uid="
						+ LoginInformation.getInstance().getId() + "&type=weixin";
			} else if (v == qq) {
				surl = "/invitation/txt?uid="
						+ LoginInformation.getInstance().getId() + "&type=qq";
			} else if (v == sina) {
				surl = "/invitation/txt?uid="
						+ LoginInformation.getInstance().getId() + "&type=weibo";
			} else if (v == freindsc) {
				surl = "/invitation/txt?uid="
						+ LoginInformation.getInstance().getId() + "&type=pengyou";
			} else if (v == qqzone) {
				surl = "/invitation/txt?uid="
						+ LoginInformation.getInstance().getId() + "&type=qzone";
			} else if (v == sms) {
				surl = "/invitation/txt?uid="
						+ LoginInformation.getInstance().getId() + "&type=sms";
				
			} else {
				super.onClick(v);
				return;
			}
			if (!"".equals(surl)) {
				// The progress shown here is hidden by the handler on success and on failure.
				showProgress();

				surl = surl + "&v=0";
				WineHttpService.get2(surl, null, jsonHttpResponseHandler);
			} 
		}
	}
	
	
	/**
	 * Share result callbacks: success and error each show a toast, and cancel does nothing.
	 */
	PlatformActionListener paListener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int action,
                                        			 HashMap<String, Object> res) {
        					WineUtil.showToast("分享成功!");
        }
        @Override
        public void onError(Platform platform, int action,
                    			Throwable t) {
        					WineUtil.showToast("分享失败!"+t.getMessage());
        }
        @Override
        public void onCancel(Platform platform, int action) {
				
        }

	};

	/**
	 * Builds or refreshes wineItem from the response's txt and img, then starts the share.
	 * getString throws JSONException if txt, img or downurl is missing, and the caller's catch
	 * block absorbs it.
	 */
	private void sharedInfo(View v,JSONObject obj) throws JSONException
	{
		// The first response creates a placeholder item with id -1, zero prices and a fixed name;
		// later responses replace only the description and the picture.
		if(wineItem==null)
		{
			String itemId = "-1";                       
			String itemName ="示例商城";                        
			String itemDesc = obj.getString("txt");                     
			double newValue = 0;                        
			double oldValue = 0;                      
			String itemType = "";                
			String userFlag = "";                    
			String picUri = obj.getString("img");                           
			String commentCount = "0";
			wineItem = new WineListViewItem(itemId,itemName,itemDesc,newValue,oldValue,itemType,userFlag,picUri,commentCount);
		}
		else
		{
			wineItem.setItemDesc(obj.getString("txt"));
			wineItem.setPicUri(obj.getString("img"));
		}
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setTitle(wineItem.getItemName());
		// downurl serves as both the title link and the share link.
		oks.setTitleUrl(obj.getString("downurl"));
		oks.setText(wineItem.getItemDesc());
		oks.setImageUrl(wineItem.getPicUri());
		oks.setUrl(obj.getString("downurl"));
		oks.setComment("");
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl("http://app.example");
		// Each social button selects its matching ShareSDK platform before the share is shown.
		if (v == wx) {
			oks.setPlatform(Wechat.NAME);
			oks.disableSSOWhenAuthorize();
			oks.show(HomeFreindsActivity.this);
		} else if (v == qq) {
			oks.setPlatform(QQ.NAME);
			oks.disableSSOWhenAuthorize();
			oks.show(HomeFreindsActivity.this);
		} else if (v == sina) {
			oks.setPlatform(SinaWeibo.NAME);
			oks.disableSSOWhenAuthorize();
			oks.show(HomeFreindsActivity.this);
		} else if (v == freindsc) {
			oks.setPlatform(WechatMoments.NAME);
			oks.disableSSOWhenAuthorize();
			oks.show(HomeFreindsActivity.this);
		} else if (v == qqzone) {
			oks.setPlatform(QZone.NAME);
			oks.disableSSOWhenAuthorize();
			oks.show(HomeFreindsActivity.this);
		} else if (v == sms) {
			Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
	        sendIntent.setData(Uri.parse("smsto:"));
			sendIntent.putExtra("sms_body", wineItem.getItemDesc());
	        startActivity(sendIntent);
		}
	}

	@SuppressWarnings("unused")
	private void showSmsDialog() {
		if (mSmsDialog == null) {
			mSmsDialog = new Dialog(HomeFreindsActivity.this);
			mSmsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mSmsDialog.setContentView(R.layout.share_sms_dialog_layout);
			dialog_sms_code_textview = (EditText) mSmsDialog
					.findViewById(R.id.dialog_sms_name_edittext);
			dialog_sms_close_Button = (Button) mSmsDialog
					.findViewById(R.id.dialog_sms_close_Button);
			dialog_sms_commit_Button = (Button) mSmsDialog
					.findViewById(R.id.dialog_sms_commit_Button);

			mSmsDialog.setCanceledOnTouchOutside(true);
			dialog_sms_close_Button.setOnClickListener(this);
			dialog_sms_commit_Button.setOnClickListener(this);
		}

		mSmsDialog.show();
	}

	/**
	 * Returns the current time in milliseconds, prefixed by type when type is non-null; for
	 * example, "img" gives "img" followed by the millisecond count.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	@SuppressWarnings("unused")
	private void doShareToQzone(Bundle params) {
	}

	@SuppressWarnings("unused")
	private void doShareToQQ(Bundle params) {
	}

	private void initHttpHandler() {
		
		jsonHttpResponseHandler = new WineJsonHttpResponseHandler(this) {
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				// The base handler runs first, before this screen reacts to the response.
				super.onSuccess(statusCode, response);

				if (isExist()) {
					Log.d("HomeFriend", response.toString());
					HomeFreindsActivity.this.hideProgress();
					try {
						// A res value of "1" means success and leads to sharing; any other value
						// shows the server's mess text as a toast.
						if ("1".equals(response
								.getString("res"))) {
							
							HomeFreindsActivity.this.sharedInfo(inputview,response);
						} else {
							WineUtil.showToast(response.getString("mess"));
						}
					} catch (Exception e) {
						HomeFreindsActivity.this.hideProgress();
						e.printStackTrace();
					}

				}
			}

			@Override
			public void onFailure(int statusCode, Throwable e,
					JSONObject response) {
				super.onFailure(statusCode, e, response);

				if (isExist()) {
					// errorCode and errorMsg are fields of the handler's base class, read after
					// super.onFailure has run.
					HomeFreindsActivity.this.doError(errorCode, errorMsg);
					HomeFreindsActivity.this.hideProgress();
				}
			}
		};

		// Cancelling the loading dialog stops pending requests through WineHttpService.stop.
		DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				WineHttpService.stop(HomeFreindsActivity.this, true);
			}
		};
		
		getmLoadingDialog().setOnCancelListener(cancelListener);

	}

	/**
	 * A null errorCode does nothing. Any other value is parsed as an integer, so a non-numeric
	 * code throws NumberFormatException. Code 20119 is ignored silently, and every other code
	 * shows the generic I/O error toast.
	 */
	public void doError(String errorCode, String errorMsg) {

		if (errorCode != null)
			switch (Integer.parseInt(errorCode)) {

			case 20119:
				break;
			
			default:
				WineUtil.showToast(R.string.other_io_exception);
				break;
			}
	}
}
