/*
 * Loads a clone of the profile, fills the form from it, then requests the album. One JSON handler
 * takes both replies: the album reply refills the grid, and the save reply stores the clone in
 * UserInformationManager and finishes with RESULT_OK. Saving copies the form into the clone and
 * posts it. Photo and video items open their own screens for a result, and a RESULT_OK coming back
 * removes the returned item from the grid. Cancelling the loading dialog and leaving the screen
 * both call WineHttpService.stop for this activity.
 */
package cn.vallania.setting;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.vallania.R;
import cn.vallania.WineApplication;
import cn.vallania.common.LoginInformation;
import cn.vallania.common.NoneScrollGridView;
import cn.vallania.common.VideoCoverLoader;
import cn.vallania.common.WineActivity;
import cn.vallania.common.WineUtil;
import cn.vallania.common.http.WineHttpService;
import cn.vallania.common.http.WineJsonHttpResponseHandler;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Edits the signed-in profile held by UserInformationManager and shows the user's album. The
 * fields are edited on a copy; only a saved copy goes back into the manager, and RESULT_OK then
 * tells SelfInfoActivity to bind its header again.
 */
public class SelfInfoEditActivity extends WineActivity implements AdapterView.OnItemClickListener {

    /**
     * Request codes for onActivityResult; they must differ so that a returned item is read from
     * the right extra.
     */
    private final static int REQUEST_CODE_PHOTO = 1;
    private final static int REQUEST_CODE_VIDEO = 2;

    private TextView mUsernameTextView, mBirthdateTextView;
    private EditText mNicknameEditText, mRealnameEditText, mPositionEditText,
            mAddressEditText, mWenxinEditText;
    private RadioGroup mGenderRadioGroup;
    private NoneScrollGridView mAlbumGridView;
    private AlbumAdapter mAlbumAdapter;

    /**
     * Working copy of the profile; the form and the date picker write here, and the manager sees
     * it only after a successful save.
     */
    private UserInformation mUserInformation;
    /**
     * Shared by getAlbum and saveUserInformation; its onSuccess branches on the request path.
     */
    private WineJsonHttpResponseHandler jsonHttpResponseHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.setting_selfinfo_edit_layout);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.Wine_activity);
        linearLayout.setBackgroundColor(Color.LTGRAY);

        // SelfInfoActivity opens this screen only when the manager holds a profile.
        mUserInformation = UserInformationManager.getInstance().get().clone();

        // The handler must exist before getAlbum sends its request. initView must run before
        // initBindData and before the album reply, because both use its views and adapter.
        initHttpHandler();
        initView();
        initBindData();
        getAlbum();
    }

    /**
     * One handler serves the album request and the save request, told apart by request URI.
     */
    private void initHttpHandler() {
        jsonHttpResponseHandler = new WineJsonHttpResponseHandler(this) {

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                super.onSuccess(statusCode, response);
                if (isExist()) {
                    // Runs for both replies, though only the save request calls showProgress.
                    hideProgress();
                    // Album reply, matched on the path getAlbum builds, /user/Photo/ followed by
                    // the user id.
                    if (getRequestURI().toString().contains("/user/Photo/")) {
                        try {
                            // res is compared as the string 1; any other value shows the server's
                            // mess text, and a missing key throws into the catch below.
                            if ("1".equals(response.getString("res"))) {
                                JSONArray list = response.getJSONArray("list");
                                // The grid is emptied before refilling, so a repeated reply does
                                // not duplicate photos.
                                mAlbumAdapter.clear();
                                for (int i = 0; i < list.length(); i++) {
                                    JSONObject img = list.getJSONObject(i);
                                    AlbumPhotoInfo album = new AlbumPhotoInfo();
                                    // optString gives an empty string for a missing field instead
                                    // of throwing, so one incomplete item does not stop the list.
                                    album.IsVideo = img.optString("IsVideo");
                                    album.fileName = img.optString("fileName");
                                    album.fileType = img.optString("fileType");
                                    album.ID = img.optString("id");
                                    mAlbumAdapter.add(album);
                                }
                            } else {
                                WineUtil.showToast(response.getString("mess"));
                            }
                        } catch (Exception e) {
                            // Reached when res, mess or list is missing or has an unexpected type.
                            WineUtil.showToast(R.string.selfinfo_edit_album_fail);
                            e.printStackTrace();
                        }
                    } else if (getRequestURI().toString().contains("/user/EditInfo")) {
                        try {
                            if ("1".equals(response.getString("res"))) {
                                WineUtil.showToast(R.string.selfinfo_edit_save_success);
                                // The clone replaces the managed profile only here, after the
                                // server accepted it; a failed save leaves the manager unchanged
                                // and keeps the edits in the form.
                                UserInformationManager.getInstance().save(mUserInformation);
                                // Calling finish right after setResult delivers RESULT_OK to the
                                // caller.
                                setResult(Activity.RESULT_OK);
                                finish();
                            } else {
                                WineUtil.showToast(response.getString("mess"));
                            }
                        } catch (Exception e) {
                            WineUtil.showToast(R.string.selfinfo_edit_save_fail);
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable e, JSONObject errorResponse) {
                super.onFailure(statusCode, e, errorResponse);
                if (isExist()) {
                    hideProgress();
                    // doError shows a toast only when errorCode is non-null.
                    doError(errorCode, errorMsg);
                }
            }
        };

        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                // Makes the same stop call that onDestroy makes, so cancelling the loading dialog
                // stops this activity's requests.
                WineHttpService.stop(SelfInfoEditActivity.this, true);
            }
        };
        getmLoadingDialog().setOnCancelListener(cancelListener);
    }

    private void initView() {
        mTextView.setText(R.string.selfinfo_edit_title);
        mDownButton.setVisibility(View.GONE);
        mRightTextButton.setText(R.string.selfinfo_edit_save);
        mRightTextButton.setVisibility(View.VISIBLE);
        mRightTextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                saveUserInformation();
            }
        });

        mUsernameTextView = (TextView) findViewById(R.id.selfinfo_edit_username);
        mNicknameEditText = (EditText) findViewById(R.id.selfinfo_edit_nickname);
        mRealnameEditText = (EditText) findViewById(R.id.selfinfo_edit_realname);
        mGenderRadioGroup = (RadioGroup) findViewById(R.id.selfinfo_edit_gender);
        mBirthdateTextView = (TextView) findViewById(R.id.selfinfo_edit_birthdate);
        mPositionEditText = (EditText) findViewById(R.id.selfinfo_edit_position);
        mAddressEditText = (EditText) findViewById(R.id.selfinfo_edit_address);
        mWenxinEditText = (EditText) findViewById(R.id.selfinfo_edit_wenxin);
        mAlbumGridView = (NoneScrollGridView) findViewById(R.id.selfinfo_edit_album_grid);

        mBirthdateTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The picker opens at the stored birthdate, as read by getBirthdayCalendar.
                Calendar calendar = mUserInformation.getBirthdayCalendar();
                new DatePickerDialog(SelfInfoEditActivity.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                  int dayOfMonth) {
                                Calendar date = Calendar.getInstance();
                                // monthOfYear is zero-based like Calendar.MONTH, so it is set as
                                // given: month 5 formats as 06.
                                date.set(year, monthOfYear, dayOfMonth);
                                // The same form getBirthdayCalendar reads back.
                                mUserInformation.birthdate = new SimpleDateFormat("yyyy/MM/dd")
                                        .format(date.getTime());
                                // Only the clone and the label change here; the server gets the
                                // date when Save posts birthdate.
                                mBirthdateTextView.setText(mUserInformation.birthdate);
                            }
                        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        mAlbumAdapter = new AlbumAdapter(this, ImageLoader.getInstance(),
                WineApplication.getDefaultOptionsBuilder().build(),
                VideoCoverLoader.getInstance());
        mAlbumGridView.setAdapter(mAlbumAdapter);
        mAlbumGridView.setOnItemClickListener(this);
    }

    private void initBindData() {
        mUsernameTextView.setText(mUserInformation.username);
        mNicknameEditText.setText(mUserInformation.nickname);
        mRealnameEditText.setText(mUserInformation.realname);
        // Gender is stored as the text 男 or 女; any other value leaves both radio buttons
        // unchecked.
        if ("男".equals(mUserInformation.gender)) {
            mGenderRadioGroup.check(R.id.selfinfo_edit_gender_male);
        } else if ("女".equals(mUserInformation.gender)) {
            mGenderRadioGroup.check(R.id.selfinfo_edit_gender_female);
        }
        mBirthdateTextView.setText(mUserInformation.birthdate);
        mPositionEditText.setText(mUserInformation.position);
        mAddressEditText.setText(mUserInformation.address);
        mWenxinEditText.setText(mUserInformation.wenxin);
    }

    private void getAlbum() {
        // The path embeds the signed-in id, which the handler's album branch matches on. No
        // progress dialog is shown for this request.
        WineHttpService.get2(String.format("/user/Photo/%s",
                LoginInformation.getInstance().getId()), null, jsonHttpResponseHandler);
    }

    /**
     * Copies the form into the working copy and posts it; the copy reaches the manager only
     * after the server accepted it.
     */
    private void saveUserInformation() {
        mUserInformation.nickname = mNicknameEditText.getText().toString();
        mUserInformation.realname = mRealnameEditText.getText().toString();
        // With no button checked, gender keeps its old value, so an unchecked group never clears
        // it.
        if (mGenderRadioGroup.getCheckedRadioButtonId() == R.id.selfinfo_edit_gender_male) {
            mUserInformation.gender = "男";
        } else if (mGenderRadioGroup.getCheckedRadioButtonId() == R.id.selfinfo_edit_gender_female) {
            mUserInformation.gender = "女";
        }
        mUserInformation.position = mPositionEditText.getText().toString();
        mUserInformation.address = mAddressEditText.getText().toString();
        mUserInformation.wenxin = mWenxinEditText.getText().toString();

        // Every field is sent, changed or not, with uid from LoginInformation; birthdate comes
        // from the clone, where the picker wrote it, not from the label.
        RequestParams params = new RequestParams();
        params.add("uid", LoginInformation.getInstance().getId());
        params.add("nickname", mUserInformation.nickname);
        params.add("realname", mUserInformation.realname);
        params.add("gender", mUserInformation.gender);
        params.add("birthdate", mUserInformation.birthdate);
        params.add("position", mUserInformation.position);
        params.add("address", mUserInformation.address);
        params.add("wenxin", mUserInformation.wenxin);
        // Opens the loading dialog whose cancel stops this request.
        showProgress();
        WineHttpService.post2("/user/EditInfo", params, jsonHttpResponseHandler);
    }

    /**
     * The last cell of the grid is the adapter's add cell; a photo or video opens its screen in
     * delete mode.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position getCount() - 1 returns without action: with a count of 4, only positions 0 to 2
        // open an item.
        if (position == mAlbumAdapter.getCount() - 1) {
            return;
        }
        AlbumPhotoInfo info = mAlbumAdapter.getItem(position);
        // IsVideo holds text; parseBoolean is true only for true in any letter case, so any other
        // value, empty included, opens the photo screen.
        if (Boolean.parseBoolean(info.IsVideo)) {
            Intent intent = new Intent(this, VideoPlayerActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("video", info);
            intent.putExtras(bundle);
            // The player opens in delete mode, and onActivityResult reads the item back from the
            // same video extra key.
            intent.putExtra("delete", true);
            startActivityForResult(intent, REQUEST_CODE_VIDEO);
        } else {
            PhotoPreviewActivity.start(this, info, REQUEST_CODE_PHOTO);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On RESULT_OK the returned item is removed from the grid locally, with no new album
        // request.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_PHOTO) {
                mAlbumAdapter.remove(PhotoPreviewActivity.getDelPhotoInfo(data));
            } else if (requestCode == REQUEST_CODE_VIDEO) {
                mAlbumAdapter.remove((AlbumPhotoInfo) data.getSerializableExtra("video"));
            }
        }
    }

    private void doError(String errorCode, String errorMsg) {
        // A null code shows nothing. Any numeric code shows the same unknown-error toast, as the
        // switch has only a default branch.
        if (errorCode == null) {
            return;
        }
        switch (Integer.parseInt(errorCode)) {
            default:
                WineUtil.showToast(R.string.unknow_login_error);
        }
    }

    @Override
    protected void onDestroy() {
        // Same stop call as the dialog's cancel, made whenever the screen is destroyed.
        WineHttpService.stop(this, true);
        super.onDestroy();
    }
}
