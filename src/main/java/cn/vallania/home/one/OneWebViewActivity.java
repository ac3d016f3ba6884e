/*
 * Shows the detail page of one raffle item. onCreate takes the serialized OneListViewItem from the
 * "oneinfo" extra and keeps its id. initViews then loads a web page for that id and wires a buy
 * button that shows a toast.
 */
package cn.vallania.home.one;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import cn.vallania.R;
import cn.vallania.common.WineActivity;
import cn.vallania.common.WineUtil;

/**
 * @ClassName: OneWebViewActivity
 * @Description: 一元夺宝详情
 * 
 */
@SuppressLint("HandlerLeak")
public class OneWebViewActivity extends WineActivity implements View.OnClickListener {

	/**
	 * Button立即一元定购标志
	 */
	private Button one_buy_now;

	/**
	 * 一元夺宝详情webview
	 */
	private WebView wine_webview;

	/**
	 * 一元夺宝详情条目
	 */
	private OneListViewItem oneItem;
	
	/**
	 * wineId
	 */
	private String wineID = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetContentView(R.layout.home_one_detial_web_activity_layout);

		// The extra must be present, since its item id is read at once to build the page address.
		oneItem = (OneListViewItem) this.getIntent().getSerializableExtra("oneinfo");
		wineID = oneItem.getItemId();
		// 初始化控件
		initViews();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		// This must run after baseSetContentView because it looks up views in that layout;
		// mDownButton and mTextView are inherited from WineActivity and set up the header.
		mDownButton.setVisibility(View.GONE); // 处理Header
		mTextView.setText(R.string.query_wine_detial_title);

		one_buy_now = (Button) findViewById(R.id.one_buy_now);
		one_buy_now.setOnClickListener(this);

		wine_webview = (WebView) findViewById(R.id.wine_webview);
		// The item id is appended as the id query parameter of the detail page address.
		String url = "http://app.shop.example/yuninfo.aspx?id=" + wineID;
		wine_webview.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		// The base class handles its own clicks first; this class adds only the buy button.
		super.onClick(v);
		if (v == one_buy_now) {
			WineUtil.showToast("立即一元订购");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
