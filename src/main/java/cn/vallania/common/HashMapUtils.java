/*
 * Turns a map from string keys to SubCatePricegory lists into one flat text line, mainly for
 * logging or inspection.
 */
package cn.vallania.common;

import cn.vallania.home.SubCatePricegory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HashMapUtils {
	// 迭代类目-价格
	public static String IterateSubCatePricegory(
			HashMap<String, List<SubCatePricegory>> hashMap) {
		// Each entry adds "key:<key>:val:<value toString>;", so a map with key "a" adds
		// "key:a:val:" plus the list's text and ";". An empty map returns "". Entry order follows
		// HashMap iteration, not insertion order.
		String result = "";
		Iterator<Map.Entry<String, List<SubCatePricegory>>> iter = hashMap
				.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, List<SubCatePricegory>> entry = iter.next();
			Object key = entry.getKey();
			result += "key:" + key + ":";
			Object val = entry.getValue();
			result += "val:" + val + ";";
		}
		return result;
	}
}
