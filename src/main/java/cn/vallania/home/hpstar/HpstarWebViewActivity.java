/*
 * Detail screen for one item. It reads the HpstarListViewItem from the "oneinfo" intent extra and
 * loads a web page for that item's id into a WebView. Its buy button only shows a toast.
 */
package cn.vallania.home.hpstar;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.Button;

import cn.vallania.R;
import cn.vallania.common.WineActivity;
import cn.vallania.common.WineUtil;

@SuppressLint("HandlerLeak")
public class HpstarWebViewActivity extends WineActivity implements OnClickListener {
	private HpstarListViewItem oneItem;

	private android.webkit.WebView wine_webview;
	private Button one_buy_now;

	private String wineID = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetContentView(R.layout.home_one_detial_web_activity_layout);
		Intent intent = getIntent();
		// The launching intent must carry an item under "oneinfo", because its id is read on the
		// very next line.
		oneItem = (HpstarListViewItem) intent.getSerializableExtra("oneinfo");
		wineID = oneItem.getItemId();
		initViews();
	}

	private void initViews() {
		mDownButton.setVisibility(View.GONE);
		mTextView.setText(R.string.query_wine_detial_title);
		one_buy_now = (Button) findViewById(R.id.one_buy_now);
		one_buy_now.setOnClickListener(this);
		wine_webview = (WebView) findViewById(R.id.wine_webview);
		// The item id is appended unescaped as the page's id query parameter.
		String url = "http://app.winestore.example/yuninfo.aspx?id=" + wineID;
		wine_webview.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		// Calling the base handler first keeps any click handling in WineActivity running before
		// this screen's own check.
		super.onClick(v);
		if (v == one_buy_now) {// 立即一元认购
			WineUtil.showToast("立即一元订购");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
