/*
 * Shows a checkout screen for the cart items passed in by the launching intent, keeps running
 * price totals, and submits the order to the server. Totals live in the shared balance fields,
 * which onCreate seeds and which the adapter callbacks and the delete button adjust. Each change
 * calls showTotal to recompute freight, insurance, coupon validity and the amount due. Address,
 * invoice and coupon choices come back from child screens through onActivityResult. A single JSON
 * handler serves both the default-address request and the order confirmation, telling them apart
 * by request URI.
 */
package cn.vallania.pay;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.vallania.R;
import cn.vallania.WineApplication;
import cn.vallania.address.AddressActivity;
import cn.vallania.address.AddressItem;
import cn.vallania.common.LoginInformation;
import cn.vallania.common.MessageCode;
import cn.vallania.common.WineActivity;
import cn.vallania.common.WineConstant;
import cn.vallania.common.WineUtil;
import cn.vallania.common.http.WineHttpService;
import cn.vallania.common.http.WineJsonHttpResponseHandler;
import cn.vallania.query.WineDetialActivity;
import cn.vallania.shopping.ShoppingCarItem;
import cn.vallania.shopping.ShoppingCarListAdapter;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class PayActivity extends WineActivity  implements ShoppingCarListAdapter.WineListViewInterface{
	
	
	/**
	 * Shared singleton loader handed to the list adapter together with the display options built
	 * in onCreate.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = null;
	
	private CheckBox cb_ensure;
	private TextView tv_ensure;
	/**
	 * Read from the launching intent with a default of true. When true, orders of 200 or more ship
	 * free; when false, freight stays at 20.
	 */
	private boolean hasFreight;
	
	/**
	 * Reused for the coupon and invoice screens, so extras put on it for one launch are still
	 * present on the next.
	 */
	Intent intent = new Intent();

	private WineJsonHttpResponseHandler jsonHttpResponseHandler;
	private DialogInterface.OnCancelListener cancelListener;


	private List<ShoppingCarItem> wineList = new ArrayList<ShoppingCarItem>();
	private ListView wineListView = null;
	private ShoppingCarListAdapter nWineListViewAdapter = null;


	/**
	 * Running total at the new price, i.e. new value times buy count summed over the counted
	 * items. It drives freight, insurance, coupon checks and the amount due.
	 */
	private double balance_total1 = 0.0;
	/**
	 * Same sum at the old price; old minus new is shown as the savings.
	 */
	private double balance_total2 = 0.0;
	private int balance_count = 0;
	private double freight = 20.0;
	/**
	 * Insurance fee recomputed by showTotal and added to the amount due only while cb_ensure is
	 * checked.
	 */
	private double ensure = 0.0;

	private TextView pay_reciever_address_name_phone = null;
	private TextView pay_reciever_address_text = null;
	private ImageView pay_reciever_right_button_imageView = null;
	private AddressItem addressItem = null;


	private RadioGroup pay_type_radiogroup = null;
	private RadioGroup deliver_date_radiogroup = null;

	private RelativeLayout pay_coupon_show = null;
	/**
	 * Coupon identifiers returned by a child screen and sent as "redids". An empty string means no
	 * coupon is applied.
	 */
	private String coupon_info = "";
	/**
	 * Minimum spend for the current coupon. It is set to 0 for red-packet results, so those are
	 * never cancelled for low spend.
	 */
	private double coupon_min = 0.0;
	private double coupon_value = 0.0;


	private RelativeLayout pay_bill_show = null;
	private BillItem billItem = new BillItem();
	private TextView pay_bill_show_text = null;

	private EditText pay_reciever_leave_edittext = null;

	private TextView pay_total_value = null;
	private TextView pay_total_value_old = null;
	private TextView pay_freight_value = null;
	private TextView pay_coupon_value = null;
	private TextView pay_coupon_show_text = null;
	private TextView pay_balance_value = null;
	private Button pay_submit = null;
	/**
	 * Filter clause naming the submitted cart rows, built in onClick and used after a successful
	 * confirmation to delete them locally.
	 */
	private String shoppingcarids = "";

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetContentView(R.layout.pay_activity_layout);

		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.image_holder)          //设置图片下载期间显示的图片
		.showImageForEmptyUri(R.drawable.image_holder)  //设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.image_holder)       //设置图片加载/解码过程中错误时候显示的图片
		.cacheInMemory()                        //设置下载的图片是否缓存在内存中
		.cacheOnDisc()                      //设置下载的图片是否缓存在SD卡中
		.displayer(new SimpleBitmapDisplayer()) // 设置显示风格
		.build();
		
		// The cast relies on the caller putting an ArrayList of ShoppingCarItem under "wineitem".
		wineList = (ArrayList<ShoppingCarItem>)getIntent().getSerializableExtra("wineitem");
		hasFreight = getIntent().getBooleanExtra("wineitem_freight", true);
		
		// The handler must exist before getDefAddress sends its request, and the views must be
		// bound before initWineListView runs.
		initHttpHandler();
		initView();
		initWineListView();
		
		
		getDefAddress();	
	}
	
	private void getDefAddress() {
		// The address request is keyed by the logged-in user's id. The reply is handled in the
		// "/address/user/" branch of the shared handler.
		String uid = LoginInformation.getInstance().getId();
		showProgress();
		WineHttpService.get("/address/user/"+ uid, null, jsonHttpResponseHandler);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private void initView(){
		mTextView.setText(R.string.pay_title);
		mDownButton.setVisibility(View.GONE);
		
		cb_ensure = (CheckBox) findViewById(R.id.cb_ensure);
		tv_ensure = (TextView) findViewById(R.id.tv_ensure);

		pay_reciever_address_name_phone = (TextView) findViewById(R.id.pay_reciever_address_name_phone);
		pay_reciever_address_name_phone.setText("");
		pay_reciever_address_text = (TextView) findViewById(R.id.pay_reciever_address_text);
		pay_reciever_address_text.setText("");
		pay_reciever_right_button_imageView = (ImageView) findViewById(R.id.pay_reciever_right_button_imageView);
		pay_reciever_right_button_imageView.setOnClickListener(this);
		
		pay_type_radiogroup = (RadioGroup) findViewById(R.id.pay_type_radiogroup);
		// Preselects the first radio button in each group, so submit always finds a checked pay
		// type and delivery time.
		pay_type_radiogroup.check(pay_type_radiogroup.getChildAt(0).getId());
		
		deliver_date_radiogroup = (RadioGroup) findViewById(R.id.deliver_date_radiogroup);
		deliver_date_radiogroup.check(deliver_date_radiogroup.getChildAt(0).getId());
		
		pay_coupon_show = (RelativeLayout) findViewById(R.id.pay_coupon_show);
		pay_coupon_show.setOnClickListener(this);
		
		pay_bill_show = (RelativeLayout) findViewById(R.id.pay_bill_show);
		pay_bill_show.setOnClickListener(this);
		pay_bill_show_text = (TextView) findViewById(R.id.pay_bill_show_text);
		
		pay_reciever_leave_edittext = (EditText) findViewById(R.id.pay_reciever_leave_edittext);
		

		pay_total_value = (TextView) findViewById(R.id.pay_total_value);
		pay_total_value_old = (TextView) findViewById(R.id.pay_total_value_old);
		pay_freight_value = (TextView) findViewById(R.id.pay_freight_value);
		pay_coupon_value = (TextView) findViewById(R.id.pay_coupon_value);
		pay_coupon_show_text = (TextView) findViewById(R.id.pay_coupon_show_text);
		pay_balance_value = (TextView) findViewById(R.id.pay_balance_value);

		// Seeds both totals from every item passed in, before any checkbox callback adjusts them.
		for(ShoppingCarItem wine:wineList){
			balance_total1+= wine.getNewValue()*wine.getBuycount();
			balance_total2+= wine.getOldValue()*wine.getBuycount();
		}
		showTotal();
		
		pay_submit = (Button) findViewById(R.id.pay_submit);
		pay_submit.setOnClickListener(this);
	}
	
	private void showTotal(){
		// A coupon whose minimum is no longer met is dropped with a toast. Example: coupon_min 100
		// and a total of 80 clear coupon_info and coupon_value.
		if(!"".equals(coupon_info) && balance_total1 < coupon_min){
			coupon_info = "";
			coupon_value = 0;
			WineUtil.showToast("您的消费金额不足"+coupon_min+",优惠券已经被取消.");
		}
		// Freight rule: a total of 250 with hasFreight true gives 0, and a total of 150 gives 20
		// either way.
		if(balance_total1 < 200){
			freight = 20;
		}else{
			if(hasFreight){
				freight = 0.0;
			}else{
				freight = 20;
			}
		}
		pay_total_value.setText("¥" + balance_total1);
		// Shows the same insurance figure computed below, truncated to whole yuan, e.g. 3500 shows
		// 3.
		tv_ensure.setText("¥"+ (balance_total1 < 2000 ?1:(int)(balance_total1/1000)) +"元");
		
		pay_total_value_old.setText("节省:¥" + (balance_total2-balance_total1));
		pay_freight_value.setText(" + ¥" + freight);
		pay_coupon_value.setText(" - ¥" + coupon_value);
		if(coupon_value == 0){
			pay_coupon_show_text.setText(getString(R.string.pay_coupon_show_label));
		}else{
			pay_coupon_show_text.setText(getString(R.string.pay_coupon_show_label)+"   ¥" + coupon_value);
		}
		
		if(balance_total1 < 2000){//金额在2000元以下 保险费为1元
			ensure = 1;
		}else{//金额在2000以上 按照 消费的总额 1000元收取1元作为保险因子
			ensure = (int)(balance_total1/1000) ;
		}
		
		// The listener is replaced on every call. It reads the fields when clicked, so toggling
		// the box reflects the latest totals.
		cb_ensure.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					pay_balance_value.setText("¥" + (balance_total1+freight-coupon_value+ensure));
				}else{
					pay_balance_value.setText("¥" + (balance_total1+freight-coupon_value));
				}
				
			}
		});
		
		
		// Amount due is total plus freight minus coupon, plus insurance if checked. Example: 150 +
		// 20 - 10 + 1 = 161.
		pay_balance_value.setText("¥" + (balance_total1+freight-coupon_value+(cb_ensure.isChecked()?ensure:0)));
	}

	private void initWineListView(){
    	mRightTextButton.setOnClickListener(new View.OnClickListener(){
    		@Override
			public void onClick(View v) {
				// Builds a quoted, comma-separated id list of checked items, e.g. 'a','b'. An
				// empty list means nothing was selected.
				int icount = wineList.size();
				String ids = "";
				for(int i = 0 ; i < icount; i++){
					if(wineList.get(i).isIschecked()){
						if("".equals(ids)){
							ids = ids + "'"+wineList.get(i).getItemId()+"'";
						}else{
							ids = ids + ",'"+wineList.get(i).getItemId()+"'";
						}
					}
				}

				if("".equals(ids)){
					WineUtil.showToast("请选择要删除的商品.");
				}else{
					final String fids = ids;
					WineUtil.showDialog(PayActivity.this,"您确定要删除选择的商品？",new View.OnClickListener(){
						@Override
						public void onClick(View view) {
							// Deletes the checked rows in the local cart store with a clause such
							// as itemId in ('a','b'). The screen is updated only if at least one
							// row was removed.
							String shwere = "itemId in (" + fids +")";
							int idelete = WineApplication.getInstance().getShoppingCarDAO().deleteSome(shwere);
							if(idelete > 0){
								int icount = wineList.size();
								for(int i = 0; i < icount; i++ ){
									if(wineList.get(i).isIschecked()){
										balance_total1 = balance_total1 - wineList.get(i).getNewValue()*wineList.get(i).getBuycount();
										balance_total2 = balance_total2 - wineList.get(i).getOldValue()*wineList.get(i).getBuycount();
										balance_count = balance_count - 1 ;
										// After removing index i, the next item shifts into i, so
										// icount and i are both decremented to examine it and to
										// keep the bound in step.
										wineList.remove(i);
										icount--;
										i--;
									}
								}
								showTotal();
								nWineListViewAdapter.notifyDataSetChanged();
							}
						}
					});
				}
			}
    	});
    	wineListView = (ListView)findViewById(R.id.shopping_listView);
    	
    	
    	DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
		ViewGroup.LayoutParams params = wineListView.getLayoutParams();
		// Sizes the list to 136.5 dp per item so it shows every row at full height. For example, 3
		// items at density 2.0 give 819 px.
		int dpivalues = (int)(136.5*dm.density * wineList.size());
		params.height = dpivalues;
		wineListView.setLayoutParams(params);
		
    	// The adapter shares wineList with this activity, so removals and count changes show after
    	// notifyDataSetChanged.
    	nWineListViewAdapter = new ShoppingCarListAdapter(this, wineList, options, imageLoader, true);
    	nWineListViewAdapter.setGridViewInterface(this);
    	wineListView.setAdapter(nWineListViewAdapter);
	}

	@Override
	public void showWineDetails(ShoppingCarItem listViewItem) {
		Intent intent = new Intent(this, WineDetialActivity.class);
		intent.putExtra("wineitem", listViewItem);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void doSubCount(ShoppingCarItem listViewItem) {
		// The count never drops below 1. Totals change only for checked items, by one unit price.
		if(listViewItem.getBuycount() != 1){
			listViewItem.setBuycount(listViewItem.getBuycount()-1);
			WineApplication.getInstance().getShoppingCarDAO().update(listViewItem);
			if(listViewItem.isIschecked()){
				balance_total1 -= listViewItem.getNewValue();
				balance_total2 -= listViewItem.getOldValue();
				showTotal();
			}
			nWineListViewAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void doAddCount(ShoppingCarItem listViewItem) {
		// Persists the new count before updating totals, and adjusts the totals only if the item
		// is counted as checked.
		listViewItem.setBuycount(listViewItem.getBuycount()+1);
		WineApplication.getInstance().getShoppingCarDAO().update(listViewItem);
		if(listViewItem.isIschecked()){
			balance_total1 += listViewItem.getNewValue();
			balance_total2 += listViewItem.getOldValue();
			showTotal();
		}
		nWineListViewAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void doItemChecked(ShoppingCarItem listViewItem) {
		// Reads the item's checked flag as its new state and adds or subtracts the full line
		// amount, price times count.
		if(listViewItem.isIschecked()) {
			balance_total1 += listViewItem.getNewValue()*listViewItem.getBuycount();
			balance_total2 += listViewItem.getOldValue()*listViewItem.getBuycount();
			balance_count = balance_count +1  ;
		} else{
			balance_total1 -= listViewItem.getNewValue()*listViewItem.getBuycount();
			balance_total2 -= listViewItem.getOldValue()*listViewItem.getBuycount();
			balance_count = balance_count -1  ;
		}
		showTotal();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == pay_reciever_right_button_imageView) {
			Intent intent = new Intent();
			intent.setClass(this, AddressActivity.class);
			startActivityForResult(intent, MessageCode.PAY_ADDRESS);
		} else if(v == pay_coupon_show){
			this.intent.setClass(this, PayRedActivity.class);
			this.intent.putExtra("couponinfo", coupon_info);
			this.intent.putExtra("couponvalue", balance_total1);
			startActivityForResult(this.intent, MessageCode.PAY_RED);
		} else if(v == pay_bill_show){
			this.intent.setClass(this, BillActivity.class);
			this.intent.putExtra("billinfo", billItem);
			startActivityForResult(this.intent, MessageCode.PAY_BILL);
		} else if(v == pay_submit){
			// An address, from the server default or the address screen, is required before
			// anything is sent.
			if(addressItem != null){
				showProgress();
				RequestParams params = new RequestParams();
				params.add("uid", LoginInformation.getInstance().getId());
				params.add("addressid", addressItem.getId());
				// Defaults to online payment. Only the two known button ids change it, and the
				// loop stops at the first checked button.
				int paytype = WineConstant.PAY_TYPE_ONLINE;
				for (int i = 0; i < pay_type_radiogroup.getChildCount(); i++) {
					RadioButton radioButton =  (RadioButton)pay_type_radiogroup.getChildAt(i);
					if(radioButton.isChecked()){
						switch(radioButton.getId()){
						case R.id.pay_type_cash:
							paytype = WineConstant.PAY_TYPE_CASH;
							break;
						case R.id.pay_type_online:
							paytype = WineConstant.PAY_TYPE_ONLINE;
							break;
						}
						break;
					}
				} 
				
				params.add("paytype", paytype + "");
				// Delivery time is sent as the index of the checked button in its group, e.g. 0
				// for the first.
				int stime = 0;
				for (int i = 0; i < deliver_date_radiogroup.getChildCount(); i++) {
					RadioButton radioButton =  (RadioButton)deliver_date_radiogroup.getChildAt(i);
					if(radioButton.isChecked()){
						stime = i;
						break;
					}
				}
				params.add("stime", stime + "");
				params.add("safevalue", cb_ensure.isChecked()? "1":"0");
				params.add("needinvoice", billItem.getNeedbill()+"");
				params.add("invoice", billItem.getBillinfo());
				params.add("mark", pay_reciever_leave_edittext.getText().toString());
				params.add("ticketid", "0");
				params.add("redids", coupon_info);
				String ids = "";
				String qs = "";
				int payCount = 0;
				// ids and qs are parallel comma lists in list order, e.g. ids "a,b" with qs "2,1".
				// shoppingcarids is opened here and closed only once at least one item is found.
				for(int i = 0; i < wineList.size(); i++){
					if(wineList.get(i).isIschecked()){
						payCount ++;
						if("".equals(ids)){
							ids = wineList.get(i).getItemId();
							shoppingcarids = " itemId in ('"+wineList.get(i).getItemId() + "'";
							qs = wineList.get(i).getBuycount() + "";
						}else{
							ids = ids + "," + wineList.get(i).getItemId();
							shoppingcarids = shoppingcarids + " ,'"+ wineList.get(i).getItemId() + "'";
							qs = qs + "," + wineList.get(i).getBuycount();
						}
					}
				}
				
				
				if(cb_ensure.isChecked()){
					payCount += ensure;
				}
				
				// Returning here leaves the progress indicator shown by showProgress above in
				// place.
				if("".equals(ids)){
					WineUtil.showToast("请选择购买商品。");
					return;
				}
				// Closes the clause, giving for example " itemId in ('a' ,'b')".
				shoppingcarids = shoppingcarids + ")";
				
				params.add("ids", ids);
				params.add("qs", qs);
				
				
				WineHttpService.post("/order/confirm", params, jsonHttpResponseHandler);
			}else{
				WineUtil.showToast("请先填写收货地址。");
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Branches on the result code the child screen sets, not on the request code, so each
		// child must return the matching MessageCode value.
		switch (resultCode) {
		case MessageCode.PAY_ADDRESS:
			// Replaces any default address loaded from the server, so the submitted addressid
			// follows the user's choice.
			addressItem = (AddressItem)data.getSerializableExtra("address");
			pay_reciever_address_name_phone.setText(addressItem.getRecieverName() + "  " + addressItem.getPhone());
			pay_reciever_address_text.setText(addressItem.getAddressString());
			break;
		case MessageCode.PAY_BILL:
			billItem = (BillItem) data.getSerializableExtra("billinfo");
			// The label changes only for a non-empty invoice title. An empty title leaves the
			// previous text in place.
			if(!"".equals(billItem.getBillinfo())){
				pay_bill_show_text.setText("需要发票，抬头：" + billItem.getBillinfo());
			}
			break;
		case MessageCode.PAY_COUPON:
			coupon_info = data.getStringExtra("couponinfo");
			coupon_min = data.getDoubleExtra("couponmin", 0);
			coupon_value = data.getDoubleExtra("couponvalue", 0);
			showTotal();
			break;
		case MessageCode.PAY_RED:
			coupon_info = data.getStringExtra("couponinfo");
			coupon_min = 0.0;
			// The red-packet value is read as an int and has no minimum spend, so showTotal never
			// cancels it.
			coupon_value = data.getIntExtra("couponvalue", 0);
			showTotal();
			break;
		}
	}
	
	private void initHttpHandler() {
		jsonHttpResponseHandler = new WineJsonHttpResponseHandler(this) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// isExist guards against touching views after the activity is gone, since replies
				// arrive asynchronously.
				if(isExist()){
					hideProgress();
					try {
						String url = getRequestURI().toString();
						// A single handler serves both requests, so the branch is picked by the
						// URI of the request that produced this reply.
						if(url.contains("/address/user/")){//adressitem
							String success = response.getString("res");
							if("1".equals(success)){
								JSONObject jsonObject = response.getJSONObject("info");
								String id = jsonObject.getString("id");
								String recieverName = jsonObject.getString("fullname");
								String phone = jsonObject.getString("phone");
								String postcode;
								// postcode and isdefault are optional in the reply and default to
								// "" and 0. The other fields are required, and a missing one
								// throws into the catch below.
								if(jsonObject.has("postcode")){
									postcode = jsonObject.getString("postcode");
								}else{
									postcode = "";
								}
								String province = jsonObject.getString("province");
								String city = jsonObject.getString("city");
								String area = jsonObject.getString("town");
								String address = jsonObject.getString("address");
								int i = 0;
								if(jsonObject.has("isdefault"))
								i = jsonObject.getInt("isdefault");
								String provinceid = jsonObject.getString("provinceid");
								String cityid = jsonObject.getString("cityid");
								String areaid = jsonObject.getString("townid");
								
								addressItem = new AddressItem(id, recieverName, phone, postcode, province, city, area, address, i, provinceid, cityid, areaid);
								pay_reciever_address_name_phone.setText(addressItem.getRecieverName() + "  " + addressItem.getPhone());
								pay_reciever_address_text.setText(addressItem.getAddressString());
							}
						} else if(url.contains("/order/confirm")){
							String success = response.getString("res");
							if("1".equals(success)){
								// Local cart rows are removed only after the server confirms the
								// order, using the clause built at submit time.
								WineApplication.getInstance().getShoppingCarDAO().deleteSome(shoppingcarids);
								showComplete(response.getString("orderid"));
							}else{
								WineUtil.showToast(response.getString("mess"));
							}
						} 
					}catch (Exception e) {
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
					// errorCode and errorMsg come from the base handler and are passed to doError.
					doError(errorCode,errorMsg);
					hideProgress();
				}
			}
		};
		cancelListener = new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling the loading dialog stops this activity's pending HTTP requests.
				WineHttpService.stop(PayActivity.this, true);
			}
		};
		this.getmLoadingDialog().setOnCancelListener(cancelListener);
	}
	
	private void showComplete(String orderid ){
		Intent intent = new Intent(this, PayComplteActivity.class);
		intent.putExtra("orderid", orderid);
		startActivity(intent);
		// Finishing here keeps Back from returning to a checkout whose order has already been
		// placed.
		this.finish();
	}
	
	public void doError(String errorCode,String errorMsg){
		// A null code shows nothing. One listed code is ignored silently, and every other code
		// shows a generic I/O error toast.
		if(errorCode!=null){
			int error=Integer.parseInt(errorCode);
			switch (error) {
			case 20119:
				break;
			default:
				WineUtil.showToast(R.string.other_io_exception);
				break;
			}
		}
	}
}
