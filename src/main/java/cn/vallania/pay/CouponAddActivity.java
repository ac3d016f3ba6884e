/*
 * Lets the user type or edit a coupon code, prefilled from the "couponinfo" extra, and returns the
 * text under the same key with result code MessageCode.PAY_COUPON when submit is tapped.
 */
package cn.vallania.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.vallania.R;
import cn.vallania.common.MessageCode;
import cn.vallania.common.WineActivity;

public class CouponAddActivity extends WineActivity {

	private EditText coupon_edittext = null;
	private Button coupon_submit = null;

	/**
	 * Holds the code read from the intent, then the submitted text.
	 */
	private String couponInfo = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetContentView(R.layout.pay_coupon_activity_layout);
		couponInfo = this.getIntent().getStringExtra("couponinfo");
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initView() {
		mDownButton.setVisibility(View.GONE);
		mTextView.setText(R.string.coupon_title);

		coupon_edittext = (EditText) this.findViewById(R.id.coupon_edittext);
		coupon_submit = (Button) this.findViewById(R.id.coupon_submit);
		coupon_submit.setOnClickListener(this);

		coupon_edittext.setText(couponInfo);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == coupon_submit) {
			// The field text is returned as typed, even if empty; unlike CouponActivity's result,
			// no couponmin or couponvalue extras are added.
			couponInfo = coupon_edittext.getText().toString();
			Intent intent = new Intent(CouponAddActivity.this, PayActivity.class);
			intent.putExtra("couponinfo", couponInfo);
			CouponAddActivity.this.setResult(MessageCode.PAY_COUPON, intent);
			finish();
		}
	}
}
