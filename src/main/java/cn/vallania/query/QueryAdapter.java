package cn.vallania.query;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.vallania.R;

import java.util.List;

/***
 * 查询适配器
 * 
 */
public class QueryAdapter extends BaseAdapter {
	public static final String TAG = "cn.com.bsfit.UMO.arrears。ArrearsAdapter";
	/**
	 * The activity owns this list and changes it in place; it must call notifyDataSetChanged after
	 * each change.
	 */
	private List<QueryItem> list;

	private QueryInterface doInterface;
	// 使用this.inflater = LayoutInflater.from(context)，
	// 得到的就是上面的 mInflater = (LayoutInflater)context.getSystemService(LAYOUT_INFLATER_SERVICE);
	private LayoutInflater inflater;

	public QueryAdapter(Context context, List<QueryItem> list) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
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
	public int getViewTypeCount() {
		// getItemViewType is not overridden, so every row uses type 0.
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final QueryItem item = list.get(position);
		// A ViewHolder keeps references to children views to avoid unneccessary
		// calls
		// to findViewById() on each row.
		ViewHolder holder;

		// When convertView is not null, we can reuse it directly, there is no
		// need
		// to re-inflate it. We only inflate a new View when the view supplied
		// by ListView is null.
		if (convertView == null) {
			// The row is inflated with a null parent, so the root layout params from the XML are
			// not applied.
			convertView = inflater.inflate(R.layout.query_item_layout, null);

			// Creates a ViewHolder and store references to the child view
			// we want to bind data to.
			holder = new ViewHolder();
			holder.show_title = (TextView) convertView
					.findViewById(R.id.brand_grid_item_title);
			convertView.setTag(holder);
		} else {
			// Get the ViewHolder back to get fast access to the TextView.
			holder = (ViewHolder) convertView.getTag();
		}
		holder.show_title.setText(item.getValue());

		// The listener is set again on every bind, so a recycled row queries its current item, not
		// the old one.
		convertView.setOnClickListener(new View.OnClickListener() { // 列表内条目的监听
					@Override
					public void onClick(View v) {
						// If no callback has been set, row clicks do nothing.
						if (doInterface != null) {
							doInterface.doQuery(item);
						}
					}
				});
		return convertView;
	}

	/**
	 * 防止资源的重复查找，ViewHolder静态类,也可以不加static 但是为了节约内存,最好加上；
	 */
	static class ViewHolder {
		public TextView show_title;
	}

	/***
	 * 调用搜索接口
	 * 
	 */
	public interface QueryInterface {
		public void doQuery(QueryItem item);
	}

	public void setQueryInterface(QueryInterface interface_) {
		doInterface = interface_;
	}
}
