/*
 * Fills StoreLocationActivity's annotated view fields from a view source. bind looks up the map
 * and the expandable list by id, and unbind sets both fields back to null.
 */
package cn.vallania.location;

import android.view.View;
import android.widget.ExpandableListView;

import butterknife.ButterKnife;

import cn.vallania.R;

import com.amap.api.maps2d.MapView;

public class StoreLocationActivity$$ViewBinder<T extends StoreLocationActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from the source, and the quoted field text is
    // used in that error message.
    view = finder.findRequiredView(source, R.id.store_location_map, "field 'mMapView'");
    target.mMapView = finder.castView(view, R.id.store_location_map, "field 'mMapView'");
    view = finder.findRequiredView(source, R.id.store_location_list, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.store_location_list, "field 'mListView'");
  }

  @Override public void unbind(T target) {
    target.mMapView = null;
    target.mListView = null;
  }
}
