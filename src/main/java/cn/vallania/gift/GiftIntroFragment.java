/*
 * Shows one gift's message list with a footer holding the gift's worth, its price, an optional
 * exchange-code field and a button that asks the server to exchange the gift. newInstance sets the
 * gift and its messages on the fragment and also stores them as JSON arguments. onCreate reads
 * those arguments back only when the fields are still empty, and onCreateView then builds the list
 * and footer from them. The button posts either a direct exchange with the logged-in user's id or
 * an exchange by code, and both go to the handler made in onCreate. On a successful response the
 * returned product becomes one checked cart item, which is sent to PayActivity with the gift's
 * freight flag.
 */
package cn.vallania.gift;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.vallania.R;
import cn.vallania.WineApplication;
import cn.vallania.common.CommonViewHolder;
import cn.vallania.common.DragLayoutFragment;
import cn.vallania.common.LoginInformation;
import cn.vallania.common.WineActivity;
import cn.vallania.common.WineUtil;
import cn.vallania.common.component.CursorTouchEditTextView;
import cn.vallania.common.http.WineHttpService;
import cn.vallania.common.http.WineJsonHttpResponseHandler;
import cn.vallania.home.HomeProductItem;
import cn.vallania.model.MsgInfo;
import cn.vallania.pay.PayActivity;
import cn.vallania.setting.AlbumPhotoInfo;
import cn.vallania.setting.PhotoPreviewActivity;
import cn.vallania.shopping.ShoppingCarItem;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * The host must be a WineActivity, because onAttach casts to it and both the button and the
 * response handler use it to show and hide progress.
 */
public class GiftIntroFragment extends DragLayoutFragment {
    /**
     * These four views live in the footer layout, so onCreateView finds them by hand instead of
     * through the ButterKnife binding.
     */
    TextView mGiftWorthText;
    TextView mGiftPriceText;
    TextView mGiftGetBtn;
    CursorTouchEditTextView mCodeEditText;
    /**
     * Set by ButterKnife.bind in onCreateView and cleared again by the view binder's unbind.
     */
    @Bind(R.id.gift_msg_list)
    ListView mGiftMsgList;

    private WineActivity mWineActivity;
    private GiftInfo mGiftInfo;
    private List<MsgInfo> mGiftMsgInfoList;

    /**
     * Shared by both exchange requests. It is created in onCreate, so clickGetBtn relies on
     * onCreate having run first.
     */
    private WineJsonHttpResponseHandler mJsonHttpResponseHandler;
    /**
     * Empty public constructor that the system uses when it recreates the fragment, which is why
     * the state has to travel through the arguments.
     */
    public GiftIntroFragment() {
    }

    /**
     * Both values are kept in fields and copied as JSON into the arguments, so onCreate can
     * restore them when the system recreates the fragment. onCreateView dereferences mGiftInfo and adds
     * mGiftMsgInfoList to the adapter, so both must be set before the view is built.
     */
    public static GiftIntroFragment newInstance(GiftInfo giftInfo, List<MsgInfo> giftMsgInfoList){
        GiftIntroFragment fragment = new GiftIntroFragment();
        fragment.mGiftInfo = giftInfo;
        fragment.mGiftMsgInfoList = giftMsgInfoList;
        Bundle args = new Bundle();
        Gson gson = new Gson();
        args.putString("gift_info", gson.toJson(giftInfo));
        args.putString("gift_msg_list", gson.toJson(giftMsgInfoList));
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity is not a WineActivity.
        mWineActivity = (WineActivity)activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On an instance built by newInstance the fields are already set, so the JSON is parsed
        // only after the system has recreated the fragment.
        if (mGiftInfo == null && getArguments() != null) {
            Gson gson = new Gson();
            mGiftInfo = gson.fromJson(getArguments().getString("gift_info"), GiftInfo.class);
            MsgInfo[] msgs = gson.fromJson(getArguments().getString("gift_msg_list"), MsgInfo[].class);
            // Copies the parsed array into an ArrayList, because Arrays.asList alone gives a
            // fixed-size list. A null array leaves the list null.
            mGiftMsgInfoList = msgs == null ? null : new ArrayList<MsgInfo>(Arrays.asList(msgs));
        }
        mJsonHttpResponseHandler = new WineJsonHttpResponseHandler(getActivity()){
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // When isExist is false, all of this is skipped, including hiding the progress
                // display.
                if (isExist()) {
                    Log.d("gift", "response:" + response.toString());
                    mWineActivity.hideProgress();
                    if (WineUtil.isSuccessResponse(response)){
                        try {
                            //goPay
                            JSONObject info = response.optJSONObject("info");
                            // getString throws when info is null or has no salesum key. The catch
                            // below then shows the failure toast instead of opening payment.
                            String selSum = info.getString("salesum");
                            if(TextUtils.isEmpty(selSum)){
                                info.put("salesum", "0");
                            }
                            Gson gson = new Gson();
                            HomeProductItem product = gson.fromJson(info.toString(), HomeProductItem.class);
                            goPay(product);
                        }catch (Exception e){
                            WineUtil.showToast(getActivity(), "获取礼券失败!");
                        }
                    }else {
                        // A response that is not a success shows the server's message, and no
                        // payment screen is opened.
                        WineUtil.toastMessResponse(response);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable e, JSONObject errorResponse) {
                // The base handler deals with the failure first; this override only hides the
                // progress display.
                super.onFailure(statusCode, e, errorResponse);
                if (isExist()) {
                    mWineActivity.hideProgress();
                }
            }
        };
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contetView = inflater.inflate(R.layout.fragment_gift_intro, container, false);
        ButterKnife.bind(this, contetView);
        // Runs after ButterKnife.bind, so mGiftMsgList is already set when the list is handed to
        // the parent's setup.
        setupListView(mGiftMsgList);

        // The footer is inflated with no parent. It joins the list only through addFooterView
        // below, so it scrolls after the last message.
        View footer = inflater.inflate(R.layout.fragment_gift_intro_msg_footer, null);

        mGiftWorthText = (TextView) footer.findViewById(R.id.gift_worth_text);
        mGiftPriceText = (TextView) footer.findViewById(R.id.gift_price_text);
        mGiftGetBtn = (TextView) footer.findViewById(R.id.gift_get_btn);
        mGiftGetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickGetBtn();
            }
        });
        mCodeEditText = (CursorTouchEditTextView) footer.findViewById(R.id.gift_code_input);
        // mGiftInfo must be non-null here, either set by newInstance or restored in onCreate.
        mGiftWorthText.setText(getString(R.string.gift_worth,mGiftInfo.worth));
        mGiftPriceText.setText(getString(mGiftInfo.hasFreight?R.string.gift_price_test_freight:R.string.gift_price_test_no_freight,
                mGiftInfo.price));

        // A gift that needs no code hides the code field, and the button text tells the user which
        // of the two exchanges the tap will trigger.
        if (!mGiftInfo.needcode){
            mCodeEditText.setVisibility(View.GONE);
            mGiftGetBtn.setText(getString(R.string.gift_get));
        }else {
            mGiftGetBtn.setText(getString(R.string.gift_code_get));
        }
        GiftMsgAdapter adapter = new GiftMsgAdapter(getActivity());
        adapter.addAll(mGiftMsgInfoList);
        // The footer is added before setAdapter, because on older Android versions calling
        // addFooterView after setAdapter throws.
        mGiftMsgList.addFooterView(footer);
        mGiftMsgList.setAdapter(adapter);

        return contetView;
    }

    /**
     * A direct exchange sends the user id and the gift id, while a code exchange sends the gift id
     * and the typed code. An empty code shows a toast, and then no request is made and no progress
     * is shown.
     */
    private void clickGetBtn(){
        if (!mGiftInfo.needcode){
            mWineActivity.showProgress();
            WineHttpService.post2("/Gift/ExchangeByDirect",
                    new RequestParams("uid",LoginInformation.getInstance().getId(),
                            "giftid",mGiftInfo.id),mJsonHttpResponseHandler);
        }else {
            if (TextUtils.isEmpty(mCodeEditText.getText().toString())){
                WineUtil.showToast("请输入兑换码");
            }else {
                mWineActivity.showProgress();
                WineHttpService.post2("/Gift/ExchangeByCode",
                        new RequestParams("giftid",mGiftInfo.id,
                                "ticketcode",mCodeEditText.getText().toString()),mJsonHttpResponseHandler);
            }
        }
    }

    /**
     * Wraps the exchanged product in a single cart item with a buy count of "1", already checked.
     * Its spec message is the current local time in yyyy-MM-dd HH:mm:ss form.
     */
    private void goPay(HomeProductItem product){
        Intent intent = new Intent(getActivity(), PayActivity.class);
        ArrayList<ShoppingCarItem> wineitem = new ArrayList<ShoppingCarItem>();

        String id = product.id;
        String title = product.title;
        String titledesc = product.titledesc;
        double sellprice = product.sellprice;
        double cardprice = product.cardprice;
        String storenum = String.valueOf(product.favoritesum);
        String buycount = "1";
        String salesum = String.valueOf(product.commentsum);
        String FileName = product.img;

        Date d = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String specmessage = sdf.format(d);

        ShoppingCarItem product0 = new ShoppingCarItem(id, title, titledesc,
                sellprice, cardprice, storenum, buycount, FileName, salesum,
                specmessage,1);
        product0.setIschecked(true);
        wineitem.add(product0);
        intent.putExtra("wineitem", wineitem);
        // PayActivity receives the gift's freight flag along with the one-item list.
        intent.putExtra("wineitem_freight",mGiftInfo.hasFreight);
        startActivity(intent);
    }
    /**
     * Shows each message's text and, when it has a file, its image. The adapter itself listens for
     * image taps, and each image's tag carries the message it shows.
     */
    private class GiftMsgAdapter extends ArrayAdapter<MsgInfo> implements View.OnClickListener{

        private ImageLoader mImageLoader = ImageLoader.getInstance();
        private LayoutInflater mInflater;
        private DisplayImageOptions mImageOptions = WineApplication.getDefaultOptionsBuilder().build();
        public GiftMsgAdapter(Context context) {
            // getView is overridden and inflates its own layout, so the resource id passed here is
            // never used.
            super(context, -1);
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null){
                convertView = mInflater.inflate(R.layout.fragment_gift_intro_msg_item, parent, false);
            }
            MsgInfo msgInfo = getItem(position);
            TextView msgText = CommonViewHolder.get(convertView, R.id.gift_intro_msg_text);
            ImageView msgImage = CommonViewHolder.get(convertView, R.id.gift_intro_msg_img);
            // The tag and listener are set again on every bind because rows are reused. This way a
            // tap always gets the message now shown in that row.
            msgImage.setTag(msgInfo);
            msgImage.setOnClickListener(this);
            msgText.setText(msgInfo.Describe);
            // An empty FileName hides the image. The other branch sets it visible again, since a
            // reused row may have been hidden earlier.
            if (TextUtils.isEmpty(msgInfo.FileName)){
                msgImage.setVisibility(View.GONE);
            }else {
                msgImage.setVisibility(View.VISIBLE);
                mImageLoader.displayImage(msgInfo.FileName,msgImage,mImageOptions);
            }
            return convertView;
        }

        @Override
        public void onClick(View v) {
            MsgInfo msgInfo = (MsgInfo) v.getTag();
            AlbumPhotoInfo photoInfo = new AlbumPhotoInfo();
            photoInfo.fileName = msgInfo.FileName;
            photoInfo.fileType = msgInfo.FileType;
            PhotoPreviewActivity.start(getActivity(),photoInfo,0);
        }
    }
}
