/*
 * Shows a product's comments one page at a time and opens the add-comment screen. getData either
 * serves a page from the in-memory history or requests it from the server. The JSON handler fills
 * commentList, appends a copy of it to commentListHistory and calls initListView to refresh the
 * rows and the "current/max" label. The click handlers, the response handler and the cancel
 * listener all share curpage, maxpage and the history. restoreCurpage pulls curpage back when a
 * load fails or is cancelled, and a successful add clears the history and reloads page 1.
 */
package cn.vallania.comment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.vallania.R;
import cn.vallania.common.WineActivity;
import cn.vallania.common.WineUtil;
import cn.vallania.common.http.WineHttpService;
import cn.vallania.common.http.WineJsonHttpResponseHandler;
import cn.vallania.query.WineListViewItem;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品评论列表
 *
 */
public class CommentActivity extends WineActivity {

	/**
	 * The one list instance handed to the adapter. It is only cleared and refilled, never
	 * reassigned, so the adapter keeps showing whatever it holds.
	 */
	private List<CommentItem> commentList;
	private CommentAdapter commentAdapter;
	private ListView comment_listView = null;

	private TextView comment_prev = null;
	private TextView comment_cur_text = null;
	private TextView comment_next = null;


	/**
	 * Page index starting at 1. onClick moves it before getData runs, so it can name a page that
	 * has not loaded yet until the response arrives or restoreCurpage rolls it back.
	 */
	private int curpage = 1;
	/**
	 * Set only from the response for page 1. While it is 0 the next button does nothing.
	 */
	private int maxpage = 0;

	private List<List<CommentItem>> commentListHistory;
	private WineListViewItem wineItem;

	private WineJsonHttpResponseHandler jsonHttpResponseHandler;
	private DialogInterface.OnCancelListener cancelListener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetContentView(R.layout.comment_activity_layout);

		// Its id builds the request path in getData, and it is passed on unchanged to
		// CommentAddActivity.
		wineItem = (WineListViewItem) getIntent().getSerializableExtra("wineitem");

		// Must run before getData, because the first request uses jsonHttpResponseHandler and the
		// loading dialog needs its cancel listener already attached.
		initHttpHandler();

		comment_prev = (TextView) findViewById(R.id.comment_prev);
		comment_cur_text = (TextView) findViewById(R.id.comment_cur_text);
		comment_cur_text.setText("0/0");
		comment_next = (TextView) findViewById(R.id.comment_next);
		comment_prev.setOnClickListener(this);
		comment_next.setOnClickListener(this);
		comment_listView = (ListView) findViewById(R.id.comment_listView);

		mDownButton.setVisibility(View.GONE);
		mMenuButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                CommentActivity.this.finish();
            }
        });

		mRightTextButton.setText("增加");
		mRightTextButton.setVisibility(View.VISIBLE);
		mRightTextButton.setOnClickListener(this);

		mTextView.setText(getString(R.string.comment_title));

		commentList = new ArrayList<CommentItem>();
		commentListHistory = new ArrayList<List<CommentItem>>();

		getData();
	}

	private void getData() {
		// Pages already stored in commentListHistory (page n at index n - 1, each its own copy) are
		// taken from there instead of being requested again.
		if (curpage <= commentListHistory.size()) {
			commentList.clear();
			commentList.addAll(commentListHistory.get(curpage - 1));
			initListView();
		} else {
			showProgress();
			RequestParams params = new RequestParams();
			params.add("page", "" + curpage);
			WineHttpService.get("/comment/product/" + wineItem.getItemId(), params, jsonHttpResponseHandler);
		}
	}

	private void initHttpHandler() {
		jsonHttpResponseHandler = new WineJsonHttpResponseHandler(this) {
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				// Cancelling the loading dialog dismisses it, so this check drops responses that
				// arrive after the user cancelled.
				if (isExist() && getmLoadingDialog().isShowing()) {
					hideProgress();
					try {
						JSONObject annObject = response;
						// On the no-comments branch nothing is added to the history and the list
						// view is not refreshed.
						if("0".endsWith(response.getString("res"))){
							WineUtil.showToast("该商品无评论.");
							maxpage = 0;
						}
						else
						{
							if(commentList!=null&&commentList.size()>0)
							{
								commentList.clear();
							}
							JSONArray list = annObject.getJSONArray("list");
							// Every field read here must be present, including the two whose
							// values are unused. A missing key throws, and the catch hides the
							// dialog and rolls curpage back without adding a page to the history.
							for(int i = 0 ; i < list.length() ;i++){
								JSONObject jsonObject = list.getJSONObject(i);
								String itemid = jsonObject.getString("id");
								jsonObject.getString("img");
								String comment = jsonObject.getString("content");
								int score = jsonObject.getInt("score");
								String itemdate = jsonObject.getString("atime");
								
								String username = jsonObject.getString("username");
								jsonObject.getString("answer");
								CommentItem commentItem = new CommentItem(itemid,comment,score,itemdate,username,"");
		
								commentList.add(commentItem);
							}
							if(curpage == 1)
							{
								// The page count is the total divided by the first page's size,
								// rounded up: a count of 23 with 10 items gives ceil(2.3) = 3. An
								// empty first page gives 0.
								int icount = annObject.getInt("count");
								int isize = list.length();
								if(isize>0)
								{
									icount =  (int)Math.ceil((double)icount/(double)isize);
								}
								else
								{
									icount =  0;
								}
								maxpage = icount;
							}
							// A copy is stored because commentList is cleared on the next load.
							// The page lands at index size(), which equals curpage - 1 when pages
							// are fetched one after another.
							commentListHistory.add(new ArrayList<CommentItem>(commentList));
							initListView();
						}
					} catch (Exception e) {
						hideProgress();
						restoreCurpage();
						e.printStackTrace();
					}		
				}
			}


			@Override
			public void onFailure(int statusCode, Throwable e,
					JSONObject errorResponse) {
				super.onFailure(statusCode, e, errorResponse);
				if(isExist()){
					restoreCurpage();
					doError(errorCode,errorMsg);
					hideProgress();
				}
			}

		};
		cancelListener = new DialogInterface.OnCancelListener() {			
			@Override
			public void onCancel(DialogInterface dialog) {
				WineHttpService.stop(CommentActivity.this, true);
				restoreCurpage();
			}
		};
		getmLoadingDialog().setOnCancelListener(cancelListener);
	}

	private void restoreCurpage() {
		// Keeps curpage within the stored pages and at least 1. With two pages stored and a failed
		// request for page 3, min(3, max(1, 2)) = 2; with none stored it becomes 1.
		curpage = Math.min(curpage, Math.max(1, commentListHistory.size()));
	}

	private void initListView(){
		if(getmLoadingDialog().isShowing())
		{
			hideProgress();
		}
		// The adapter is created on the first call and bound to commentList itself; later calls
		// only notify it.
		if(commentAdapter==null && commentList!=null)
		{
			commentAdapter = new CommentAdapter(this,commentList);
			comment_listView.setAdapter(commentAdapter);
		}
		commentAdapter.notifyDataSetChanged();
		comment_cur_text.setText(curpage+"/"+maxpage);
	}

	@Override
	protected void onDestroy() {
		WineHttpService.stop(this, true);
		super.onDestroy();
	}

	public  void doError(String errorCode,String errorMsg){
		if (errorCode != null){
			int error = Integer.parseInt(errorCode);
			switch(error)
			{
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == comment_prev){
			if(curpage>1)
			{
				curpage--;
				getData();
			}
		}else if (v== comment_next){
			// Next is allowed only below maxpage, and it moves one page at a time, so a requested
			// page is at most one past the stored ones.
			if(curpage < maxpage)
			{
				curpage++;
				getData();
			}
		}
		else if (v == mRightTextButton) {
			Intent intent = new Intent(this, CommentAddActivity.class);
			intent.putExtra("wineitem",wineItem);
			// Request code 0. onActivityResult looks only at the result code.
			this.startActivityForResult(intent, 0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		// Only RESULT_OK (a comment was added) drops the stored pages and reloads page 1; any other
		// code leaves the list as it is.
		case RESULT_OK:
			curpage = 1;
			commentListHistory.clear();
			getData();
			break;
		default:
			break;
		}
	}


}
