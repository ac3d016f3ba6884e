/*
 * Shows the shopping cart rows stored by ShoppingCarDAO and lets the user check, count, delete and
 * pay for them. The list adapter calls back through WineListViewInterface for detail, plus, minus
 * and check events. Three running values are kept: the old-price total shown struck through, the
 * new-price total and the number of checked rows. Callbacks adjust these values incrementally, and
 * setBalanceValues rebuilds them from the whole list. An empty cart is shown as a single
 * placeholder row flagged isnodata. Checked rows go to PayActivity; deleting them removes them
 * from both the database and the list.
 */
package cn.vallania.shopping;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.vallania.R;
import cn.vallania.WineApplication;
import cn.vallania.common.WineActivity;
import cn.vallania.common.WineUtil;
import cn.vallania.pay.PayActivity;
import cn.vallania.query.WineDetialActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class ShopingCarActivity extends WineActivity implements ShoppingCarListAdapter.WineListViewInterface {
	// 声明 UILimageLoader
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Built in onCreate; the placeholder image is shown while loading, for an empty URI and on
	 * failure, with memory and disc caching.
	 */
	private DisplayImageOptions options = null;

	private RelativeLayout shopping_bottom_relativeLayout;
	private ImageView shopping_car_img;
	private TextView shopping_car_balance;
	private TextView shopping_car_balance_total1;
	private TextView shopping_car_balance_total2;

	private ListView wineListView = null;
	private ShoppingCarListAdapter nWineListViewAdapter = null;
	/**
	 * The same list instance is handed to the adapter, so removals followed by
	 * notifyDataSetChanged show up on screen.
	 */
	private List<ShoppingCarItem> wineList = new ArrayList<ShoppingCarItem>();

	/**
	 * Sum of old price × count over the checked rows; e.g. one checked row with old price 100 and
	 * count 2 contributes 200.
	 */
	private double balance_total1 = 0;
	/**
	 * Sum of new price × count over the checked rows; a new price of 80 with count 2 adds 160.
	 */
	private double balance_total2 = 0;
	/**
	 * Number of checked rows; it is shown in brackets on the balance label.
	 */
	private int balance_count = 0;
	/**
	 * Drives the select-all icon: pressed when true, normal otherwise.
	 */
	private boolean isAllSelected = true;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetContentView(R.layout.shopping_car_activity_layout);
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.image_holder).showImageForEmptyUri(R.drawable.image_holder).showImageOnFail(R.drawable.image_holder)
				.cacheInMemory().cacheOnDisc().displayer(new SimpleBitmapDisplayer()).build();

		wineList = WineApplication.getInstance().getShoppingCarDAO().findAll(wineList);
		shopping_bottom_relativeLayout = (RelativeLayout) findViewById(R.id.shopping_bottom_relativeLayout);
		shopping_car_img = (ImageView) findViewById(R.id.shopping_car_img);
		shopping_car_balance = (TextView) findViewById(R.id.shopping_car_balance);
		shopping_car_balance_total1 = (TextView) findViewById(R.id.shopping_car_balance_total1);
		// Adds strike-through to the flags already set, so the old total reads as a crossed-out
		// price.
		shopping_car_balance_total1.getPaint().setFlags(shopping_car_balance_total1.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		shopping_car_balance_total2 = (TextView) findViewById(R.id.shopping_car_balance_total2);
		shopping_car_img.setOnClickListener(this);

		// An empty cart gets a placeholder row and a hidden bottom bar; the totals stay 0 because
		// setBalanceValues is skipped.
		if (wineList.size() == 0) {
			ShoppingCarItem shoppingItem = new ShoppingCarItem("", "", "购物车为空,返回首页逛逛吧.", 0, 0, "",
					"", "", "0", "",0);
			shoppingItem.setIsnodata(true);
			wineList.add(shoppingItem);
			shopping_bottom_relativeLayout.setVisibility(View.INVISIBLE);
			shopping_car_img.setImageResource(R.drawable.checkbox_normal);
		} else {
			setBalanceValues();
		}
		initWineListView();
	}

	/**
	 * Zeroes the three values and rebuilds them over every row, then refreshes the select-all icon
	 * and the three labels.
	 */
	private void setBalanceValues() {
		balance_total1 = 0;
		balance_total2 = 0;
		balance_count = 0;
		for (ShoppingCarItem item : wineList) {
			if (item.isIschecked()) {
				balance_total1 += item.getOldValue() * item.getBuycount();
				balance_total2 += item.getNewValue() * item.getBuycount();
				balance_count++;
			} else {
				isAllSelected = false;
			}
		}
		if (isAllSelected) {
			shopping_car_img.setImageResource(R.drawable.checkbox_pressed);
		} else {
			shopping_car_img.setImageResource(R.drawable.checkbox_normal);
		}
		shopping_car_balance.setText(this.getString(R.string.shopping_balance_label) + "(" + balance_count + ")");
		shopping_car_balance_total1.setText("¥" + balance_total1);
		shopping_car_balance_total2.setText("¥" + balance_total2);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initWineListView() {
		mDownButton.setVisibility(View.GONE);
		mRightTextButton.setText(this.getString(R.string.shopping_car_item_delete));
		mRightTextButton.setVisibility(View.VISIBLE);
		mRightTextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Builds a quoted, comma-separated id list from the checked rows; checked ids a
				// and b give "'a','b'", which is used as itemId in ('a','b').
				int icount = wineList.size();
				String ids = "";
				for (int i = 0; i < icount; i++) {
					if (wineList.get(i).isIschecked()) {
						if ("".equals(ids)) {
							ids += "'" + wineList.get(i).getItemId() + "'";
						} else {
							ids += ",'" + wineList.get(i).getItemId() + "'";
						}
					}
				}
				if ("".equals(ids)) {
					WineUtil.showToast("请选择要删除的商品.");
				} else {
					final String fids = ids;
					WineUtil.showDialog(ShopingCarActivity.this, "您确定要删除选择的商品？", new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							String shwere = "itemId in (" + fids + ")";
							// The in-memory list and the totals change only when the DAO reports
							// at least one deleted row.
							int idelete = WineApplication.getInstance().getShoppingCarDAO().deleteSome(shwere);
							if (idelete > 0) {
								int icount = wineList.size();
								for (int i = 0; i < icount; i++) {
									if (wineList.get(i).isIschecked()) {
										balance_total1 -= wineList.get(i).getOldValue() * wineList.get(i).getBuycount();
										balance_total2 -= wineList.get(i).getNewValue() * wineList.get(i).getBuycount();
										balance_count--;
										// After a removal, the next row shifts into index i, so
										// both i and icount step back; with [A✓, B✓, C], A and
										// then B are removed at index 0.
										wineList.remove(i);
										icount--;
										i--;
									}
								}
								// The labels come from subtracting the removed rows' amounts
								// rather than from a full recount.
								nWineListViewAdapter.notifyDataSetChanged();
								shopping_car_balance.setText(ShopingCarActivity.this.getString(R.string.shopping_balance_label) + "(" + balance_count + ")");
								shopping_car_balance_total1.setText("¥" + balance_total1);
								shopping_car_balance_total2.setText("¥" + balance_total2);
							}
						}
					});
				}
			}
		});
		mTextView.setText(R.string.shopping_car_title);
		wineListView = (ListView) findViewById(R.id.shopping_car_listView);

		// The adapter shares wineList and the image options and reports row events back to this
		// activity.
		nWineListViewAdapter = new ShoppingCarListAdapter(this, wineList, options, imageLoader);
		nWineListViewAdapter.setGridViewInterface(this);
		wineListView.setAdapter(nWineListViewAdapter);

		shopping_car_balance.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Collects the checked rows and sends them as the "wineitem" list to PayActivity
				// with request code 0.
				ArrayList<ShoppingCarItem> winepayList = new ArrayList<ShoppingCarItem>();
				int paycount = 0;
				for (int i = 0; i < wineList.size(); i++) {
					if (wineList.get(i).isIschecked()) {
						paycount++;
						winepayList.add(wineList.get(i));
					}
				}
				if (paycount == 0) {
					WineUtil.showToast("请选择要结算的商品.");
				} else {
					Intent intent = new Intent(ShopingCarActivity.this, PayActivity.class);
					intent.putExtra("wineitem", winepayList);
					startActivityForResult(intent, 0);
				}
			}
		});
	}

	@Override
	public void showWineDetails(ShoppingCarItem listViewItem) {
		Intent intent = new Intent(this, WineDetialActivity.class);
		intent.putExtra("wineitem", listViewItem);
		startActivity(intent);
	}

	protected void onResume() {
		super.onResume();
	}

	@Override
	public void doSubCount(ShoppingCarItem wineListViewItem) {
		// The count never drops below 1; at 1 the tap does nothing.
		if (wineListViewItem.getBuycount() != 1) {
			wineListViewItem.setBuycount(wineListViewItem.getBuycount() - 1);
			WineApplication.getInstance().getShoppingCarDAO().update(wineListViewItem);
			// Only checked rows affect the totals, and one unit's price is taken off; e.g. old
			// price 100 with count 3→2 subtracts 100.
			if (wineListViewItem.isIschecked()) {
				balance_total1 -= wineListViewItem.getOldValue();
				balance_total2 -= wineListViewItem.getNewValue();
				shopping_car_balance_total1.setText("¥" + balance_total1);
				shopping_car_balance_total2.setText("¥" + balance_total2);
			}
			nWineListViewAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void doAddCount(ShoppingCarItem wineListViewItem) {
		// No upper limit is applied; the new count is saved before the totals change.
		wineListViewItem.setBuycount(wineListViewItem.getBuycount() + 1);
		WineApplication.getInstance().getShoppingCarDAO().update(wineListViewItem);
		if (wineListViewItem.isIschecked()) {
			balance_total1 += wineListViewItem.getOldValue();
			balance_total2 += wineListViewItem.getNewValue();
			shopping_car_balance_total1.setText("¥" + balance_total1);
			shopping_car_balance_total2.setText("¥" + balance_total2);
		}
		nWineListViewAdapter.notifyDataSetChanged();
	}

	@Override
	public void doItemChecked(ShoppingCarItem wineListViewItem) {
		// The row's checked flag is read as its new state: checking adds the full line amount,
		// unchecking removes it.
		if (wineListViewItem.isIschecked()) {
			balance_total1 += wineListViewItem.getOldValue() * wineListViewItem.getBuycount();
			balance_total2 += wineListViewItem.getNewValue() * wineListViewItem.getBuycount();
			balance_count++;
		} else {
			balance_total1 -= wineListViewItem.getOldValue() * wineListViewItem.getBuycount();
			balance_total2 -= wineListViewItem.getNewValue() * wineListViewItem.getBuycount();
			balance_count--;
		}
		// Select-all is derived by comparing the checked count with the list size.
		isAllSelected = balance_count == wineList.size();
		shopping_car_img.setImageResource(isAllSelected ? R.drawable.checkbox_pressed : R.drawable.checkbox_normal);
		shopping_car_balance.setText(this.getString(R.string.shopping_balance_label) + "(" + balance_count + ")");
		shopping_car_balance_total1.setText("¥" + balance_total1);
		shopping_car_balance_total2.setText("¥" + balance_total2);
	}

	@Override
	public void onClick(View v) {
		Log.e("shopping_car_img", "onClick");
		if (v == shopping_car_img) {
			Log.e("shopping_car_img", "onClick");
			// A list holding only the placeholder row ignores select-all.
			if (wineList.size() == 1 && wineList.get(0).isIsnodata()) {
				return;
			}
			isAllSelected = !isAllSelected;
			// The checked state of every stored row is saved as "1" or "0" first; then the
			// in-memory rows are flipped, the list redrawn and the totals recomputed.
			WineApplication.getInstance().getShoppingCarDAO().updateChecks(isAllSelected ? "1" : "0");
			for (ShoppingCarItem item : wineList) {
				item.setIschecked(isAllSelected);
			}
			nWineListViewAdapter.notifyDataSetChanged();
			setBalanceValues();
		} else {
			// Other views fall through to WineActivity's click handling.
			super.onClick(v);
		}
	}
}
