/*
 * Shows the signed-in user's comments one page at a time, with previous and next controls and a
 * "current/max" label. getData either redraws a page already held in commentListHistory or
 * requests it from the server. The response handler parses the page with Gson, appends it to that
 * history, derives maxpage from the first page and hands the rows to initListView. Tapping a row
 * comes back through showDetails, which opens the detail screen for that comment's item.
 */
package cn.vallania.mycomment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.vallania.R;
import cn.vallania.common.LoginInformation;
import cn.vallania.common.WineActivity;
import cn.vallania.common.WineUtil;
import cn.vallania.common.http.WineHttpService;
import cn.vallania.common.http.WineJsonHttpResponseHandler;
import cn.vallania.query.WineDetialActivity;
import cn.vallania.query.WineListViewItem;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyCommentActivity extends WineActivity implements
		MyCommentAdapter.ArrearsInterface {
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = null;
	private MyCommentAdapter commentAdapter;
	private WineJsonHttpResponseHandler jsonHttpResponseHandler;
	private DialogInterface.OnCancelListener cancelListener;
	private ListView comment_listView = null;
	private TextView comment_prev = null;
	private TextView comment_cur_text = null;
	private TextView comment_next = null;
	/**
	 * Page n is cached at index n-1. Pages are only ever appended in order, because next advances
	 * only once the current page is cached.
	 */
	private List<List<MyCommentItem>> commentListHistory;
	/**
	 * 1-based number of the page being shown or requested.
	 */
	private int curpage = 1;
	/**
	 * Stays 0 until the first page's response sets it, so "next" cannot move past page 1 before then.
	 */
	private int maxpage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetContentView(R.layout.comment_activity_layout);
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.image_holder)
				.showImageForEmptyUri(R.drawable.image_holder)
				.showImageOnFail(R.drawable.image_holder).cacheInMemory()
				.cacheOnDisc().displayer(new SimpleBitmapDisplayer()).build();
		initHttpHandler();
		comment_prev = (TextView) findViewById(R.id.comment_prev);
		comment_prev.setOnClickListener(this);
		comment_cur_text = (TextView) findViewById(R.id.comment_cur_text);
		comment_cur_text.setText("0/0");
		comment_next = (TextView) findViewById(R.id.comment_next);
		comment_next.setOnClickListener(this);
		comment_listView = (ListView) findViewById(R.id.comment_listView);
		mDownButton.setVisibility(View.GONE);
		mMenuButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		mTextView.setText(getString(R.string.comment_title));
		commentListHistory = new ArrayList<List<MyCommentItem>>();
		getData();
	}

	private void getData() {
		// A cached page is redrawn without a request; otherwise the current page number is sent as
		// "page" to the signed-in user's comment endpoint.
		if (curpage - 1 < commentListHistory.size()) {
			initListView(commentListHistory.get(curpage - 1));
		} else {
			showProgress();
			RequestParams params = new RequestParams();
			params.add("page", (curpage + ""));
			WineHttpService.get2(String.format("/Comment/user/%s",
					LoginInformation.getInstance().getId()), params,
					jsonHttpResponseHandler);
		}
	}

	private void initHttpHandler() {
		jsonHttpResponseHandler = new WineJsonHttpResponseHandler(this) {
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				// UI work is skipped when isExist() returns false.
				if (isExist()) {
					hideProgress();
					try {
						if ("1".equals(response.getString("res"))) {
							JSONArray list = response.getJSONArray("list");
							if (list != null) {
								Gson gson = new Gson();
								List<MyCommentItem> commentList = gson
										.fromJson(
												list.toString(),
												new TypeToken<List<MyCommentItem>>() {
												}.getType());
								// The page is appended rather than stored at curpage-1, so this
								// depends on the response being for the next uncached page, which
								// onClick ensures.
								commentListHistory.add(commentList);
								if (curpage == 1) {
									// The page count is the total count divided by the size of
									// page 1, rounded up. A count of 23 with 10 rows on page 1
									// gives ceil(2.3) = 3; an empty first page gives 0.
									int icount = response.getInt("count");
									int isize = list.length();
									if (isize > 0) {
										icount = (int) Math
												.ceil((icount * 1.0)
														/ (isize * 1.0));
									} else {
										icount = 0;
									}
									maxpage = icount;
								}
								initListView(commentList);
							}
						} else {
							// A "res" other than "1" shows the server's "mess" text and leaves the
							// history and page number unchanged.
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
				if (isExist()) {
					hideProgress();
				}
			}
		};
		cancelListener = new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling the loading dialog stops this activity's pending requests.
				WineHttpService.stop(MyCommentActivity.this, true);
			}
		};
		getmLoadingDialog().setOnCancelListener(cancelListener);
	}

	private void initListView(List<MyCommentItem> list) {
		// The adapter is created once and reused; later pages only swap its list before the label
		// is rewritten as curpage/maxpage.
		if (commentAdapter == null) {
			commentAdapter = new MyCommentAdapter(MyCommentActivity.this,
					options, imageLoader);
			commentAdapter.setArrearsInterface(MyCommentActivity.this);
			comment_listView.setAdapter(commentAdapter);
		}
		commentAdapter.setList(list);
		commentAdapter.notifyDataSetChanged();
		comment_cur_text.setText(curpage + "/" + maxpage);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == comment_prev) {
			if (curpage > 1) {
				curpage -= 1;
				getData();
			}
		} else if (v == comment_next) {
			// If the current page never arrived, for example after a failed request, next
			// re-requests it instead of advancing. Otherwise it moves forward only while below
			// maxpage.
			if (curpage > commentListHistory.size()) {
				getData();
			} else if (curpage < maxpage) {
				curpage += 1;
				getData();
			}
		}
	}

	@Override
	public void showDetails(MyCommentItem commentItem) {
		// Only the id, title and image carry over from the comment; the other constructor
		// arguments get an empty string, zeros and "0" strings.
		WineListViewItem item = new WineListViewItem(commentItem.id,
				commentItem.title, "", 0, 0, "0", "0", commentItem.img, "0");
		Intent wineDetialActivity = new Intent(MyCommentActivity.this,
				WineDetialActivity.class);
		wineDetialActivity.putExtra("wineitem", item);
		startActivity(wineDetialActivity);
	}
}
