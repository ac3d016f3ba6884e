/*
 * Binds Product entries to rows that show a cover image, a title, counts and prices. getView
 * reuses the ProductHolder kept in the row's tag, resets the cover to a placeholder colour, and
 * then fills the views from the product at that position. Before loading, a fixed prefix is
 * stripped from the cover string when it matches. The shared ImageLoader then loads the image with
 * the default display options.
 */
package cn.vallania.celebrity;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.vallania.R;
import cn.vallania.WineApplication;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ProductAdapter extends BaseAdapter {

	private Context context;
	private List<Product> productList;
	/**
	 * This shared field is reassigned on every getView call, so it refers only to the row bound
	 * last.
	 */
	private ProductHolder productHolder;
	private ImageLoader imageLoader = null;
	/**
	 * Built once per adapter from the application's default builder and reused for every image
	 * load.
	 */
	private DisplayImageOptions options = WineApplication.getDefaultOptionsBuilder().build();		// 获取默认图片选项
	
	public ProductAdapter(Context context,List<Product> productList,ImageLoader imageLoader){
		this.context = context;
		this.productList = productList;
		this.imageLoader = imageLoader;
	}

	@Override
	public int getCount() {
		return productList == null?0:productList.size();
	}

	@Override
	public Object getItem(int position) {
		return productList == null?null:productList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return productList == null?0:position;
	}

	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		
		if(view == null){
			view = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.item_product, null);
			
			productHolder = new ProductHolder();
			productHolder.iv_cover = (ImageView)view.findViewById(R.id.iv_cover);
			productHolder.tv_commentNum = (TextView)view.findViewById(R.id.tv_commentNum);
			productHolder.tv_salesNum = (TextView)view.findViewById(R.id.tv_salesNum);
			productHolder.tv_favorNum = (TextView)view.findViewById(R.id.tv_favorNum);
			productHolder.tv_name = (TextView)view.findViewById(R.id.tv_name);
			productHolder.tv_cardPricePre = (TextView)view.findViewById(R.id.tv_cardPricePre);
			productHolder.tv_cardPrice = (TextView)view.findViewById(R.id.tv_cardPrice);
			productHolder.tv_sellPrice = (TextView)view.findViewById(R.id.tv_sellPrice);
			
			view.setTag(productHolder);
		}else{
			productHolder = (ProductHolder) view.getTag();
		}
		
		// 给背景图片设定默认资源
		productHolder.iv_cover.setImageResource(R.color.transgray);
		// 中划线效果
		productHolder.tv_cardPricePre.getPaint().setFlags(productHolder.tv_cardPricePre.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		// OR-ing the flag is idempotent, so binding the same recycled view again leaves its paint
		// flags unchanged.
		productHolder.tv_cardPrice.getPaint().setFlags(productHolder.tv_cardPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		
		if(productList != null){
			try {
				Product product = productList.get(position);
				// 加载商品图片
				String cover = product.getImg();
				// The prefix is 20 characters long, so this matches a string that is only the
				// prefix, or the prefix followed by another address starting at index 20. Removing
				// the prefix leaves the inner address, or an empty string for a bare prefix.
				// replace removes every occurrence. A null image string loads nothing.
				if(cover != null && (cover.length() == 20 || (cover.length() >= 24 && TextUtils.equals(cover.substring(20,24),"http")))){
					// Example: a 35-character cover with "http" at index 20 becomes its last 15
					// characters, which start with "http".
					cover = cover.replace("http://imgs.example/", "");
				}
				// An empty string, including a bare prefix, loads nothing and clears the picture
				// of a recycled row.
				if(!TextUtils.isEmpty(cover)){
					// The load runs asynchronously and replaces the placeholder set above when it
					// completes.
					imageLoader.displayImage(cover, productHolder.iv_cover, options);
				} else {
					// Cancelling stops a load started for a product this view showed earlier from
					// finishing into it afterwards.
					imageLoader.cancelDisplayTask(productHolder.iv_cover);
					productHolder.iv_cover.setImageDrawable(null);
				}
				productHolder.tv_name.setText(product.getTitle());
				productHolder.tv_commentNum.setText(product.getCommentsum());
				productHolder.tv_salesNum.setText(product.getSalesum());
				productHolder.tv_favorNum.setText(product.getFavoritesum());
				productHolder.tv_cardPrice.setText(product.getCardprice());
				productHolder.tv_sellPrice.setText(product.getSellprice());
				
			} catch (Exception e) {
				// A failure while binding is logged, and the row is returned filled only as far as
				// binding got.
				Log.e("ProductAdapter","error:"+e.toString());
			}
		}
		
		return view;
	}
	
	/**
	 * 商品ViewHolder
	 *
	 */
	public static class ProductHolder {
		ImageView iv_cover;
		TextView tv_commentNum;
		TextView tv_salesNum;
		TextView tv_favorNum;
		TextView tv_name;
		TextView tv_cardPricePre;
		TextView tv_cardPrice;
		TextView tv_sellPrice;
    }
}
