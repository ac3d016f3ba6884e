/*
 * Shows each BrandGridViewItem's brand name in a one-text-view grid cell and passes cell clicks to
 * an optional BrandGridViewItemInterface. Cells keep their text view in a ViewHolder tag so
 * recycled cells skip the lookup.
 */
package cn.vallania.category;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.vallania.R;

import java.util.List;

/*品牌页面的品牌列表适配器*/
public class BrandGridViewAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private BrandGridViewItemInterface brandGridViewItemInterface;
	private List<BrandGridViewItem> list = null;

	public BrandGridViewAdapter(Context context, List<BrandGridViewItem> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null or empty list gives zero cells.
		return list == null || list.size() <= 0 ? 0 : list.size();
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {

		BrandGridViewItem homeGridViewItem = list.get(i);

		ViewHolder viewHolder;
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.category_brand_item, null);
			viewHolder = new ViewHolder();
			viewHolder.show_title = (TextView) convertView
					.findViewById(R.id.brand_grid_item_title);

			convertView.setTag(viewHolder);
		} else {
			// A recycled cell always comes from this adapter's single layout, so the tag is always
			// this ViewHolder.
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.show_title.setText(homeGridViewItem.getbrandName());

		// goto brand detail page
		final BrandGridViewItem tmp = homeGridViewItem;

		// The listener is replaced on every bind so a recycled cell reports its current brand. The
		// null check at click time means clicks before setGridViewInterface is called are ignored.
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (brandGridViewItemInterface != null) {
					brandGridViewItemInterface.showBrandDetails(tmp);
				}
			}
		});

		return convertView;
	}

	public void setGridViewInterface(BrandGridViewItemInterface brandGridViewItemInterface) {
		this.brandGridViewItemInterface = brandGridViewItemInterface;
	}

	public interface BrandGridViewItemInterface {
		void showBrandDetails(BrandGridViewItem brandGridViewItem);
	}

	//==========holder===========
	static class ViewHolder {
		TextView show_title;
	}
}
