/*
 * Shows the shipment tracking page for one order inside a WebView. onCreate reads a
 * LogisticsInfoItem from the launching intent under the key "wineitem". initViews hides the base
 * screen's down button and bottom button bar, sets the title and loads a tracking page whose query
 * carries the item's post id. onDestroy detaches and destroys the WebView before the base class
 * tears down.
 */
package cn.vallania.myorder;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import cn.vallania.R;
import cn.vallania.common.WineActivity;

/**
 * 物流详情页面
 */
@SuppressLint("HandlerLeak")
public class LogisticsInfoActivity extends WineActivity implements View.OnClickListener
{
    private LogisticsInfoItem logisticsInfoItem;
    private WebView wine_webview;
    private RelativeLayout wine_webview_main,category_bottom_buttons;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.query_wine_detial_web_activity_layout);
        // initViews reads getPostid() from this item, so the extra has to be read before initViews
        // runs.
        logisticsInfoItem = (LogisticsInfoItem) getIntent().getSerializableExtra("wineitem");
        initViews();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initViews()
    {
        mDownButton.setVisibility(View.GONE);
        mTextView.setText("物流详情");
        category_bottom_buttons = (RelativeLayout) findViewById(R.id.category_bottom_buttons);
        category_bottom_buttons.setVisibility(View.GONE);
        wine_webview_main = (RelativeLayout) findViewById(R.id.wine_webview_main);
        wine_webview = (WebView) findViewById(R.id.wine_webview);
        wine_webview.getSettings().setJavaScriptEnabled(true); 
        // Overview mode together with a wide viewport scales the loaded page to fit the screen
        // width.
        wine_webview.getSettings().setLoadWithOverviewMode(true);
        wine_webview.getSettings().setUseWideViewPort(true);
        String url = "http://shop.example/express.aspx?id="+logisticsInfoItem.getPostid();
        wine_webview.loadUrl(url);
    }

    @Override
    protected void onDestroy()
    {
        if (wine_webview != null)
        {
            // The WebView is removed from its parent before destroy() is called. Resetting the
            // field to null makes the null check skip this block on any later pass.
            wine_webview_main.removeView(wine_webview);
            wine_webview.removeAllViews();
            wine_webview.destroy();
            wine_webview = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }
}
