/*
 * Turns a flat list of items into rows of numColumns cells for a list view, so getCount reports
 * rows rather than items. getView inflates a row layout once, adds numColumns equal-width cells to
 * it and keeps their ViewHolder array in the row's tag. When a row is reused, each cell is
 * refilled from the list at index numColumns*position+i, and cells past the end of the list are
 * hidden. Taps on a cell or on its buy button are passed to the WineListViewInterface set through
 * setGridViewInterface. Until one is set, taps do nothing.
 */
package cn.vallania.home.hpstar;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import cn.vallania.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 葡萄酒列表适配器
 */
public class HpstarGridViewAdapter extends BaseAdapter {
	private List<HpstarListViewItem> list = null;
	private DisplayImageOptions options = null;
	private ImageLoader imageLoader = null;
	/**
	 * Cells per row; getCount, the cell width and the item index in getView all derive from it.
	 */
	private int numColumns = 2;
	private Context context;
	private LayoutInflater inflater;

	// 类型
	private interface ViewTypes {
		int CONTAIN_IMAGE = 0;
		int WITHOUT_IMAGE = 1;
	}

	public HpstarGridViewAdapter(Context context, List<HpstarListViewItem> dataList,
			DisplayImageOptions options, ImageLoader imageLoader) {
		this.list = dataList;
		this.options = options;
		this.imageLoader = imageLoader;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		int len = 0;
		int temlen = 0;
		if (list != null && list.size() > 0) {
			len = list.size();
		}
		// Rounds the item count up to whole rows. With 5 items and 2 columns, 5%2=1, so 5/2+1=3
		// rows, the last holding one item. A null or empty list gives 0 rows.
		temlen = len % numColumns;
		if (temlen > 0) {
			len = len / numColumns + 1;
		} else {
			len = len / numColumns;
		}
		return len;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		int result = 0;
		HpstarListViewItem wineListViewItem = list.get(position);
		// An item gets CONTAIN_IMAGE only when its picture URI is non-null, non-empty and not the
		// literal "noImage"; otherwise it gets WITHOUT_IMAGE.
		if (wineListViewItem.getPicUri() != null
				&& wineListViewItem.getPicUri().length() > 0
				&& !wineListViewItem.getPicUri().equals("noImage")) {
			result = ViewTypes.CONTAIN_IMAGE;
		} else {
			result = ViewTypes.WITHOUT_IMAGE;
		}
		return result;
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of ViewTypes constants, since getItemViewType returns 0 or 1.
		return 2;
	}

	/**
	 * 每一行显示numColumns个条目
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Resources mResources = context.getApplicationContext().getResources();
		DisplayMetrics dm = mResources.getDisplayMetrics();
		// Splits the screen width evenly, so on a 1080px-wide display with 2 columns each cell is
		// 540px wide.
		int width = (int) (dm.widthPixels * 1.0 / (numColumns * 1.0));
		ViewHolder[] holderArr = new ViewHolder[numColumns];
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.wine_line_layout, null);
			LinearLayout linear = (LinearLayout) convertView
					.findViewById(R.id.wine_line);
			for (int i = 0; i < numColumns; i++) {
				View view = inflater.inflate(
						R.layout.home_hpstar_grid_item, null);
				holderArr[i] = new ViewHolder();
				holderArr[i].one_item_linear = (LinearLayout) view
						.findViewById(R.id.one_item_linear);
				holderArr[i].one_item_image = (ImageView) view
						.findViewById(R.id.one_item_image);
				holderArr[i].one_item_name = (TextView) view
						.findViewById(R.id.one_item_name);
				holderArr[i].one_item_value = (TextView) view
						.findViewById(R.id.one_item_value);
				holderArr[i].one_item_buy_value = (TextView) view
						.findViewById(R.id.one_item_buy_value);
				holderArr[i].one_buy_now = (Button) view
						.findViewById(R.id.one_buy_now);
				
				LayoutParams lp = new LinearLayout.LayoutParams(width,
						LayoutParams.WRAP_CONTENT);
				linear.addView(view, lp);
			}
			// The holder array lives in the row's tag, so a recycled row is refilled by reading it
			// back instead of inflating or looking up views again.
			convertView.setTag(holderArr);
		} else {
			Object obj = convertView.getTag();
			holderArr = (ViewHolder[]) obj;
		}
		for (int i = 0; i < numColumns; i++) {
			// Row 2, column 1 with 2 columns maps to item 2*2+1=5. The cell is filled only if that
			// index exists in the list.
			if (numColumns * position + i < list.size()) {
				HpstarListViewItem wineListViewItem = list.get(numColumns
						* position + i);
				if (holderArr[i].one_item_linear.getVisibility() == View.INVISIBLE) {
					holderArr[i].one_item_linear.setVisibility(View.VISIBLE);
				}
				if (null != holderArr[i].one_item_image) {
					imageLoader.displayImage(wineListViewItem.getPicUri(),
							holderArr[i].one_item_image, options);
				}
				holderArr[i].one_item_buy_value.setText("欢乐星:"
						+ wineListViewItem.getAllcount());
				holderArr[i].one_item_name.setText(wineListViewItem.getItemName());
				holderArr[i].one_item_value.setText("价值: ¥"
						+ wineListViewItem.getValue());
				
				// Listeners are reattached on every bind, so a recycled cell always reports the
				// item it currently shows rather than an earlier one.
				final HpstarListViewItem tmp = wineListViewItem;
				holderArr[i].one_item_linear
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (wineListViewInterface != null) {
									wineListViewInterface.showWineDetails(tmp);
								}
							}
						});
				holderArr[i].one_buy_now
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (wineListViewInterface != null) {
									wineListViewInterface.buyOneNow(tmp);
								}
							}
						});
			} else {
				// INVISIBLE rather than GONE keeps the empty cell's width, so a short last row
				// stays aligned with the rows above it.
				if (holderArr[i].one_item_linear.getVisibility() == View.VISIBLE) {
					holderArr[i].one_item_linear
							.setVisibility(View.INVISIBLE);
				}
				holderArr[i].one_item_buy_value.setText("");
				holderArr[i].one_item_name.setText("");
				holderArr[i].one_item_value.setText("");
			}
		}
		return convertView;
	}

	static class ViewHolder {
		LinearLayout one_item_linear;
		ImageView one_item_image;
		TextView one_item_name;
		TextView one_item_value;
		TextView one_item_buy_value;
		Button one_buy_now;
	}

	/**
	 * 接口：拿到数据选项之后回调过去，跟去对象类型做相应的动作
	 */
	public interface WineListViewInterface {
		void showWineDetails(HpstarListViewItem ob);

		void buyOneNow(HpstarListViewItem ob);
	}

	/**
	 * Receives cell and buy-button taps; it stays null until setGridViewInterface is called.
	 */
	private WineListViewInterface wineListViewInterface;

	public void setGridViewInterface(WineListViewInterface gridViewInterface) {
		this.wineListViewInterface = gridViewInterface;
	}
}
