/*
 * Remembers the ListView passed to setupListView and reports whether it can still scroll upward
 * (direction -1). It reports false before any list is set.
 */
package cn.vallania.common;

import android.support.v4.app.Fragment;
import android.widget.ListView;

public class DragLayoutFragment extends Fragment {
	private ListView mListView;
	protected void setupListView(ListView listView) {
		mListView = listView;
	}
	public boolean canScrollVertically() {
		return mListView != null && mListView.canScrollVertically(-1);
	}
	
}
