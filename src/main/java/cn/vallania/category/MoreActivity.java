/*
 * Lets the user pick one brand and/or one category for a product type, then opens WineListActivity
 * with a QueryCondition built from those picks. The radio group switches which list is shown, and
 * getData loads each list from the server once through the single jsonHttpResponseHandler.
 * refreshListView copies the active list into arrArrayList, the list the adapter reads, and row
 * taps come back through showDetails. onCreate must build the handler and the views before the
 * first getData call.
 */
package cn.vallania.category;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;

import cn.vallania.R;
import cn.vallania.common.WineActivity;
import cn.vallania.common.WineUtil;
import cn.vallania.common.http.WineHttpService;
import cn.vallania.common.http.WineJsonHttpResponseHandler;
import cn.vallania.query.QueryCondition;
import cn.vallania.query.WineListActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoreActivity extends WineActivity implements MoreListViewAdapter.GridViewItemInterface {

	/**
	 * Brand items, filled by the "/brand/list/" response and kept, with their checked state,
	 * across tab switches.
	 */
	private List<MoreItem> listBrand = new ArrayList<MoreItem>();
	/**
	 * Category items, cached the same way so switching back to this tab does not refetch.
	 */
	private List<MoreItem> listType = new ArrayList<MoreItem>();
	/**
	 * The list handed to the adapter; it is cleared and refilled in place with the same MoreItem
	 * objects as the active list and never replaced, so the adapter's reference stays valid.
	 */
	private List<MoreItem> arrArrayList = new ArrayList<MoreItem>();
	/**
	 * Product-type id from the "querycondition" extra, appended to both list URLs.
	 */
	private String typeid = "";
	private MoreListViewAdapter queryAdapter;
	private ListView listViewBrand;
	private RadioGroup radioGroup;
	private Button brand_button_cancel;
	private Button brandbutton_commit;
	private WineJsonHttpResponseHandler jsonHttpResponseHandler;
	private DialogInterface.OnCancelListener cancelListener;
	/**
	 * True while the first radio button is selected; picks which list getData, refreshListView and
	 * showDetails work on.
	 */
	private boolean isBrand = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.category_brand_more);
        // The handler must exist before getData passes it to WineHttpService.get, and init must
        // run before getData so refreshListView finds listViewBrand.
        initHttpHandler();
        typeid = getIntent().getStringExtra("querycondition");
        init();
        getData();
	}
	
	private void init() {
		mTextView.setText("请选择...");
		mDownButton.setVisibility(View.GONE);
		mRightTextButton.setText("取消");
		mRightTextButton.setVisibility(View.VISIBLE);
		mRightTextButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listViewBrand = (ListView) findViewById(R.id.query_listView);
		radioGroup = (RadioGroup) findViewById(R.id.qeury_radiogroup);
		// Checking the first button before the listener is attached fires no change callback; the
		// brand tab is loaded by the getData call in onCreate.
		radioGroup.check(radioGroup.getChildAt(0).getId());
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
		    // Index 1 is the category button; any other index shows brands.
		    public void onCheckedChanged(RadioGroup group, int checkedId) {
		        //获取变更后的选中项的位置
		        int checkindex = group.indexOfChild(findViewById(checkedId));
		        //切换品牌/品类并加载数据
		        if(checkindex == 1) {
		        	isBrand = false;
		        	getData();
		        } else {
		        	isBrand = true;
		        	getData();
		        }
		    }
		});
		brand_button_cancel = (Button) findViewById(R.id.brand_button_cancel);
		brand_button_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// arrArrayList holds the same objects as these lists, so after these loops the
				// redraw shows every row unchecked.
				for(MoreItem item : listType) {
					item.setIschecked(false);
				}
				for(MoreItem item : listBrand) {
					item.setIschecked(false);
				}
				for(MoreItem item : arrArrayList) {
					item.setIschecked(false);
				}
				refreshListView();
			}
		});
		brandbutton_commit = (Button) findViewById(R.id.brandbutton_commit);
		brandbutton_commit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Defaults stand for no pick; the brand id "0" still goes into the URL, so a
				// category-only choice queries "/product/brand/0".
				String brandid = "0";
				String ttid = "0";
				String brandname = "";
				String ttname = "";
				// Since showDetails keeps one checked item per list, each loop yields at most one
				// id and name; if several were checked, the last one would win.
				for(MoreItem item : listBrand) {
					if(item.isIschecked()) {
						item.setIschecked(true);
						brandid = item.getItemId();
						brandname = item.getItemName();
					}
				}
				for(MoreItem item : listType) {
					if(item.isIschecked()) {
						item.setIschecked(true);
						ttid = item.getItemId();
						ttname = item.getItemName();
					}
				}
				// Title rule, e.g. brand "A" only gives "A", category "B" only gives "B", both
				// give "A—B"; with neither the title is "" and the toast below asks for a choice
				// instead of opening the list.
				String surl = "/product/brand/" + brandid;
				String stitle = brandname;
				if("".equals(stitle)) {
					stitle = ttname;
				} else if("".equals(ttname)) {
					stitle = brandname;
				} else {
					stitle = brandname + "—" + ttname;
				}
				if("".equals(stitle)) {
					WineUtil.showToast("请至少选择一个品牌或者品类");
				} else {
					// The category id is passed with the key "pid" alongside the brand URL and the
					// title.
					QueryCondition qc = new QueryCondition(surl, "pid",ttid,stitle);
					Intent intent = new Intent(MoreActivity.this,WineListActivity.class);
					intent.putExtra("querycondition", qc);
					startActivityForResult(intent, 0);
					finish();
				}
				
			}
		});
		
	}

	/**
	 * Row-tap callback from the adapter: in the active list only the item whose id matches is
	 * checked and all others are cleared, so tapping a checked row keeps it checked, and the other
	 * tab's pick is left alone.
	 */
	public void showDetails(MoreItem viewItem) {
		if (isBrand) {
			for(MoreItem item : listBrand) {
				if(item.getItemId().equals(viewItem.itemId)) {
					item.setIschecked(true);
				} else {
					item.setIschecked(false);
				}
			}
			for(MoreItem item : arrArrayList) {
				if(item.getItemId().equals(viewItem.itemId)) {
					item.setIschecked(true);
				} else {
					item.setIschecked(false);
				}
			}
		} else {
			for(MoreItem item : listType) {
				if(item.getItemId().equals(viewItem.itemId)) {
					item.setIschecked(true);
				} else {
					item.setIschecked(false);
				}
			}
			for(MoreItem item : arrArrayList) {
				if(item.getItemId().equals(viewItem.itemId)) {
					item.setIschecked(true);
				} else {
					item.setIschecked(false);
				}
			}
		}
		queryAdapter.notifyDataSetChanged();
	}
	/*
	 * 判断是否有数据，有则直接显示，无则到服务器查询
	 */
	private void getData() {
		// A list is fetched only while empty, so an empty server reply leads to another request
		// the next time that tab is chosen.
		if (!isBrand) {
			if(listType.isEmpty()) {
				// The loading dialog carries cancelListener, so cancelling it stops the request.
				showProgress();
				String url = "/cate/list/" + typeid;
				WineHttpService.get(url, null,jsonHttpResponseHandler );
			} else {
				refreshListView();
			}
			
		} else {
			if(listBrand.isEmpty()) {
				showProgress();
				String url = "/brand/list/" + typeid;
				WineHttpService.get(url, null,jsonHttpResponseHandler );
			} else {
				refreshListView();
			}
		}
	}
	
	private void initHttpHandler() {
		jsonHttpResponseHandler = new WineJsonHttpResponseHandler(MoreActivity.this) {
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				// Parsing and UI updates run only when isExist() reports true.
				if (isExist()) {
					hideProgress();
					// One handler serves both list requests, so the request URI decides which list
					// the response fills.
					String url = getRequestURI().toString();
					if (url.contains("/brand/list/")) {
						JSONObject annObject = response;
						try {
							// ischecked stays false, so no brand starts pre-selected.
							Boolean ischecked = false;
							JSONArray list = annObject.getJSONArray("list");
							for (int i = 0; i < list.length(); i++) {
								JSONObject jsonObject = list.getJSONObject(i);
								String id = jsonObject.getString("id");
								String name = jsonObject.getString("name");
								MoreItem qeuryItem = new MoreItem(id, name, ischecked);
								ischecked = false;
								listBrand.add(qeuryItem);
							}
							refreshListView();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (url.contains("/cate/list/")) {
						JSONObject annObject = response;
						try {
							Boolean ischecked = false;
							JSONArray list = annObject.getJSONArray("list");
							for (int i = 0; i < list.length(); i++) {
								JSONObject jsonObject = list.getJSONObject(i);
								String id = jsonObject.getString("id");
								// Category names come from the "val" field, while brand names come
								// from "name".
								String name = jsonObject.getString("val");
								MoreItem qeuryItem = new MoreItem(id, name, ischecked);
								ischecked = false;
								listType.add(qeuryItem);
							}
							refreshListView();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Throwable e,
					JSONObject errorResponse) {
				super.onFailure(statusCode, e, errorResponse);
				if (isExist()) {
					// Failure hides the loading dialog just as success does.
					doError(errorCode,errorMsg);
					hideProgress();
				}
			}
		};

		cancelListener = new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				WineHttpService.stop(MoreActivity.this, true);
			}
		};

		// Cancelling the loading dialog stops this activity's requests through
		// WineHttpService.stop.
		getmLoadingDialog().setOnCancelListener(cancelListener);
	}
	
	/**
	 * errorCode must be numeric or Integer.parseInt throws; with only a default branch, no code
	 * leads to any action.
	 */
	public void doError(String errorCode, String errorMsg) {
		if (errorCode != null) {
			int error = Integer.parseInt(errorCode);
			switch (error) {
			default:
				break;
			}
		}
	}
	
	
	/**
	 * Copies the active list into arrArrayList, creates the adapter on first use with this
	 * activity as the row-tap callback, and after that only notifies it.
	 */
	private void refreshListView() {
		if(isBrand) {
			arrArrayList.clear();
			for(MoreItem item : listBrand) {
				arrArrayList.add(item);
			}
		} else {
			arrArrayList.clear();
			for(MoreItem item : listType) {
				arrArrayList.add(item);
			}
			
		}
		if (queryAdapter == null) {
			queryAdapter = new MoreListViewAdapter(MoreActivity.this,
					arrArrayList);
			queryAdapter.setGridViewInterface(MoreActivity.this);
			listViewBrand.setAdapter(queryAdapter);
		}
		queryAdapter.notifyDataSetChanged();

	}
}
