/*
 * Shows the detail screen for one wine passed in the launching intent. The header is filled from
 * that list item at once and later replaced with data fetched from the product service. onCreate
 * records the item in browsing history, wires click handlers, builds the shared response handler
 * and sends the detail request. The handler's onSuccess tells a detail reply from a favorite-add
 * reply by its request URI. A detail reply fills the header, the three-tab pager, the image
 * flipper and the favorite flag that later favorite clicks read, while buy, add-to-cart and share
 * clicks work from the list item.
 */
package cn.vallania.query;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;

import cn.vallania.R;
import cn.vallania.WineApplication;
import cn.vallania.common.DragLayoutFragment;
import cn.vallania.common.LoginInformation;
import cn.vallania.common.UIUtils;
import cn.vallania.common.WineActivity;
import cn.vallania.common.WineUtil;
import cn.vallania.common.component.DragTopLayout;
import cn.vallania.common.component.PageFlipperControl;
import cn.vallania.common.http.WineHttpService;
import cn.vallania.common.http.WineJsonHttpResponseHandler;
import cn.vallania.model.ImageInfo;
import cn.vallania.model.MsgInfo;
import cn.vallania.model.ProInfo;
import cn.vallania.model.WineDetailInfo;
import cn.vallania.query.fragment.WineBrandFragment;
import cn.vallania.query.fragment.WineCommentFragment;
import cn.vallania.query.fragment.WineIntroFragment;
import cn.vallania.setting.AlbumPhotoInfo;
import cn.vallania.setting.PhotoPreviewActivity;
import cn.vallania.shopping.ShopingCarActivity;
import cn.vallania.wnim.WineNimMainActivity;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.astuetz.PagerSlidingTabStrip;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 酒详情显示
 */
@SuppressLint({"HandlerLeak", "SimpleDateFormat"})
public class WineDetialActivity extends WineActivity implements View.OnClickListener,
        DragTopLayout.OnChildScrollListener, PageFlipperControl.PageClickInterface {

    // These fields are filled by the companion ViewBinder and used by showAllDetialData. Three of
    // them share ids with the views initViews looks up with findViewById. initViews writes the
    // list item's values into those views first, and showAllDetialData later overwrites them with
    // the server's values.
    @Bind(R.id.wine_detail_view_pager)
    ViewPager mViewPager;
    @Bind(R.id.wine_detail_pager_tabs)
    PagerSlidingTabStrip mTabStrip;
    @Bind(R.id.wine_detail_swipe_layout)
    DragTopLayout mDragTopLayout;
    @Bind(R.id.flipper_layout)
    View mFlipperLayout;
    @Bind(R.id.wine_item_name_value)
    TextView itemNameView;
    @Bind(R.id.wine_item_right_newvalue)
    TextView newValueView;
    @Bind(R.id.wine_item_right_oldvalue)
    TextView oldValueView;
    @Bind(R.id.wine_item_sale_count)
    TextView saleCountView;
    @Bind(R.id.wine_item_comment_count)
    TextView commentCountView;
    @Bind(R.id.wine_item_like_count)
    TextView likeCountView;
    @Bind(R.id.wine_sale_fcl)
    TextView saleFclView;
    @Bind(R.id.wine_send_time)
    TextView sendTime;
    @Bind(R.id.wine_item_name_desc)
    TextView decsTextView;

    // List item passed in the intent under "wineitem". It supplies the product id, the first
    // header values and the share data. showAllDetialData updates its buy count and pack from the
    // server reply before any later cart add.
    private WineListViewItem wineItem;
    private TextView wine_detial_focus;//收藏
    private TextView win_detial_share;//分享
    private TextView wine_detial_message;//站内消息
    private Button wine_buy_now;//立即购买
    private Button wine_add_now;//加入购物车
    // One handler serves both the detail GET and the favorite POST; onSuccess branches on the
    // request URI.
    private WineJsonHttpResponseHandler jsonHttpResponseHandler;
    // Placeholder image used while loading, for empty URIs and on failure, with memory and disk
    // caching. It is built in onCreate and passed to the flipper.
    private DisplayImageOptions options = null;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    private PageFlipperControl pageFlipperAdapter = null;
    // Set only when the flipper is built, so doPageClick can map a page position back to its
    // image.
    private List<ImageInfo> mImageInfos;

    // Built from wineID in onCreate. It is both the request path and the substring that identifies
    // the detail reply in onSuccess.
    private String getWineInfoUrl;

    private String wineID = "";

    // Holds the last bitmap that finished loading through initDetialImage; a failed or cancelled
    // load leaves the previous value.
    private Bitmap detialShowBmp = null;
    private DialogInterface.OnCancelListener cancelListener;

    // Mirrors the server's favorite state; while true, a favorite click only shows a toast instead
    // of posting again.
    private boolean isfavorite = false;

    // Pager pages in tab order: intro, brand, comments. The adapter and canScrollVertically read
    // this same list.
    private List<DragLayoutFragment> fragments = new ArrayList<DragLayoutFragment>();

    /**
     * 分享描述
     */
    private String shareDesc="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.query_wine_detial_activity_layout);
        //缺省显示的图片
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.image_holder)
                .showImageForEmptyUri(R.drawable.image_holder)
                .showImageOnFail(R.drawable.image_holder).cacheInMemory()
                .cacheOnDisc().displayer(new SimpleBitmapDisplayer()).build();
        // Callers must supply a "wineitem" extra, because the next line dereferences it.
        wineItem = (WineListViewItem) getIntent().getSerializableExtra("wineitem");
        wineID = wineItem.getItemId();
        getWineInfoUrl = String.format("/ProductService/%s", wineID);
        // Gives the flipper a fixed 400:615 height-to-width ratio from the screen width.
        // Multiplying before the integer division keeps precision; for example, width 1080 gives
        // 432000 / 615 = 702 pixels.
        mFlipperLayout.getLayoutParams().height = UIUtils.getScreennWidth(this) * 400 / 615;
        // 记录浏览历史
        WineApplication.getInstance().getHistoryDAO().add(wineItem);
        // initHttpHandler must run before getWineAllDetialData, which passes
        // jsonHttpResponseHandler to the request. initViews fills the header from the list item so
        // something shows while the request runs.
        initViews();
        initHttpHandler();
        getWineAllDetialData();
    }

    // Starts an asynchronous load only to keep the bitmap in detialShowBmp; nothing is displayed.
    // A null or empty URL skips the load.
    private void initDetialImage(String imgUrl) {
        if (!TextUtils.isEmpty(imgUrl)) {
            imageLoader.loadImage(imgUrl,
                    new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view,
                                                    FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String s, View view,
                                                      Bitmap bitmap) {
                            // Runs when the load finishes, after the calling method has returned.
                            detialShowBmp = bitmap;
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });
        }
    }

    // Fills the header from the list item before server data arrives and attaches this activity as
    // click listener to the five action views.
    private void initViews() {
        initDetialImage(wineItem.getPicUri());
        // mDownButton and mTextView are inherited title-bar views; this screen hides the down
        // button and sets its own title.
        mDownButton.setVisibility(View.GONE);
        mTextView.setText(R.string.query_wine_detial_title);
        TextView nameText = (TextView) findViewById(R.id.wine_item_name_value);
        nameText.setText(wineItem.getItemName());

        TextView newValueText = (TextView) findViewById(R.id.wine_item_right_newvalue);
        newValueText.setText("\u00A5" + wineItem.getNewValue());

        TextView oldValueText = (TextView) findViewById(R.id.wine_item_right_oldvalue);
        // The next call ORs the strike-through bit into the paint's current flags, so flags
        // already set stay on.
        oldValueText.setText("\u00A5" + wineItem.getOldValue());
        // 设置中划线
        oldValueText.getPaint().setFlags(oldValueText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        win_detial_share = (TextView) findViewById(R.id.wine_detial_share);
        wine_detial_focus = (TextView) findViewById(R.id.wine_detial_focus);
        wine_detial_message = (TextView) findViewById(R.id.wine_detial_message);
        wine_buy_now = (Button) findViewById(R.id.wine_buy_now);
        wine_add_now = (Button) findViewById(R.id.wine_add_now);
        win_detial_share.setOnClickListener(this);
        wine_detial_focus.setOnClickListener(this);
        wine_detial_message.setOnClickListener(this);
        wine_buy_now.setOnClickListener(this);
        wine_add_now.setOnClickListener(this);
    }

    // Titles and fragments are added in the same order, so tab i shows fragments.get(i).
    private void initViewPager(WineDetailInfo detailInfo, List<ProInfo> proInfos, List<MsgInfo> msgInfos) {
        List<String> titles = new ArrayList<String>();
        titles.add(getString(R.string.query_wine_detial_base_label));
        titles.add(getString(R.string.query_wine_detial_pic_label));
        titles.add(getString(R.string.query_wine_detial_comment_label));

        // add fragment to page
        WineIntroFragment introFragment = WineIntroFragment.newInstance(proInfos, msgInfos);
        WineBrandFragment brandFragment = WineBrandFragment.newInstance(detailInfo);
        WineCommentFragment commentFragment = WineCommentFragment
                .newInstance(wineItem);

        fragments.add(introFragment);
        fragments.add(brandFragment);
        fragments.add(commentFragment);

        // Registers this activity as the drag layout's child-scroll listener, answered by
        // canScrollVertically.
        mDragTopLayout.setChildScrollListener(this);
        // With three pages, a limit of 2 keeps the views of all pages alive whichever tab is
        // shown.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(new WineDetailPagerAdapter(getSupportFragmentManager(), fragments,
                titles));
        mTabStrip.setViewPager(mViewPager);
    }

    // Matches the clicked view by identity against the five action views, after the base class has
    // handled the click.
    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == wine_detial_focus) {//设置关注
            if (isfavorite) {
                WineUtil.showToast("已经添加关注");
            } else {
                // A null or empty login id counts as logged out; the same test is used in the
                // message branch and in getWineAllDetialData.
                if (LoginInformation.getInstance().getId() == null ||
                        "".equals(LoginInformation.getInstance().getId())) {
                    WineUtil.showToast("请先登录.");
                } else {
                    RequestParams params = new RequestParams();
                    params.add("id", wineID);
                    params.add("uid", LoginInformation.getInstance().getId());
                    // The reply comes back through jsonHttpResponseHandler, whose "/favorite/add"
                    // branch updates the icon and isfavorite.
                    WineHttpService.post("/favorite/add", params, jsonHttpResponseHandler);
                }
            }
        } else if (view == wine_detial_message) {//站内信
            if (LoginInformation.getInstance().getId() == null ||
                    "".equals(LoginInformation.getInstance().getId())) {
                WineUtil.showToast("请先登录.");
            } else {
                Intent nim = new Intent(this, WineNimMainActivity.class);
                startActivity(nim);
            }
        } else if (view == wine_buy_now) {//立即购买
            // Adds the item to the cart store, then opens the cart screen with request code 0.
            WineApplication.getInstance().getShoppingCarDAO().add(wineItem);
            Intent intent = new Intent(this, ShopingCarActivity.class);
            startActivityForResult(intent, 0);
        } else if (view == wine_add_now) {//添加到购物车
            // The toast shows the item's pack. That value is the list item's own until
            // showAllDetialData overwrites it from the server reply.
            WineApplication.getInstance().getShoppingCarDAO().add(wineItem);
            WineUtil.showToast("已添加 " + wineItem.getPack() + " 至购物车");
        } else if (view == win_detial_share) {//分享
            OnekeyShare oks = new OnekeyShare();
            oks.disableSSOWhenAuthorize();
            // title标题
            oks.setTitle(wineItem.getItemName());
            // titleUrl是标题的网络链接
            oks.setTitleUrl("http://app.wineshop.example/wineinfo.aspx?id=" + wineItem.getItemId());
            // text是分享文本
            if (TextUtils.isEmpty(shareDesc)) {
                // shareDesc comes from the detail reply's titleDesc. TextUtils.isEmpty treats null
                // as empty, so the product name is shared when no reply has arrived or the reply
                // has no description.
                oks.setText(wineItem.getItemName());
            } else {
                oks.setText(shareDesc);
            }
            oks.setImageUrl(wineItem.getPicUri());
            // url是分享内容的链接
            oks.setUrl("http://app.wineshop.example/wineinfo.aspx?id=" + wineItem.getItemId());
            // comment是对这条分享的评论
            oks.setComment(wineItem.getItemDesc());
            // site是分享此内容的网站名称
            oks.setSite(getString(R.string.app_name));
            // siteUrl是分享此内容的网站地址
            oks.setSiteUrl("http://app2.wineshop.example");
            // 启动分享GUI
            oks.show(this);
        }
    }

    // Shows the loading dialog, which onSuccess or onFailure hides again. A logged-out user is
    // sent with uid "0".
    private void getWineAllDetialData() {
        showProgress();
        RequestParams params = new RequestParams();
        if(LoginInformation.getInstance().getId()==null || "".equals(LoginInformation.getInstance().getId())){
        	params.add("uid","0");
        }else{
        	params.add("uid", LoginInformation.getInstance().getId());
        }
        WineHttpService.get2(getWineInfoUrl, params, jsonHttpResponseHandler);
    }

    // Applies a parsed detail reply. It first updates the list item so later cart adds carry the
    // server's minimum order and pack, then builds the pager and rewrites the header texts,
    // counters, gallery and favorite icon.
    private void showAllDetialData(WineDetailInfo wineDetialInfo,
                                   List<ProInfo> proinfos, List<MsgInfo> msginfos, List<ImageInfo> imageInfos) {
        wineItem.setBuyCount(wineDetialInfo.minOrder);
        wineItem.setPack(wineDetialInfo.pack);
        initViewPager(wineDetialInfo, proinfos, msginfos);

        itemNameView.setText(wineDetialInfo.title);
        newValueView.setText("\u00A5" + wineDetialInfo.myprice);

        oldValueView.setText("\u00A5" + wineDetialInfo.cardprice);
        oldValueView.getPaint().setFlags(oldValueView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // decsTextView keeps its layout visibility when titleDesc is null or empty; this is the
        // only place it is made visible.
        if (!TextUtils.isEmpty(wineDetialInfo.titleDesc)) {
            decsTextView.setText(wineDetialInfo.titleDesc);
            decsTextView.setVisibility(View.VISIBLE);
        }

        // Characters from index 3 to the end are colored red; for a formatted string of length 5,
        // indices 3 and 4 turn red. A formatted string shorter than 3 characters would make
        // setSpan throw.
        SpannableString ss = new SpannableString(getString(R.string.query_wine_detial_sale_count,
                wineDetialInfo.salesum));
        ss.setSpan(new ForegroundColorSpan(Color.RED), 3,
                ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        saleCountView.setText(ss);
        SpannableString fs = new SpannableString(getString(R.string.query_wine_detial_comment_count,
                wineDetialInfo.commentsum));
        fs.setSpan(new ForegroundColorSpan(Color.RED), 3,
                fs.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        commentCountView.setText(fs);
        SpannableString ls = new SpannableString(getString(R.string.query_wine_detial_like_count,
                wineDetialInfo.favoritesum));
        ls.setSpan(new ForegroundColorSpan(Color.RED), 3,
                ls.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        likeCountView.setText(ls);

        // Price per pack; for example, sellfcl 120 and pack "箱" give "120元/箱".
        saleFclView.setText(wineDetialInfo.sellfcl + "元/" + wineDetialInfo.pack);
        sendTime.setText(wineDetialInfo.sendtime + "到达");
        // The first gallery image replaces the list picture as the bitmap kept in detialShowBmp.
        if (imageInfos != null && !imageInfos.isEmpty()) {
            initDetialImage(imageInfos.get(0).img);
        }
        // The flipper is built on the first reply with a non-empty gallery. Later replies neither
        // rebuild it nor replace mImageInfos.
        if (pageFlipperAdapter == null && imageInfos != null && !imageInfos.isEmpty()) {
            pageFlipperAdapter = new PageFlipperControl(this, imageInfos,
                    R.id.home_top_viewpager, R.id.home_top_control, options,
                    imageLoader);
            pageFlipperAdapter.setPageClickInterface(this);
            mImageInfos = imageInfos;
        }

        // Only the string "1" counts as a favorite, so null or any other value shows the outline
        // icon. The filled icon is tinted red with SRC_ATOP, which colors its opaque pixels and
        // leaves transparent ones clear.
        if ("1".equals(wineDetialInfo.isfavorite)) {
            isfavorite = true;
            Drawable favortiteFocus = getResources().getDrawable(R.drawable.ic_favorite);
            if (favortiteFocus != null) {
                favortiteFocus.setColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP);
                wine_detial_focus.setCompoundDrawablesWithIntrinsicBounds(null, favortiteFocus, null, null);
            }
        } else {
            isfavorite = false;
            wine_detial_focus.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_favorite_border, 0, 0);
        }
    }

    /**
     * 初始化请求返回数据
     */
    private void initHttpHandler() {
        // Replies are told apart by substring match on the request URI, so getWineInfoUrl and
        // "/favorite/add" must not contain each other.
        jsonHttpResponseHandler = new WineJsonHttpResponseHandler(this) {

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                super.onSuccess(statusCode, response);
                Log.d("WineDetialActivity", "WineDetialActivity response:" + response.toString());
                // All UI work is gated on isExist(). A reply that arrives while it reports false
                // changes nothing and leaves the progress dialog as it is.
                if (isExist()) {
                    hideProgress();
                    String url = this.getRequestURI().toString();
                    // 返回酒的详细信息
                    if (url.contains(getWineInfoUrl)) {
                        try {
                            // A missing prolist, Msglist or imglist array is parsed as "[]",
                            // giving an empty list. A missing info object makes info.toString()
                            // throw, and the catch below turns that into an error toast.
                            JSONObject info = response.optJSONObject("info");
                            JSONArray pro = response.optJSONArray("prolist");
                            JSONArray msg = response.optJSONArray("Msglist");
                            JSONArray img = response.optJSONArray("imglist");
                            Gson gson = new Gson();
                            WineDetailInfo wineDetialInfo = gson.fromJson(info.toString(),
                                    WineDetailInfo.class);
                            // Stored before showAllDetialData, so the share button uses the server
                            // description from this point on.
                            shareDesc=wineDetialInfo.titleDesc;
                            List<ProInfo> proinfos = gson.fromJson(pro == null ? "[]" : pro.toString(),
                                    new TypeToken<List<ProInfo>>() {
                                    }.getType());
                            List<MsgInfo> msginfos = gson.fromJson(msg == null ? "[]" : msg.toString(),
                                    new TypeToken<List<MsgInfo>>() {
                                    }.getType());
                            List<ImageInfo> imageInfos = gson.fromJson(img == null ? "[]" : img.toString(),
                                    new TypeToken<List<ImageInfo>>() {
                                    }.getType());
                            showAllDetialData(wineDetialInfo, proinfos,
                                    msginfos, imageInfos);
                        } catch (Exception e) {
                            e.printStackTrace();
                            WineUtil.showToast(R.string.other_io_exception);
                        }
                    } else if (url.contains("/favorite/add")) {
                        try {
                            WineUtil.showToast(response.getString("mess"));
                            // The server's mess text is shown whether or not the request
                            // succeeded. Only a reply that WineUtil.isSuccessResponse accepts
                            // marks the item as favorite and tints the icon. A reply without
                            // "mess" throws JSONException and shows nothing.
                            if (WineUtil.isSuccessResponse(response)) {
                                isfavorite = true;
                                Drawable favortiteFocus = getResources().getDrawable(
                                        R.drawable.ic_favorite);
                                if (favortiteFocus != null) {
                                    favortiteFocus.setColorFilter(Color.RED,
                                            PorterDuff.Mode.SRC_ATOP);
                                    wine_detial_focus.setCompoundDrawablesWithIntrinsicBounds(
                                            null, favortiteFocus, null, null);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable e, JSONObject errorResponse) {
                // Shows an error toast for the failure and hides the loading dialog, unless
                // isExist() reports false.
                super.onFailure(statusCode, e, errorResponse);
                if (isExist()) {
                    doError(errorCode, errorMsg);
                    hideProgress();
                }
            }
        };

        // Cancelling the loading dialog stops this activity's pending requests through
        // WineHttpService.stop.
        cancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // 取消请求
                WineHttpService.stop(WineDetialActivity.this, true);
            }
        };

        getmLoadingDialog().setOnCancelListener(cancelListener);
    }

    // A null errorCode shows nothing; 20119 shows the reload hint, and any other code shows the
    // generic error toast. errorCode must be a decimal integer string, because Integer.parseInt is
    // applied to it.
    public void doError(String errorCode, String errorMsg) {
        if (errorCode != null) {
            int error = Integer.parseInt(errorCode);
            switch (error) {
                case 20119:
                    WineUtil.showToast(R.string.reload_hint);
                    break;
                default:
                    WineUtil.showToast(R.string.other_io_exception);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // Answers the drag layout by delegating to the fragment of the current tab. Returns false when
    // the pager or that fragment is null.
    @Override
    public boolean canScrollVertically() {
        if (mViewPager != null) {
            DragLayoutFragment fragment = fragments.get(mViewPager.getCurrentItem());
            if (fragment != null) {
                return fragment.canScrollVertically();
            }
        }
        return false;
    }

    // Opens the tapped gallery image in the photo preview. A position at or past the list size is
    // ignored, and so is any tap while mImageInfos is still null.
    @Override
    public void doPageClick(int positon) {
        // 获取图片数组并大图显示
        if (mImageInfos != null && positon < mImageInfos.size()) {
            ImageInfo imageInfo = mImageInfos.get(positon);
            if (imageInfo != null) {
                AlbumPhotoInfo photo = new AlbumPhotoInfo();
                // Only the file name and id are copied into the preview record.
                photo.fileName = imageInfo.img;
                photo.ID = imageInfo.id;
                PhotoPreviewActivity.start(this, photo, 0);
            }
        }
    }

    // Pager adapter backed by the activity's fragments list. It keeps the same list object, so
    // getCount follows any change to it, and tab titles come from the parallel titles list by
    // index.
    private class WineDetailPagerAdapter extends FragmentPagerAdapter {
        private final List<DragLayoutFragment> mFragments;
        private final List<String> mFragmentTitles;

        public WineDetailPagerAdapter(final FragmentManager fm,
                                      final List<DragLayoutFragment> fragments,
                                      final List<String> titles) {
            super(fm);
            mFragments = fragments;
            mFragmentTitles = titles;
        }

        @Override
        public CharSequence getPageTitle(final int position) {
            return mFragmentTitles.get(position);
        }

        @Override
        public Fragment getItem(final int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }
}
