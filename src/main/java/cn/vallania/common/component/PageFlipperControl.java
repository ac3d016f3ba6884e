/*
 * Links a ViewPager to a PageControlView indicator and reports taps on the current page. Either
 * constructor finds both views in the activity and installs an AutoViewPagerAdapter. That adapter
 * is built from ready-made views or from ImageInfo entries loaded through ImageLoader. The
 * constructor then registers this object as page-change and touch listener. onPageSelected keeps
 * the indicator and currentIndex in step, and onTouch uses currentIndex to tell the
 * PageClickInterface which page was tapped. The activity is held through a weak reference and is
 * read only while constructing.
 */
package cn.vallania.common.component;

import android.annotation.SuppressLint;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import cn.vallania.common.WineActivity;
import cn.vallania.common.adapter.AutoViewPagerAdapter;
import cn.vallania.model.ImageInfo;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 
 * @Description: ViewPager翻页控制类，带页码指示与点击回调
 */
@SuppressLint("HandlerLeak")
public class PageFlipperControl implements ViewPager.OnPageChangeListener,
		View.OnTouchListener {
	private List<View> views;
	private ViewPager viewPager;
	private int listCount = 0;
	private PageControlView pageControlView;
	private AutoViewPagerAdapter vpAdapter;
	private boolean canFliperPages = true;
	/**
	 * currentIndex mirrors the page last reported by onPageSelected; lastX is the x position of
	 * the latest ACTION_DOWN.
	 */
	private int currentIndex, lastX;
	/**
	 * Scaled touch slop in pixels; a release that moved less than this counts as a tap rather than
	 * a swipe.
	 */
	private int touch;
	protected WeakReference<WineActivity> mActivity;
	/**
	 * Optional tap callback; while it is null, taps are ignored.
	 */
	private PageClickInterface doInterface = null;

	public PageFlipperControl(WineActivity activity, List<View> views, int viewpager_resid,int pagecontrol_resid) {
		mActivity = new WeakReference<WineActivity>(activity);
		this.views = views;
		listCount = views.size();
		vpAdapter = new AutoViewPagerAdapter(this.views);
		viewPager = (ViewPager) mActivity.get().findViewById(viewpager_resid);
		viewPager.setAdapter(vpAdapter);
		viewPager.setOnPageChangeListener(this);
		viewPager.setOnTouchListener(this);
		
		pageControlView = (PageControlView) mActivity.get().findViewById(pagecontrol_resid);
		pageControlView.setCount(listCount);
		// Starts the indicator at page 0 before any onPageSelected arrives.
		pageControlView.generatePageControl(0, 0);
		currentIndex = 0;

		ViewConfiguration configuration = ViewConfiguration.get(activity);
		touch = configuration.getScaledTouchSlop();
	}
	private List<ImageInfo> list;
	public PageFlipperControl(WineActivity activity, List<ImageInfo> list, int viewpager_resid,int pagecontrol_resid, 
			DisplayImageOptions options,ImageLoader imageLoader) {
		mActivity = new WeakReference<WineActivity>(activity);
		this.list = list;
		listCount = list.size();
		vpAdapter = new AutoViewPagerAdapter(mActivity.get(),this.list,options,imageLoader);
		viewPager = (ViewPager) mActivity.get().findViewById(viewpager_resid);
		viewPager.setAdapter(vpAdapter);
		viewPager.setOnPageChangeListener(this);
		viewPager.setOnTouchListener(this);
		
		pageControlView = (PageControlView) mActivity.get().findViewById(pagecontrol_resid);
		pageControlView.setCount(listCount);
		pageControlView.generatePageControl(0, 0);
		currentIndex = 0;

		ViewConfiguration configuration = ViewConfiguration.get(activity);
		touch = configuration.getScaledTouchSlop();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = (int) event.getX();
			break;

		case MotionEvent.ACTION_UP:
			// a release within the touch slop counts as a click on the current page
			int nowX = (int) event.getX();
			int differenceX = Math.abs(lastX - nowX);
			// Example: with a slop of 16, a down at x 100 and an up at x 110 differ by 10, so a
			// tap on currentIndex is reported; an up at x 130 differs by 30 and counts as a swipe.
			if (differenceX < touch) {
				if(doInterface!=null){
					doInterface.doPageClick(currentIndex);
				}
			}

		default:
			break;
		}
		// Returns false so the ViewPager still receives every event and can swipe.
		return false;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int index) {
		pageControlView.generatePageControl(index, 0);
		currentIndex = index;
	}

	public void setPageClickInterface(PageClickInterface inter){
		this.doInterface = inter;
	}
	
	public interface PageClickInterface {
        void doPageClick(int page);
    }
}
