/*
 * Loads one promotion activity from the server and shows it as a sectioned list. onCreate reads
 * the activity id from the Intent, builds the JSON response handler and then requests
 * /activity/<id>. The handler parses each section into a title row followed by its product rows,
 * appends them to promotionList, and creates or refreshes the PromotionListAdapter that shares
 * that list. Tapping a product row calls back showWineDetails, which opens WineDetialActivity for
 * that item. Destroying the activity or cancelling the loading dialog calls WineHttpService.stop
 * for this activity.
 */
package cn.vallania.ad;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.vallania.R;
import cn.vallania.common.WineActivity;
import cn.vallania.common.WineUtil;
import cn.vallania.common.http.WineHttpService;
import cn.vallania.common.http.WineJsonHttpResponseHandler;
import cn.vallania.query.WineDetialActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class PromotionActivity extends WineActivity implements PromotionListAdapter.WineListViewInterface{
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = null;
	/**
	 * Shared by reference with the adapter, so rows appended here appear after
	 * notifyDataSetChanged.
	 */
	private List<PromotionItem> promotionList = new ArrayList<PromotionItem>();
	private ListView promotionListView = null;
	private PromotionListAdapter nWineListViewAdapter = null;
	private WineJsonHttpResponseHandler jsonHttpResponseHandler;
	private DialogInterface.OnCancelListener cancelListener;
	/**
	 * Id of the promotion to load, taken from the activityitem Intent extra and appended to the
	 * request path.
	 */
	private String activityid="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The placeholder image is shown while loading, for an empty URI and on failure; images
		// are cached in memory and on disk.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.image_holder).showImageForEmptyUri(R.drawable.image_holder).showImageOnFail(R.drawable.image_holder).cacheInMemory().cacheOnDisc().displayer(new SimpleBitmapDisplayer()).build();
		baseSetContentView(R.layout.pay_address_activity_layout);
		activityid = getIntent().getStringExtra("activityitem");
		// The handler must exist before initView, because initView calls getData, which passes
		// jsonHttpResponseHandler to the request.
		initHttpHandler();
		initView();
	}
	
	@Override
	protected void onDestroy() {
		WineHttpService.stop(this, true);
		super.onDestroy();
	}

	private void initView() {
		mDownButton.setVisibility(View.GONE);
		// The title stays blank until a successful response sets it from info.title.
		mTextView.setText("");
		promotionListView = (ListView) findViewById(R.id.address_listView);
		getData();
	}
	
	private void showDetial(PromotionItem listViewItem) {
		Intent intent=new Intent(this, WineDetialActivity.class);
		intent.putExtra("wineitem", listViewItem);
		startActivity(intent);
	}

	private void initAddressListView() {
		// The first call builds the adapter over promotionList and registers this activity as its
		// click callback; later calls only refresh, because the adapter already holds the list
		// that got the new rows.
		if (nWineListViewAdapter == null) {
			nWineListViewAdapter = new PromotionListAdapter(this, promotionList, options, imageLoader);
			nWineListViewAdapter.setGridViewInterface(this);
			promotionListView.setAdapter(nWineListViewAdapter);
		} else {
			nWineListViewAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void showWineDetails(PromotionItem listViewItem) {
		showDetial(listViewItem);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	// Builds a section header row (view type 0) carrying only the title.
	private PromotionItem getTitleItem(String title) {
		String itemId = "";
		String itemName = title;
		String itemDesc = "";
		double newValue = 0;
		double oldValue = 0;
		String focusCount = "";
		String payCount = "";
		String picUri = "";
		String commentCount = "";
		int viewType = 0;
		return new PromotionItem(itemId, itemName, itemDesc, newValue, oldValue, focusCount, payCount, picUri, commentCount, viewType);
	}
	
	private void initHttpHandler() {
		jsonHttpResponseHandler = new WineJsonHttpResponseHandler(this) {
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// Responses are ignored when isExist() returns false.
				if (isExist()) {
					try {
						// Only responses whose request URI contains /activity/, the path used by
						// getData, are handled.
						if (getRequestURI().toString().contains("/activity/")) {
							// A res of "1" means success; any other value shows the server's mess
							// text as a toast.
							if ("1".equals(response.getString("res"))) {
								mTextView.setText(response.getJSONObject("info").getString("title"));
								JSONArray titlist = response.getJSONArray("titlist");
								List<PromotionItem> parsedList = new ArrayList<PromotionItem>();
								// Each section adds one title row and then one row per product, so
								// two sections with 3 and 2 products give 7 rows: title, 3
								// products, title, 2 products.
								for (int j = 0; j < titlist.length(); j++) {
									JSONObject titleItem = titlist.getJSONObject(j);									
									parsedList.add(getTitleItem(titleItem.getString("atitle")));
									
									JSONArray list = titleItem.getJSONArray("prodlist");
		   							for(int i=0;i<list.length();i++) {
		   								JSONObject jsonObject = list.getJSONObject(i);
		   								String itemId = jsonObject.getString("id");
		   								String itemName = jsonObject.getString("title");
		   								String itemDesc = "";
		   								double newValue = jsonObject.getDouble("sellprice");
		   								double oldValue = jsonObject.getDouble("cardprice");
		   								String focusCount = jsonObject.getString("visitesum");
		   								String payCount = jsonObject.getString("salesum");
		   								String picUri = jsonObject.getString("img");
		   								// commentsum is optional and defaults to "0"; itemDesc is
		   								// always empty for product rows.
		   								String commentCount = jsonObject.has("commentsum")?jsonObject.getString("commentsum"):"0";
		   								int viewType = 1;
		   			   					PromotionItem shoppingItem = new PromotionItem(itemId, itemName, itemDesc, newValue, oldValue, focusCount, payCount, picUri, commentCount, viewType);
		   			   					parsedList.add(shoppingItem);
		   							}
								}
								promotionList.addAll(parsedList);
								initAddressListView();
							} else {
								WineUtil.showToast(response.getString("mess"));
							}
						}
					} catch (Exception e) {
						// A parse failure hides the progress indicator, logs the error and shows
						// a generic message; no partly parsed rows are added.
						hideProgress();
						e.printStackTrace();
						WineUtil.showToast(R.string.other_io_exception);
					}
				}
			}
			
			public void onFailure(int statusCode, Throwable e, JSONObject errorResponse) {
				super.onFailure(statusCode, e, errorResponse);
				if (isExist()) {
					// doError decides whether the code warrants a toast, and the progress
					// indicator is hidden either way.
					doError(errorCode, errorMsg);
					hideProgress();
				}
			};
		};
		
		// Cancelling the loading dialog makes the same WineHttpService.stop call that onDestroy
		// makes.
		cancelListener = new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				WineHttpService.stop(PromotionActivity.this, true);
			}
		};
		getmLoadingDialog().setOnCancelListener(cancelListener);
	}

	/**
	 * A null code shows nothing, code 20119 is passed over silently, and any other numeric code
	 * shows the generic I/O error toast.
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
	
	private void getData() {
		// There are no query parameters and the id goes in the path, so id 15 requests
		// /activity/15.
		WineHttpService.get("/activity/"+activityid, null, jsonHttpResponseHandler);
	}

}
