/*
 * Lets the user set a follow-up intention and note for one invited customer. onCreate reads the
 * customer's uid from the intent, shows the customer name, and requests the intention list from
 * /user/Intention. One response handler serves both endpoints and tells them apart by request URI.
 * The list is parsed with Gson into IntentionInfo entries, loaded into the spinner and preselected
 * from the editinvitationvalue extra. Commit posts uid, the selected intention ID and the trimmed
 * note to /user/EditFollow; on res "1" the activity returns uid and new ID with result code 0x1304
 * and finishes.
 */
package cn.vallania.myinvitation;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import cn.vallania.R;
import cn.vallania.WineApplication;
import cn.vallania.common.WineActivity;
import cn.vallania.common.WineUtil;
import cn.vallania.common.http.WineHttpService;
import cn.vallania.common.http.WineJsonHttpResponseHandler;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class EditInvitationActivity extends WineActivity {

	private Button button_commit = null; // 确定按钮
	private Spinner spinner_bank_name = null;
	private TextView edittext_bank_card = null; // 账户名
	private EditText editext_real_name = null;
	private DialogInterface.OnCancelListener cancelListener;// 取消监听器

	/**
	 * Set from the editinvitationuid extra in onCreate; sent as uid on commit and returned to the
	 * caller on success.
	 */
	private String customerUid = "";
	private WineJsonHttpResponseHandler jsonHttpResponseHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetContentView(R.layout.my_invitation_edit_activity_layout);
		// 初始化网络访问
		initHttpHandler();
		// Read before any request, since both the commit post and the result intent use it.
		customerUid = getIntent().getStringExtra("editinvitationuid");
		// 绑定控件
		initView();

		// No progress dialog is shown for this load, and the spinner has no adapter until the
		// response arrives.
		WineHttpService.get2("/user/Intention", null,
				jsonHttpResponseHandler);
		
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 绑定视图
	 */
	private void initView() {

		mDownButton.setVisibility(View.GONE);
		mTextView.setText("客户跟踪");

		spinner_bank_name = (Spinner) findViewById(R.id.spinner_bank_name);

		// 账户名
		edittext_bank_card = (TextView) findViewById(R.id.edittext_bank_card);

		editext_real_name = (EditText) findViewById(R.id.editext_real_name);
		
		edittext_bank_card.setText(getIntent().getStringExtra("editinvitationuname"));

		button_commit = (Button) findViewById(R.id.button_commit);
		button_commit.setOnClickListener(this);
		
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// 处理点击事件
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == button_commit) {
			// Before the intention list has loaded, the spinner has no selection, so commit does
			// nothing.
			IntentionInfo selected = (IntentionInfo) spinner_bank_name.getSelectedItem();
			if (selected == null) {
				return;
			}
			showProgress();
			RequestParams params = new RequestParams();
			params.add("uid", customerUid);

			String intentionID = selected.ID;
			params.add("intention", intentionID);
			
			// The note is trimmed, so a note of only spaces is sent as an empty string.
			String mark = editext_real_name.getText().toString().trim();
			params.add("followNote", mark);
			
			WineHttpService.post2("/user/EditFollow", params,
					jsonHttpResponseHandler);
		}
	}
	
	/**
	 * Result code 0x1304 is the one MyInvitationActivity.onActivityResult matches. The ID sent
	 * back becomes that row's intention and later returns here as editinvitationvalue.
	 */
	private void doAfterPost(){
		Intent intent = new Intent(this,MyInvitationActivity.class);
		intent.putExtra("editinvitationuid", customerUid);
		intent.putExtra("editinvitationvalue", ((IntentionInfo) spinner_bank_name.getSelectedItem()).ID);
		setResult(0x1304,intent);
		finish();	
	}

	// 初始化网络访问句柄
	private void initHttpHandler() {
		jsonHttpResponseHandler = new WineJsonHttpResponseHandler(this) {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (isExist()) {
					hideProgress();
					try {
						String url = this.getRequestURI().toString();
						// Matching is by substring of the request URI, since one handler serves
						// both requests.
						if (url.contains("/user/EditFollow")) {
							if ("1".equals(response.getString("res"))) {
								// The server's mess text is shown in both outcomes; only res "1"
								// closes the screen.
								WineUtil.showToast(response.getString("mess"));
								// 提交成功返回
								doAfterPost();
							} else {
								WineUtil.showToast(response.getString("mess"));
							}
						} else if (url.contains("/user/Intention")) {
							// 列表
							if (WineUtil.isSuccessResponse(response)) {
								// optJSONArray gives null when list is absent, so list.toString()
								// then throws and the catch below handles it.
								JSONArray list = response.optJSONArray("list");
								// 数据解析
								Gson gson = new Gson(); 
								List<IntentionInfo> intentionList = gson.fromJson(list.toString(),
										new TypeToken<List<IntentionInfo>>() {}.getType());
								// Entries are appended to the adapter created as a field. The
								// spinner receives that adapter only in showData.
								adapter.addAll(intentionList);

								showData();
							} else {
								WineUtil.toastMessResponse(response);
							}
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
					doError(errorCode, errorMsg);
					hideProgress();
				}
			}
		};

		cancelListener = new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				WineHttpService.stop(EditInvitationActivity.this, true);
			}
		};
		getmLoadingDialog().setOnCancelListener(cancelListener);
	}

	/**
	 * 处理错误信息
	 */
	public void doError(String errorCode, String errorMsg) {
		// A null code shows nothing, and a non-numeric code makes parseInt throw. Code 20119 is
		// ignored; any other code shows the generic I/O error toast.
		if (errorCode != null) {
			int iErrorCode = Integer.parseInt(errorCode);
			switch (iErrorCode) {
			case 20119:
				break;
			default:
				// 其他异常显示错误信息
				WineUtil.showToast(R.string.other_io_exception);
				break;
			}
		}
	}

	// ---------------------------------数据处理-----------------------------

	IntentionAdapter adapter = new IntentionAdapter(WineApplication.getInstance(),
			R.layout.arrears_spinner_dropdown_item);

	private void showData() {
		// 添加适配器
		spinner_bank_name.setAdapter(adapter);
		
		String vid = getIntent().getStringExtra("editinvitationvalue");
		// The stored intention value is used directly as a spinner position, so "2" selects the
		// third entry. A missing or non-numeric extra makes parseInt throw, and the response
		// handler's catch absorbs it.
		spinner_bank_name.setSelection(Integer.parseInt(vid));
		
	}
	
	/**
	 * Spinner adapter over IntentionInfo built on the given dropdown layout. The closed spinner
	 * shows the name with a trailing arrow; the open list shows only the name.
	 */
	private class IntentionAdapter extends ArrayAdapter<IntentionInfo> {

		public IntentionAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 获取textView
			View view = super.getView(position, convertView, parent);
			TextView textView = (TextView) view
					.findViewById(android.R.id.text1);
			// The arrow is added only when the view is drawn inside the spinner itself, not in the
			// dropdown list.
			if (parent == spinner_bank_name && position > -1) {
				textView.setText(getItem(position).Name + " ▼");
			}
			// 设置颜色
			textView.setTextColor(Color.parseColor("#454545"));
			return view;
		}

		@Override
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {
			// 获取textView
			View view = super.getDropDownView(position, convertView, parent);
			TextView textView = (TextView) view
					.findViewById(android.R.id.text1);

			// 设置需要显示的文字
			textView.setText(getItem(position).Name);
			return view;
		}
	}

	/**
	 * Gson target for one element of the list array; the ID and Name keys map onto these fields.
	 */
	private static class IntentionInfo
	{
		@SerializedName("ID")
		public String ID;
		@SerializedName("Name")
		public String Name;
	}
}
