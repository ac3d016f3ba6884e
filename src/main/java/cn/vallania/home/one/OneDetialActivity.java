/*
 * Shows the detail page for one item picked from a list: it reads the OneListViewItem passed under
 * "oneinfo", requests GET /yungou/<itemId>, parses the "info" and "prev" JSON objects into a
 * OneDetialItem, and fills the views from it in initData. One WineJsonHttpResponseHandler serves
 * both that fetch and the purchase POST to /yungou/buy, and tells the two apart by the request
 * URI. onCreate must build the image options, the handler and the view references before the
 * request goes out, because the response callback writes into all of them. Clicks open a web page
 * or a purchase-record screen, or confirm and send a purchase.
 */
package cn.vallania.home.one;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.vallania.R;
import cn.vallania.common.LoginInformation;
import cn.vallania.common.WineActivity;
import cn.vallania.common.WineUtil;
import cn.vallania.common.http.WineHttpService;
import cn.vallania.common.http.WineJsonHttpResponseHandler;
import cn.vallania.login.LoginActivity;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import org.json.JSONException;
import org.json.JSONObject;

public class OneDetialActivity extends WineActivity
{
	/**
	 * Shared singleton loader, used for both the item picture and the previous winner's picture
	 * with the same options.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();

	private ImageView one_item_image;
	private TextView one_item_name,one_item_desc;
	private ImageView one_item_value_image1;
	private TextView one_item_buy_value,one_item_all_value,one_item_residue_value;

	private LinearLayout one_all_record_layout;
	private LinearLayout one_pic_content_layout;

	private ImageView one_last_info_image;
	private TextView one_last_info_username,one_last_info_province,one_last_info_win_date,one_last_info_buy_date;
	private TextView one_last_info_win_number,one_last_info_last3dNumber,one_last_info_lastFormula,one_last_info_lastOneNumber;

	/**
	 * Stays null until onCreate builds it, so initData's displayImage calls depend on onCreate
	 * having run first.
	 */
	private DisplayImageOptions options = null;
	
	Button one_buy_now;
	/**
	 * One Intent reused by every click in onClick; each setClass and putExtra("oneinfo")
	 * overwrites the previous target and extra.
	 */
	private Intent intent = new Intent();
	
	private boolean isTest = false;
		
	/**
	 * Null until the first successful detail response; initData dereferences it without a check.
	 */
	private OneDetialItem oneDetialItem;
	/**
	 * Comes from the launching intent; supplies the item id for both requests and is forwarded
	 * unchanged to the child screens.
	 */
	private OneListViewItem oneItem;
	private LinearLayout one_last_info_linear,one_last_info_linear1,one_last_info_linear2;

	private WineJsonHttpResponseHandler jsonHttpResponseHandler;
	private DialogInterface.OnCancelListener cancelListener;

	/**
	 * Path of the detail request, matched with contains against each response's URI to route it.
	 */
	private String itemurl = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		baseSetContentView(R.layout.home_one_detial_activity_layout);

		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.image_holder)
		.showImageForEmptyUri(R.drawable.image_holder).showImageOnFail(R.drawable.image_holder).cacheInMemory()
		.cacheOnDisc().displayer(new SimpleBitmapDisplayer()).build();

		// The launching intent must carry a OneListViewItem under "oneinfo", since its id is read
		// a few lines below.
		oneItem = (OneListViewItem)getIntent().getSerializableExtra("oneinfo");
		
		initHttpHandler();
		
		initView();
		
		// For item id "1" this gives "/yungou/1"; it is set before the GET so the handler can
		// recognise that response.
		itemurl = "/yungou/"+oneItem.getItemId();
		WineHttpService.get(itemurl,null,jsonHttpResponseHandler);
	}
	
	/**
	 * Copies oneDetialItem into the views: pictures, texts, a progress bar sized to the bought
	 * share, and the previous-round block chosen by its state.
	 */
	private void initData()
	{
		if(isTest)
		{
			String itemId = "1";
			String itemName = "(第三期)拿破仑特技干邑白兰地";
			int value = 320000;
			int allcount = 320000;
			int buycount = 250000;
			String picUri = "http://img.wineshop.example/20140901-0845597432.jpg";
			String itemType = "1";
			String desc = "拿破仑特技干邑白兰地产于法国干邑区名酿其中文名称之所以称之为拿破仑，皆因其创始人与拿破仑很熟悉。";

			String lastWinner = "13912345678";
			String lastWinnerPicUri = "http://img.wineshop.example/20140901-0845597432.jpg";
			String lastWinnerProvince = "浙江省";
			String lastWinDate = "2014-09-09 12:12:12";
			String lastBuyDate = "2014-09-01 12:12:12";
			String lastWinNunber = "12345678";
			String last3dNumber = "234";
			String lastFormula = "(789+999999)%120+1=15";
			String lastOneNumber = "15";
			int lastOneIsEnd = 2;
			oneDetialItem = new OneDetialItem(itemId, itemName,value, allcount, buycount, picUri,itemType,desc,lastWinner,
					lastWinnerPicUri,lastWinnerProvince,lastWinDate,lastBuyDate,lastWinNunber,last3dNumber,lastFormula,lastOneNumber,lastOneIsEnd);
		}
		imageLoader.displayImage(oneDetialItem.getPicUri(), one_item_image, options);

		one_item_name.setText(oneDetialItem.getItemName());
		one_item_desc.setText(oneDetialItem.getDesc());
		
		DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		ViewGroup.LayoutParams params = one_item_value_image1.getLayoutParams();
		// The bar's width is the screen width times buycount/allcount, e.g. 1080 px ×
		// 250000/320000 = 843.75, truncated to 843. With allcount 0 the double division gives
		// Infinity (or NaN when buycount is also 0), which the int cast turns into
		// Integer.MAX_VALUE (or 0).
		params.width = (int) (width*(oneDetialItem.getBuycount()*1.0/(oneDetialItem.getAllcount()*1.0)));
		one_item_value_image1.setLayoutParams(params);
		
		one_item_buy_value.setText(""+oneDetialItem.getBuycount());
		one_item_all_value.setText(""+oneDetialItem.getAllcount());
		// Remaining count is allcount minus buycount, e.g. 320000 − 250000 = 70000.
		one_item_residue_value.setText(""+(oneDetialItem.getAllcount()-oneDetialItem.getBuycount()));
		
		// State 0 hides all three previous-round layouts, 1 hides the first two and keeps linear2,
		// 2 hides linear2 and fills the winner fields; any other value changes no visibility.
		if(oneDetialItem.getLastOneIsEnd() == 0)
		{
			one_last_info_linear.setVisibility(View.GONE);
			one_last_info_linear1.setVisibility(View.GONE);
			one_last_info_linear2.setVisibility(View.GONE);
		}
		else if(oneDetialItem.getLastOneIsEnd() == 1)
		{
			one_last_info_linear.setVisibility(View.GONE);
			one_last_info_linear1.setVisibility(View.GONE);
		}
		else if(oneDetialItem.getLastOneIsEnd() == 2)
		{
			one_last_info_linear2.setVisibility(View.GONE);
			imageLoader.displayImage(oneDetialItem.getLastWinnerPicUri(), one_last_info_image, options);
			one_last_info_username.setText(oneDetialItem.getLastWinner());
			// The province is shown wrapped in parentheses, e.g. "(X)".
			one_last_info_province.setText("("+oneDetialItem.getLastWinnerProvince()+")");
			one_last_info_win_date.setText(oneDetialItem.getLastWinDate());
			one_last_info_buy_date.setText(oneDetialItem.getLastBuyDate());
			one_last_info_win_number.setText(oneDetialItem.getLastWinNunber());
			one_last_info_last3dNumber.setText(oneDetialItem.getLast3dNumber());
			one_last_info_lastFormula.setText(oneDetialItem.getLastFormula());
			one_last_info_lastOneNumber.setText(oneDetialItem.getLastOneNumber());
		}
	}
	/**
	 * Binds every view field and registers this activity as click listener for the picture block,
	 * the record block and the buy button, which onClick tells apart by identity.
	 */
	private void initView()
	{
		mDownButton.setVisibility(View.GONE);
		mTextView.setText(R.string.query_wine_detial_title);
		
		one_item_image = (ImageView) findViewById(R.id.one_item_image);
		one_item_name = (TextView) findViewById(R.id.one_item_name);
		one_item_desc = (TextView) findViewById(R.id.one_item_desc);
		
		one_item_value_image1 = (ImageView) findViewById(R.id.one_item_value_image1);
		one_item_buy_value = (TextView) findViewById(R.id.one_item_buy_value);
		one_item_all_value = (TextView) findViewById(R.id.one_item_all_value);
		one_item_residue_value = (TextView) findViewById(R.id.one_item_residue_value);
		
		one_pic_content_layout = (LinearLayout) findViewById(R.id.one_pic_content_layout);
		one_pic_content_layout.setOnClickListener(this);
		
		
		one_all_record_layout = (LinearLayout) findViewById(R.id.one_all_record_layout);
		one_all_record_layout.setOnClickListener(this);
		
		one_last_info_image = (ImageView) findViewById(R.id.one_last_info_image);
		one_last_info_username = (TextView) findViewById(R.id.one_last_info_username);
		one_last_info_province = (TextView) findViewById(R.id.one_last_info_province);
		one_last_info_win_date = (TextView) findViewById(R.id.one_last_info_win_date);
		one_last_info_buy_date = (TextView) findViewById(R.id.one_last_info_buy_date);
		one_last_info_win_number = (TextView) findViewById(R.id.one_last_info_win_number);
		one_last_info_last3dNumber = (TextView) findViewById(R.id.one_last_info_last3dNumber);
		one_last_info_lastFormula = (TextView) findViewById(R.id.one_last_info_lastFormula);
		one_last_info_lastOneNumber = (TextView) findViewById(R.id.one_last_info_lastOneNumber);
		
		one_last_info_linear = (LinearLayout) findViewById(R.id.one_last_info_linear);
		one_last_info_linear1 = (LinearLayout) findViewById(R.id.one_last_info_linear1);
		one_last_info_linear2 = (LinearLayout) findViewById(R.id.one_last_info_linear2);
		
		one_buy_now = (Button) findViewById(R.id.one_buy_now);
		one_buy_now.setOnClickListener(this);
	}
	
	private void initHttpHandler()
	{
		// Single handler for both the detail GET and the buy POST; its callbacks touch the views,
		// so initView must have run before any response arrives.
		jsonHttpResponseHandler = new WineJsonHttpResponseHandler(this)
		{
			@Override
			public void onSuccess(int statusCode, JSONObject response)
			{
				super.onSuccess(statusCode, response);
				// All UI work is skipped when isExist() returns false.
				if (isExist())
				{
					// The progress indicator is hidden before parsing, so a JSON error below still
					// clears it.
					OneDetialActivity.this.hideProgress();
					try
					{
						String url = getRequestURI().toString();
						// The detail path is checked first; any other URI containing "/yungou/buy"
						// is treated as the purchase reply.
						if(url.contains(itemurl))
						{
							// "info" and its id, name, price, totalperson, hasperson and img keys
							// are required: a missing one throws JSONException and no view is
							// filled.
							JSONObject resultObject = response.getJSONObject("info");
							String itemId = resultObject.getString("id");
							String itemName = resultObject.getString("name");
							int value = resultObject.getInt("price");
							int allcount = resultObject.getInt("totalperson");
							int buycount = resultObject.getInt("hasperson");
							String picUri = resultObject.getString("img");
							String itemType = "1";
							String desc = "";
							if(resultObject.has("desc"))
							{
								desc = resultObject.getString("desc");
							}
							
							// "prev" itself is required, but each of its text fields falls back to
							// an empty string when the key is absent.
							JSONObject resultObject1 = response.getJSONObject("prev");
							String lastWinner = "";
							if(resultObject1.has("username"))
							{
								lastWinner = resultObject1.getString("username");
							}
							String lastWinnerPicUri = "";
							if(resultObject1.has("userpic"))
							{
								lastWinnerPicUri = resultObject1.getString("userpic");
							}
							String lastWinnerProvince = "";
							if(resultObject1.has("province"))
							{
								lastWinnerProvince = resultObject1.getString("province");
							}
							String lastWinDate = "";
							if(resultObject1.has("announcetime"))
							{
								lastWinDate = resultObject1.getString("announcetime");
							}
							String lastBuyDate = "";
							if(resultObject1.has("buydate"))
							{
								lastBuyDate = resultObject1.getString("buydate");
							}
							String lastWinNunber = "";
							if(resultObject1.has("winnunber"))
							{
								lastWinNunber = resultObject1.getString("winnunber");
							}
							String last3dNumber = "";
							if(resultObject1.has("3dnumber"))
							{
								last3dNumber = resultObject1.getString("3dnumber");
							}
							String lastFormula = "";
							if(resultObject1.has("formula"))
							{
								lastFormula = resultObject1.getString("formula");
							}
							String lastOneNumber = "";
							if(resultObject1.has("lucycode"))
							{
								lastOneNumber = resultObject1.getString("lucycode");
							}
							// "state" is required and selects which previous-round layouts
							// initData shows.
							int lastOneIsEnd = resultObject1.getInt("state");
							oneDetialItem = new OneDetialItem(itemId, itemName,value, allcount, buycount, picUri,itemType,desc,lastWinner,
									lastWinnerPicUri,lastWinnerProvince,lastWinDate,lastBuyDate,lastWinNunber,last3dNumber,lastFormula,lastOneNumber,lastOneIsEnd);
							initData();
						}
						else if(url.contains("/yungou/buy"))
						{
							// The purchase reply's "mess" text is shown as a toast as is.
							WineUtil.showToast(response.getString("mess"));
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Throwable e, JSONObject errorResponse)
			{
				super.onFailure(statusCode, e, errorResponse);
				if (isExist())
				{
					// Error handling runs before the progress indicator is hidden.
					OneDetialActivity.this.doError(errorCode,errorMsg);
					OneDetialActivity.this.hideProgress();
				}
			}
		};
		cancelListener = new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				// Cancelling the loading dialog stops this activity's pending requests.
				WineHttpService.stop(OneDetialActivity.this, true);
			}
		};
		
		getmLoadingDialog().setOnCancelListener(cancelListener);
	}

	/**
	 * Does nothing when errorCode is null; code 20119 clears stored login data, opens
	 * LoginActivity with "isLogin" true, closes this screen and shows a reload hint, while any
	 * other code only shows a generic I/O error toast.
	 */
	public void doError(String errorCode, String errorMsg)
	{
		if( null != errorCode )
		{
			int error = Integer.parseInt(errorCode);
			switch( error )
			{
				case 20119:
				{
					WineUtil.clearLoginInformation();
					Intent intent = new Intent();
					intent.setClass( this, LoginActivity.class );
					intent.putExtra("isLogin", true);
					startActivity( intent );
					finish();
					WineUtil.showToast( R.string.reload_hint );
					break;
				}
				default:
					WineUtil.showToast( R.string.other_io_exception );
					break;
			}
		}
	}
	
	/**
	 * Only delegates to the base class.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	/**
	 * Only delegates to the base class.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	public void onClick(View v)
	{
		// The base class handles its own clicks first; the checks below then match this screen's
		// views by reference.
		super.onClick(v);
		if(v == one_pic_content_layout)
		{
			intent.setClass(this, OneWebViewActivity.class);
			intent.putExtra("oneinfo", oneItem);
			startActivity(intent);
		}
		else if(v == one_all_record_layout)
		{
			intent.setClass(this, OneBuyListActivity.class);
			intent.putExtra("oneinfo", oneItem);
			startActivity(intent);
		}
		else if(v == one_buy_now)
		{
			// Only the confirm listener sends the purchase; dismissing the dialog sends nothing.
			WineUtil.showDialog(this, "您确定要购买吗？", new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					showProgress();
					RequestParams params = new RequestParams();
					// The POST carries the list item's id and the logged-in user's id, and its
					// reply goes to the same handler as the detail request.
					params.add("id", oneItem.getItemId());
					params.add("uid", LoginInformation.getInstance().getId());
					WineHttpService.post("/yungou/buy", params, jsonHttpResponseHandler );
				}
			});
		}
	}
}
