// Small working replacement for AMap's district search (not served here): it searches a small
// table of cities shipped with it (name, level, city code, centre) instead of AMap's servers.
// A district matches when its level is the query's and its name contains the keyword (so "上海"
// finds 上海市); results come in pages of 20. The answer reaches the listener on the main thread
// after searchDistrictAnsy returns; when nothing matches, its error code is 1 and the list is empty.
package com.amap.api.services.district;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;

import java.util.ArrayList;

public class DistrictSearch {

    public interface OnDistrictSearchListener {
        void onDistrictSearched(DistrictResult result);
    }

    private static final int PAGE_SIZE = 20;

    private static final DistrictItem[] TABLE = {
            new DistrictItem("北京市", "city", "010", 39.904989, 116.405285),
            new DistrictItem("天津市", "city", "022", 39.125596, 117.190182),
            new DistrictItem("上海市", "city", "021", 31.231706, 121.472644),
            new DistrictItem("重庆市", "city", "023", 29.533155, 106.504962),
            new DistrictItem("广州市", "city", "020", 23.125178, 113.280637),
            new DistrictItem("深圳市", "city", "0755", 22.547, 114.085947),
            new DistrictItem("佛山市", "city", "0757", 23.028762, 113.122717),
            new DistrictItem("杭州市", "city", "0571", 30.287459, 120.153576),
            new DistrictItem("宁波市", "city", "0574", 29.868388, 121.549792),
            new DistrictItem("温州市", "city", "0577", 28.000575, 120.672111),
            new DistrictItem("南京市", "city", "025", 32.041544, 118.767413),
            new DistrictItem("苏州市", "city", "0512", 31.299379, 120.619585),
            new DistrictItem("武汉市", "city", "027", 30.584355, 114.298572),
            new DistrictItem("长沙市", "city", "0731", 28.19409, 112.982279),
            new DistrictItem("成都市", "city", "028", 30.659462, 104.065735),
            new DistrictItem("西安市", "city", "029", 34.263161, 108.948024),
            new DistrictItem("沈阳市", "city", "024", 41.796767, 123.429096),
            new DistrictItem("青岛市", "city", "0532", 36.082982, 120.355173),
            new DistrictItem("厦门市", "city", "0592", 24.490474, 118.11022),
    };

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnDistrictSearchListener listener;
    private DistrictSearchQuery query;

    public DistrictSearch(Context context) {
    }

    public void setOnDistrictSearchListener(OnDistrictSearchListener listener) {
        this.listener = listener;
    }

    public void setQuery(DistrictSearchQuery query) {
        this.query = query;
    }

    public void searchDistrictAnsy() {
        final DistrictSearchQuery q = query;
        handler.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<DistrictItem> found = new ArrayList<DistrictItem>();
                int skip = q.pageNum * PAGE_SIZE;
                for (DistrictItem item : TABLE) {
                    if (item.level.equals(q.keywordsLevel) && item.name.contains(q.keywords)) {
                        if (skip > 0) {
                            skip--;
                        } else if (found.size() < PAGE_SIZE) {
                            found.add(item);
                        }
                    }
                }
                AMapException outcome = found.isEmpty()
                        ? new AMapException(1, "no district matches \"" + q.keywords + "\"")
                        : new AMapException(0, "success");
                if (listener != null) {
                    listener.onDistrictSearched(new DistrictResult(found, outcome));
                }
            }
        });
    }
}
