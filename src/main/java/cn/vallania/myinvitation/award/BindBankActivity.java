/*
 * Lets the logged-in user bind a bank card. On creation it fetches the bank list from
 * "/paramlist/bank" and fills a spinner. On commit it checks that the list has loaded and that
 * card number and real name are non-empty, then posts them with the chosen bank's id and name to
 * "/userbank/add". One response handler serves both requests and tells them apart by request URI;
 * a successful add sets result 0x1304 and finishes the screen. Cancelling the loading dialog stops
 * this activity's requests.
 */
package cn.vallania.myinvitation.award;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import cn.vallania.R;
import cn.vallania.common.LoginInformation;
import cn.vallania.common.WineActivity;
import cn.vallania.common.WineUtil;
import cn.vallania.common.http.WineHttpService;
import cn.vallania.common.http.WineJsonHttpResponseHandler;

import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description:绑定银行卡
 */
public class BindBankActivity extends WineActivity implements
		AdapterView.OnItemSelectedListener {
	private Button button_commit = null;
	private Spinner spinner_bank_name = null;
	private EditText edittext_bank_card = null;
	private EditText editext_real_name = null;
	/**
	 * These parallel arrays are filled together in showData, and index i in both describes the
	 * same bank. They stay null until a non-empty bank list arrives.
	 */
	private String[] snames = null;
	private String[] sIDs = null;
	/**
	 * Starts at 0, the spinner's first entry, so a commit made without touching the spinner uses
	 * the first bank.
	 */
	private int bankIndex = 0; // 银行选择的下标

	private WineJsonHttpResponseHandler jsonHttpResponseHandler;
	private DialogInterface.OnCancelListener cancelListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetContentView(R.layout.my_award_bindbank_activity_layout);
		// The handler must exist before the GET below is issued. This call also attaches the
		// cancel listener to the loading dialog.
		initHttpHandler();
		initView();
		showProgress();
		WineHttpService.get("/paramlist/bank", null, jsonHttpResponseHandler);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/*
	 * 初始化视图控件
	 */
	private void initView() {
		mDownButton.setVisibility(View.GONE);
		mTextView.setText(R.string.pay_title);
		spinner_bank_name = (Spinner) findViewById(R.id.spinner_bank_name);
		edittext_bank_card = (EditText) findViewById(R.id.edittext_bank_card);
		editext_real_name = (EditText) findViewById(R.id.editext_real_name);
		button_commit = (Button) findViewById(R.id.button_commit);
		button_commit.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 响应各种操作
	 */
	@Override
	public void onClick(View v) {
		// Lets the base activity handle its own views before the commit button is checked.
		super.onClick(v);
		if (v == button_commit) {
			RequestParams params = new RequestParams();
			params.add("uid", LoginInformation.getInstance().getId());
			// Blocks a commit before the bank list has loaded, or when the list came back empty,
			// since bankIndex would then have nothing to index.
			if (snames == null || sIDs == null) {
				WineUtil.showToast("银行列表尚未加载，请稍后再试。");
				return;
			}
			String bankname = snames[bankIndex];
			String bankid = sIDs[bankIndex];
			params.add("bankid", bankid);
			params.add("bankname", bankname);
			String bankcode = edittext_bank_card.getText().toString().trim();
			// The card number is trimmed first, so input made only of spaces counts as empty.
			if ("".equals(bankcode)) {
				WineUtil.showToast("请先填写银行卡号。");
				return;
			} else {
				params.add("bankcode", bankcode);
			}
			String realname = editext_real_name.getText().toString().trim();
			if ("".equals(realname)) {
				WineUtil.showToast("请先填写真实姓名。");
				return;
			} else {
				params.add("realname", realname);
			}
			showProgress();
			WineHttpService.post("/userbank/add", params,
					jsonHttpResponseHandler);

		}
	}

	/*
	 * 提交成功后返回结果
	 */
	private void doAfterPost() {
		Intent intent = new Intent(this, PayCommissionActivity.class);
		intent.putExtra("addressinfo", "1");
		// Result code 0x1304 with addressinfo "1" is the pair that MyAwardActivity's
		// onActivityResult checks before it reloads its data.
		setResult(0x1304, intent);
		finish();
	}

	/**
	 * 请求 HANDLER
	 */
	private void initHttpHandler() {
		jsonHttpResponseHandler = new WineJsonHttpResponseHandler(this) {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// Skips all work once the activity is no longer alive, so the views of a finished
				// screen are never touched.
				if (!isExist()) {
					return;
				}
				hideProgress();
				try {
					// Both requests share this handler, so the URI decides whether the response is
					// a bank list or an add result. A response for any other URI is ignored.
					String url = getRequestURI().toString();
					if (url.contains("/paramlist/bank")) {
						if ("1".equals(response.getString("res"))) {
							showData(response);
						} else {
							WineUtil.showToast(response.getString("mess"));
						}
					} else if (url.contains("/userbank/add")) {
						if ("1".equals(response.getString("res"))) {
							WineUtil.showToast(response.getString("mess"));
							doAfterPost();
						} else {
							WineUtil.showToast(response.getString("mess"));
						}
					}

				} catch (Exception e) {
					// A missing "res", "mess" or "list" key ends up here. The progress is hidden
					// and nothing else changes.
					hideProgress();
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Throwable e,
					JSONObject errorResponse) {
				super.onFailure(statusCode, e, errorResponse);
				if (!isExist()) {
					return;
				}
				// errorCode and errorMsg are fields of the handler base class, set by
				// super.onFailure.
				doError(errorCode, errorMsg);
				hideProgress();
			}
		};
		cancelListener = new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				WineHttpService.stop(BindBankActivity.this, true);
			}
		};
		getmLoadingDialog().setOnCancelListener(cancelListener);
	}

	/**
	 * @param errorMsg
	 *            错误消息
	 */
	public void doError(String errorCode, String errorMsg) {
		if (errorCode != null) {
			// errorCode must be a numeric string. Code 20119 is passed over silently, and every
			// other code shows the generic I/O message.
			switch (Integer.parseInt(errorCode)) {

			case 20119:
				break;

			default:
				WineUtil.showToast(R.string.other_io_exception);
				break;
			}
		}
	}

	/**
	 * 数据加载
	 * 
	 * @param json
	 */
	private void showData(JSONObject json) throws JSONException {
		JSONArray list = json.getJSONArray("list");
		// An empty list leaves snames and sIDs null and the spinner without an adapter, so commit
		// keeps reporting that the list is not loaded.
		if (list.length() != 0) {
			snames = new String[list.length()];
			sIDs = new String[list.length()];
			for (int i = 0; i < list.length(); i++) {
				snames[i] = list.getJSONObject(i).getString("paramval");
				sIDs[i] = list.getJSONObject(i).getString("id");
			}
			IntentionAdapter<String> adapter = new IntentionAdapter<String>(
					this, R.layout.arrears_spinner_dropdown_item, snames);
			spinner_bank_name.setAdapter(adapter);
			spinner_bank_name.setOnItemSelectedListener(this);
		}

	}

	/**
	 * spinner文字显示
	 * 
	 * @category IntentionAdapter 用于spinner选择 文字颜色设为#454545
	 */
	private class IntentionAdapter<T> extends ArrayAdapter<String> {

		public IntentionAdapter(Context context, int textViewResourceId,
				String[] objects) {
			super(context, textViewResourceId, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			TextView textView = (TextView) view
					.findViewById(android.R.id.text1);
			// 未选中的头部文字显示组件
			if (parent == spinner_bank_name && position > -1) {
				// The closed spinner shows the bank name followed by a down arrow, such as "X ▼".
				// Dropdown rows come from ArrayAdapter.getDropDownView and keep the plain name.
				textView.setText(snames[position] + " " + "▼");
			}
			textView.setTextColor(Color.parseColor("#454545"));
			return view;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long id) {
		// bankIndex changes only when the bank spinner moves to a new position, so reselecting the
		// same entry leaves it as it is.
		if (spinner_bank_name == parent && bankIndex != pos) {
			bankIndex = pos;
		} else {
			return;
		}
	}
}
