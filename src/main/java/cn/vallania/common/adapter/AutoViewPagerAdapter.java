/*
 * Supplies pages to a ViewPager in one of two modes, chosen by the constructor: either a ready
 * list of views, or one page inflated per ImageInfo with its image loaded through the given
 * ImageLoader. In image mode, instantiateItem stores each inflated page in views at its position,
 * and destroyItem later removes that same view. Each page object is the view itself, so
 * isViewFromObject is a plain identity check. State saving and the update hooks do nothing.
 */
package cn.vallania.common.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import cn.vallania.R;
import cn.vallania.model.ImageInfo;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AutoViewPagerAdapter extends PagerAdapter {

	private List<ImageInfo> list = null;
	private DisplayImageOptions options = null;
	private ImageLoader imageLoader = null;
	private List<View> views;
	private LayoutInflater inflater = null;
	/**
	 * Set only by the view-list constructor; it picks the branch in instantiateItem and lets
	 * getCount use views.
	 */
	private boolean hasViews = false;

	public AutoViewPagerAdapter(Context context, List<ImageInfo> list,
			DisplayImageOptions options, ImageLoader imageLoader) {
		this.list = list;
		this.options = options;
		this.imageLoader = imageLoader;
		inflater = LayoutInflater.from(context);
		views = new ArrayList<View>();
	}

	public AutoViewPagerAdapter(List<View> views) {
		this.views = views;
		this.hasViews = true;
	}

	@Override
	public void destroyItem(View view, int position, Object object) {
		((ViewPager) view).removeView(views.get(position));
	}

	@Override
	public int getCount() {
		int size = 0;
		// The image list wins when present; in image mode views starts empty and grows as pages
		// are made, so it is not counted.
		if (list != null) {
			size = list.size();
		} else if (views != null && hasViews) {
			size = views.size();
		}
		return size;
	}

	@Override
	public Object instantiateItem(View view, int position) {
		Object object = null;
		if (hasViews) {
			((ViewPager) view).addView(views.get(position), 0);
			object = views.get(position);
		} else {
			View item = inflater.inflate(R.layout.home_top_item_layout, null);
			object = item;
			ImageView img = (ImageView) item.findViewById(R.id.home_top_item);
			img.setScaleType(ImageView.ScaleType.FIT_CENTER);
			ImageInfo pageImage = list.get(position);
			imageLoader.displayImage(pageImage.img, img, options);
			// Pads with nulls so set() cannot go out of range, e.g. position 2 on an empty list
			// adds three nulls, then sets index 2.
			while (views.size() <= position) {
				views.add(null);
			}
			views.set(position, item);
			((ViewPager) view).addView(item, 0);
		}
		return object;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// True only when the object is the page view, since instantiateItem returns the view it
		// added.
		return view == object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View view) {
	}

	@Override
	public void finishUpdate(View view) {
	}
}
