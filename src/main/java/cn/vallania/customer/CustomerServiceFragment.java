/*
 * Shows a list of customer-service staff, each row with a photo, name and phone plus a message
 * button and a call button. onInit first fills the adapter from the list cached in
 * WineApplication, then requests the list from the server. A successful reply with a non-empty
 * "list" array is parsed with Gson, written back to that cache, and replaces the adapter's rows.
 * Tapping a row or its message button opens a chat with that person's id when LoginHelper allows
 * automatic login, and otherwise opens the login screen; the call button dials the phone number.
 */
package cn.vallania.customer;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.vallania.R;
import cn.vallania.WineApplication;
import cn.vallania.common.CommonViewHolder;
import cn.vallania.common.WineUtil;
import cn.vallania.common.http.WineHttpService;
import cn.vallania.common.http.WineJsonHttpResponseHandler;
import cn.vallania.login.LoginActivity;
import cn.vallania.nim.login.LoginHelper;
import cn.vallania.nim.main.fragment.MainTabFragment;
import cn.vallania.nim.session.SessionHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 客服
 */
public class CustomerServiceFragment extends MainTabFragment {

    /**
     * Holds the rows shown by the list view; both the cached list and each server reply are loaded
     * into this one adapter.
     */
    private CustomerAdapter mAdapter;
    private ProgressBar mProgressBar;
    private WineJsonHttpResponseHandler mJsonHttpResponseHandler;

    @Override
    protected void onInit() {
        mAdapter = new CustomerAdapter(getActivity());

        mJsonHttpResponseHandler = new WineJsonHttpResponseHandler(this) {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // A reply is ignored unless isExist() returns true, so no view or adapter is
                // touched once that check fails.
                if (isExist()) {
                    if (mProgressBar != null) {
                        mProgressBar.setVisibility(View.GONE);
                    }
                    // When WineUtil.isSuccessResponse rejects the reply, only its message is shown
                    // and the current rows are left as they are.
                    if (WineUtil.isSuccessResponse(response)) {
                        final JSONArray array = response.optJSONArray("list");
                        // A missing or empty array changes nothing: any rows taken from the cache
                        // stay, and the cache is not overwritten.
                        if (array != null && array.length() > 0) {
                            final Gson gson = new Gson();
                            List<CustomerInfo> list = gson.fromJson(array.toString(), new TypeToken<List<CustomerInfo>>() {
                            }.getType());
                            // The parsed list replaces what getCustomerList returns, so the next
                            // onInit can show rows before its own request returns.
                            WineApplication.getInstance().saveCustomerList(list); //保存 customer list
                            // Notification is turned off so that clear and addAll do not each
                            // redraw the list; the single notifyDataSetChanged below redraws once
                            // and, as ArrayAdapter does, turns automatic notification back on.
                            mAdapter.setNotifyOnChange(false);
                            mAdapter.clear();
                            mAdapter.addAll(list);
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        WineUtil.toastMessResponse(response);
                    }
                }
            }
        };

        ListView listView = findView(R.id.custom_list_view);
        listView.setAdapter(mAdapter);
        // The same adapter also serves as the row click listener; see onItemClick.
        listView.setOnItemClickListener(mAdapter);

        mProgressBar = findView(R.id.custom_progress_bar);
        List<CustomerInfo> list = WineApplication.getInstance().getCustomerList();
        // With a cached list, the progress bar is hidden at once and the rows appear immediately,
        // and the request below still runs and replaces them. Without a cached list, the bar stays
        // visible until onSuccess runs.
        if (list != null) { // 优先从 缓存中加载
            mProgressBar.setVisibility(View.GONE);
            mAdapter.addAll(list);
        }

        // Requests page 1 with a pagesize of 100; this is the only request made, so only that one
        // page is ever fetched.
        WineHttpService.get2(String.format("/userindex/sales/%s", ""),
                new RequestParams(
                        "pagesize", 100,
                        "pageindex", 1
                ),
                mJsonHttpResponseHandler);
    }

    /**
     * One adapter instance supplies the rows and also handles both the button clicks (onClick) and
     * the row clicks (onItemClick).
     */
    private class CustomerAdapter extends ArrayAdapter<CustomerInfo> implements View.OnClickListener, AdapterView.OnItemClickListener {

        private LayoutInflater mInflater;

        private DisplayImageOptions mImageOptions;
        private ImageLoader mImageLoader;

        public CustomerAdapter(Context context) {
            // The resource id -1 is never used, because getView is overridden and inflates
            // customer_list_item itself instead of relying on ArrayAdapter's default view.
            super(context, -1);
            mInflater = LayoutInflater.from(context);
            mImageLoader = ImageLoader.getInstance();
            // Rows whose photo URL is empty or fails to load show the app icon.
            mImageOptions = WineApplication.getDefaultOptionsBuilder()
                    .showImageForEmptyUri(R.drawable.icon)
                    .showImageOnFail(R.drawable.icon)
                    .build();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as it is; every view, tag and listener below is set again,
            // so nothing from the previous item remains.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.customer_list_item, parent, false);
            }
            final CustomerInfo info = getItem(position);
            ImageView imageView = CommonViewHolder.get(convertView, R.id.customer_image_view);
            TextView nameView = CommonViewHolder.get(convertView, R.id.customer_name_view);
            TextView phoneView = CommonViewHolder.get(convertView, R.id.customer_phone_view);
            ImageView smsBtn = CommonViewHolder.get(convertView, R.id.customer_sms_btn);
            ImageView phoneBtn = CommonViewHolder.get(convertView, R.id.customer_phone_btn);
            // The item is attached to both buttons as their tag because onClick receives only the
            // view; setting it again on every bind keeps a recycled row's buttons pointing at the
            // current item.
            phoneBtn.setTag(info);
            smsBtn.setTag(info);
            smsBtn.setOnClickListener(this);
            phoneBtn.setOnClickListener(this);
            mImageLoader.displayImage(info.userphoto, imageView, mImageOptions);
            nameView.setText(info.username);
            phoneView.setText(info.phone);
            return convertView;
        }

        @Override
        public void onClick(View v) {
            // The tag set in getView identifies the item, and a view without a tag is ignored.
            CustomerInfo info = (CustomerInfo) v.getTag();
            if (info != null) {
                switch (v.getId()) {
                    case R.id.customer_sms_btn: {
                        // When LoginHelper.canAutoLoginNim() is false, the login screen opens
                        // instead of a chat; a null or empty id leads there too.
                        if (!LoginHelper.canAutoLoginNim()) {
                            Intent intent = new Intent(getContext(), LoginActivity.class);
                            startActivity(intent);
                        } else {
                            if (info != null && info.id != null && !TextUtils.isEmpty(info.id)) {
                                SessionHelper.startP2PSession(getActivity(), info.id);
                            } else {
                                Intent intent = new Intent(getContext(), LoginActivity.class);
                                startActivity(intent);
                            }
                        }
                    }
                    break;
                    case R.id.customer_phone_btn:
                        // A null or empty phone number does nothing.
                        if (!TextUtils.isEmpty(info.phone)) {
                            WineUtil.callPhone(getActivity(), info.phone);
                        }

                        break;
                }

            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Makes the same decision as the message button: it opens a chat with info.id when
            // automatic login is possible and the id is non-empty, and otherwise opens the login
            // screen.
            CustomerInfo info = getItem(position);

            if (!LoginHelper.canAutoLoginNim()) {
                Intent intent = new Intent(getContext(), LoginActivity.class);
                startActivity(intent);
            } else {
                if (info != null && info.id != null && !TextUtils.isEmpty(info.id)) {
                    SessionHelper.startP2PSession(getActivity(), info.id);
                } else {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    startActivity(intent);
                }
            }
        }
    }
}
