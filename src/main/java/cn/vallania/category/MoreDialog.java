/*
 * Offers the brand and category picker as a dialog over a calling Activity. Brands come from the
 * list passed to the constructor, while categories are fetched from "/cate/list/" when their tab
 * is first opened and then kept. refreshListView copies the shown list into arrArrayList for the
 * adapter, and showDetails keeps one checked item per list. Commit builds a QueryCondition, starts
 * WineListActivity from the owning activity and dismisses the dialog.
 */
package cn.vallania.category;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;

import cn.vallania.R;
import cn.vallania.WineApplication;
import cn.vallania.common.http.WineHttpService;
import cn.vallania.common.http.WineJsonHttpResponseHandler;
import cn.vallania.query.QueryCondition;
import cn.vallania.query.WineListActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoreDialog extends Dialog implements MoreListViewAdapter.GridViewItemInterface {

	private List<MoreItem> listBrand = new ArrayList<MoreItem>();
	private List<MoreItem> listType = new ArrayList<MoreItem>();
	private List<MoreItem> arrArrayList = new ArrayList<MoreItem>();
	private String typeid = "";
	/**
	 * The owning activity; the constructor casts the given context, so it must be an Activity, and
	 * it launches WineListActivity.
	 */
	private Activity context;
	private MoreListViewAdapter queryAdapter;
	private ListView listViewBrand;
	private RadioGroup radioGroup;
	private Button brand_button_cancel;
	private Button brandbutton_commit;
	private WineJsonHttpResponseHandler jsonHttpResponseHandler;
	private DialogInterface.OnCancelListener cancelListener;
	private boolean isBrand = true;
	/**
	 * Example: brand names "全部", "X", "Y" give items X (checked) and Y; the "全部" entry is skipped
	 * and only the first kept brand starts checked.
	 */
	public MoreDialog(Context context,List<BrandGridViewItem> brandlist,String typeid) {
		super(context);
		// Set before initHttpHandler, which builds the handler with this context.
		this.context = (Activity) context;
        initHttpHandler();
        boolean isFirst = true;
        for(BrandGridViewItem item : brandlist) {
        	if("全部".equals(item.getbrandName())) {
        		
        	} else {
        		MoreItem item1 = new MoreItem(item.getbrandId(),item.getbrandName(),isFirst);
        		isFirst = false;
        		listBrand.add(item1);
        	}
        	
        }
        this.typeid = typeid;
        // init must come before getData, whose refreshListView needs listViewBrand.
        init();
        getData();
	}
	
	private void init() {
		View view = getLayoutInflater().inflate(R.layout.category_brand_more, null);
		listViewBrand = (ListView) view.findViewById(R.id.query_listView);

		// Android requires window features to be requested before content is added, so this comes
		// before addContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题
		setCanceledOnTouchOutside(true);
		// Width comes from WineApplication; height fills the parent.
		this.addContentView(view,
				new ViewGroup.LayoutParams(WineApplication.getInstance().getWidth(),
						ViewGroup.LayoutParams.MATCH_PARENT));
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		radioGroup = (RadioGroup) view.findViewById(R.id.qeury_radiogroup);
		radioGroup.check(radioGroup.getChildAt(0).getId());
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
		    public void onCheckedChanged(RadioGroup group, int checkedId) {
		        //获取变更后的选中项的位置
		        int checkindex = group.indexOfChild(group.findViewById(checkedId));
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
		// Cancel closes the dialog; checked states stay in the lists.
		brand_button_cancel = (Button) view.findViewById(R.id.brand_button_cancel);
		brand_button_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		brandbutton_commit = (Button) view.findViewById(R.id.brandbutton_commit);
		brandbutton_commit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Defaults are empty, so with no brand checked the URL is "/product/brand/" and
				// the category id is "".
				String brandid = "";
				String ttid = "";
				String brandname = "";
				String ttname = "";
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
				String surl = "/product/brand/" + brandid;
				// The title is always brand, dash, category: brand "X" only gives "X—", category
				// "B" only gives "—B", and no pick gives "—".
				QueryCondition qc = new QueryCondition(surl, "pid",ttid,brandname + "—" + ttname);
				Intent intent = new Intent(context,WineListActivity.class);
				intent.putExtra("querycondition", qc);
				// Started through the owning activity, so any result returns to that activity
				// rather than to this dialog.
				context.startActivityForResult(intent, 0);
				dismiss();
			}
		});
	}

	/**
	 * Row-tap callback from the adapter: the item with the matching id is checked and every other
	 * item in the active list is cleared.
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
		// The brand tab does not request anything here; its list is the one built in the
		// constructor.
		if (!isBrand) {
			if(listType.isEmpty()) {
				// No progress indicator is shown while this request runs.
				String url = "/cate/list/" + typeid;
				WineHttpService.get(url, null,jsonHttpResponseHandler );
			} else {
				refreshListView();
			}
			
		} else {
			refreshListView();
		}
	}
	
	private void initHttpHandler() {
		// The handler is built with the owning activity as its context.
		jsonHttpResponseHandler = new WineJsonHttpResponseHandler(context) {
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				if (isExist()) {
					String url = getRequestURI().toString();
					// The URI picks which list to fill, since one handler serves every request.
					if (url.contains("/brand/list/")) {
						JSONObject annObject = response;
						try {
							// ischecked starts true and becomes false after the first item, so the
							// first entry of each reply is pre-checked; ids and names come from
							// "key" and "value".
							Boolean ischecked = true;
							JSONArray list = annObject.getJSONArray("list");
							for (int i = 0; i < list.length(); i++) {
								JSONObject jsonObject = list.getJSONObject(i);
								String id = jsonObject.getString("key");
								String name = jsonObject.getString("value");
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
							Boolean ischecked = true;
							JSONArray list = annObject.getJSONArray("list");
							for (int i = 0; i < list.length(); i++) {
								JSONObject jsonObject = list.getJSONObject(i);
								String id = jsonObject.getString("key");
								String name = jsonObject.getString("value");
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
					// Failure goes only to doError; the lists stay as they were.
					doError(errorCode,errorMsg);
				}
			}
		};

		cancelListener = new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				WineHttpService.stop(context, true);
			}
		};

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
	 * Refills arrArrayList in place from the active list so the adapter, created on the first call
	 * with this dialog as row-tap callback, keeps reading the same list object.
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
			queryAdapter = new MoreListViewAdapter(context,
					arrArrayList);
			queryAdapter.setGridViewInterface(MoreDialog.this);
			listViewBrand.setAdapter(queryAdapter);
		}
		queryAdapter.notifyDataSetChanged();

	}
}
