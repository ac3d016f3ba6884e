/*
 * Detail screen for one product. It reads the item passed under the "wineitem" extra, loads the
 * product's web page by id into a WebView, and offers three actions. Buy now wraps the item in a
 * one-element checked list and opens the payment screen. Add to cart stores the item through the
 * application's shopping cart DAO and opens the cart screen. The header's right text button shares
 * the name, page link, description and image. onCreate must set the item before initViews and any
 * click, because all of them read it.
 */
package cn.vallania.query;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import cn.vallania.R;
import cn.vallania.WineApplication;
import cn.vallania.common.WineActivity;
import cn.vallania.pay.PayActivity;
import cn.vallania.shopping.ShopingCarActivity;
import cn.vallania.shopping.ShoppingCarItem;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

@SuppressLint("HandlerLeak")
public class WineWebViewActivity extends WineActivity implements
		View.OnClickListener {

	private Button wine_buy_now, wine_add_now;

	private WebView wine_webview;

	private String wineID = "";

	private WineListViewItem wineItem;

	private Bitmap detialShowBmp = null;

	private ImageLoader imageLoader = ImageLoader.getInstance();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		baseSetContentView(R.layout.query_wine_detial_web_activity_layout);

		// The launching Intent must carry a WineListViewItem under this key, or wineItem is null
		// and the next line throws.
		wineItem = (WineListViewItem) this.getIntent().getSerializableExtra(
				"wineitem");

		wineID = wineItem.getItemId();

		initViews();

	}

	private void initViews() {

		// Starts an asynchronous image load. Only a successful load assigns the bitmap, so the
		// field stays null before that and after a failure.
		imageLoader.loadImage(wineItem.getPicUri(),
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {

						detialShowBmp = loadedImage;

					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}

				});

		// Header controls are reconfigured: the down button is hidden and the right text button
		// becomes the share action.
		mDownButton.setVisibility(View.GONE);

		mRightTextButton.setText(this
				.getString(R.string.query_wine_detial_share_label));

		mRightTextButton.setVisibility(View.VISIBLE);
		mRightTextButton.setOnClickListener(this);

		mTextView.setText(R.string.query_wine_detial_title);

		// 获取按钮
		wine_buy_now = (Button) findViewById(R.id.wine_buy_now);
		wine_add_now = (Button) this.findViewById(R.id.wine_add_now);

		wine_buy_now.setOnClickListener(this);
		wine_add_now.setOnClickListener(this);

		// 获取webview

		wine_webview = (WebView) findViewById(R.id.wine_webview);

		// The same page address is built again below as the share link.
		String url = "http://app.wineshop.example/wineinfo.aspx?id=" + wineID;

		wine_webview.loadUrl(url);

	}

	public void onClick(View v) {
		// The base class handles its own controls first, and the branches below compare by
		// identity against this screen's buttons.
		super.onClick(v);
		if (v == wine_buy_now) {
			Intent intent = new Intent(WineWebViewActivity.this,
					PayActivity.class);
			
			ArrayList<ShoppingCarItem> wineList = new ArrayList<ShoppingCarItem>();
			
			String itemId = wineItem.getItemId();
			String itemName = wineItem.getItemName();
			String itemDesc = wineItem.getItemDesc();
			double newValue = wineItem.getNewValue();
			double oldValue = wineItem.getOldValue();
			String focusCount = wineItem.getFocusCount();
			String payCount = wineItem.getPayCount();
			String commentCount = wineItem.getCommentCount();
			String picUri = wineItem.getPicUri();

			java.util.Date date = new java.util.Date(System.currentTimeMillis());
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			// Stamps the purchase entry with the current local time to the second.
			String sdate = dateFormat.format(date);

			// Gives at least 1, even when no buy count was set on the item.
			int buycount = wineItem.getBuyCount();
			ShoppingCarItem shoppingItem = new ShoppingCarItem(itemId, itemName, itemDesc, newValue, oldValue, focusCount, payCount, picUri, commentCount, sdate, buycount);
			
			// The single entry is checked before it is sent as an ArrayList under the same
			// "wineitem" key this screen received.
			shoppingItem.setIschecked(true);
			wineList.add(shoppingItem);
			
			intent.putExtra("wineitem", wineList);
			
			startActivityForResult(intent, 0);
		} else if (v == wine_add_now) {
			
			// Adds the item first and then opens the cart; both buttons start their screens with
			// request code 0.
			WineApplication.getInstance().getShoppingCarDAO().add(wineItem);

			Intent intent = new Intent(WineWebViewActivity.this,
					ShopingCarActivity.class);
			startActivityForResult(intent, 0);

		} else if (v == mRightTextButton) {

			OnekeyShare oks = new OnekeyShare();
			// 关闭sso授权
			oks.disableSSOWhenAuthorize();

			oks.setTitle(wineItem.getItemName());
			oks.setTitleUrl("http://app.wineshop.example/wineinfo.aspx?id="
					+ wineItem.getItemId());
			oks.setText(wineItem.getItemDesc());

			oks.setImageUrl(wineItem.getPicUri());

			oks.setUrl("http://app.wineshop.example/wineinfo.aspx?id="
					+ wineItem.getItemId());

			oks.setComment(wineItem.getItemDesc());

			oks.setSite(this.getString(R.string.app_name));

			oks.setSiteUrl("http://app2.wineshop.example");
			oks.show(this);
		}

	}

	protected void onResume() {
		super.onResume();
	}
}
