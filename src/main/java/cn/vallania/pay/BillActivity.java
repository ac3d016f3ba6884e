/*
 * Lets the user choose whether an invoice is needed and type its details, then hands the edited
 * BillItem back to the caller. onCreate reads the item from the "billinfo" extra, initView maps
 * its needbill flag onto the radio group, and onClick maps the radio choice back before returning
 * the item with result code MessageCode.PAY_BILL.
 */
package cn.vallania.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.vallania.R;
import cn.vallania.common.MessageCode;
import cn.vallania.common.WineActivity;

public class BillActivity extends WineActivity {

	private RadioGroup bill_type_radiogroup = null;
	private EditText bill_edittext = null;
	private Button bill_submit = null;

	private BillItem billItem = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetContentView(R.layout.pay_bill_activity_layout);
		billItem = (BillItem) this.getIntent().getSerializableExtra("billinfo");
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initView() {
		mDownButton.setVisibility(View.GONE);
		mTextView.setText(R.string.bill_title);

		bill_type_radiogroup = (RadioGroup) this.findViewById(R.id.bill_type_radiogroup);
		bill_edittext = (EditText) this.findViewById(R.id.bill_edittext);
		bill_submit = (Button) this.findViewById(R.id.bill_submit);
		bill_submit.setOnClickListener(this);

		// With no "billinfo" extra, the radio group and text field keep their layout defaults.
		if (billItem != null) {
			// Only 0 selects the second radio child; any other value, such as 2, selects the
			// first, which onClick later stores back as 1.
			if (billItem.getNeedbill() == 0) {
				bill_type_radiogroup.check(bill_type_radiogroup.getChildAt(1).getId());
			} else {
				bill_type_radiogroup.check(bill_type_radiogroup.getChildAt(0).getId());
			}
			bill_edittext.setText(billItem.getBillinfo());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == bill_submit) {
			Intent intent = new Intent(BillActivity.this, PayActivity.class);
			// The first radio child means an invoice is wanted; the flag is written back as
			// exactly 1 or 0, whatever value came in.
			RadioButton rb = (RadioButton) bill_type_radiogroup.getChildAt(0);
			if (rb.isChecked()) {
				billItem.setNeedbill(1);
			} else {
				billItem.setNeedbill(0);
			}
			billItem.setBillinfo(bill_edittext.getText().toString());
			intent.putExtra("billinfo", billItem);
			BillActivity.this.setResult(MessageCode.PAY_BILL, intent);
			finish();
		}
	}
}
