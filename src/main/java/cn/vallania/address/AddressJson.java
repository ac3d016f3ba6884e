package cn.vallania.address;

import cn.vallania.common.component.SelectValueItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The region table behind the province, city and area pickers. Each key is a parent region id
 * ("0" for the top level) and holds that region's children as [id, name] pairs. The ids are the
 * ones the server uses for provinceid, cityid and townid.
 */
public class AddressJson {

	private static final String TOP = "0";

	private static final String REGIONS = "{"
			+ "\"0\":[[\"2\",\"北京\"],[\"3\",\"浙江\"],[\"4\",\"广东\"]],"
			+ "\"2\":[[\"21\",\"北京\"]],"
			+ "\"21\":[[\"211\",\"东城区\"],[\"212\",\"西城区\"],[\"213\",\"朝阳区\"]],"
			+ "\"3\":[[\"31\",\"杭州\"],[\"32\",\"宁波\"],[\"33\",\"温州\"]],"
			+ "\"31\":[[\"311\",\"上城区\"],[\"312\",\"西湖区\"],[\"313\",\"滨江区\"]],"
			+ "\"32\":[[\"321\",\"海曙区\"],[\"322\",\"江北区\"]],"
			+ "\"33\":[[\"331\",\"鹿城区\"],[\"332\",\"龙湾区\"]],"
			+ "\"4\":[[\"41\",\"广州\"],[\"42\",\"深圳\"],[\"43\",\"佛山\"]],"
			+ "\"41\":[[\"411\",\"越秀区\"],[\"412\",\"天河区\"],[\"413\",\"海珠区\"]],"
			+ "\"42\":[[\"421\",\"福田区\"],[\"422\",\"南山区\"]],"
			+ "\"43\":[[\"431\",\"禅城区\"],[\"432\",\"南海区\"]]"
			+ "}";

	private static JSONObject regions;

	/**
	 * All provinces.
	 */
	public static ArrayList<SelectValueItem> getProvince() {
		return getCityListByProvinceID(TOP);
	}

	/**
	 * The regions directly under parentId: the cities of a province id, or the areas of a city id.
	 * An unknown id gives an empty list.
	 */
	public static ArrayList<SelectValueItem> getCityListByProvinceID(String parentId) {
		ArrayList<SelectValueItem> list = new ArrayList<SelectValueItem>();
		try {
			JSONArray children = getRegions().optJSONArray(parentId);
			if (children != null) {
				for (int i = 0; i < children.length(); i++) {
					JSONArray child = children.getJSONArray(i);
					list.add(new SelectValueItem(child.getString(0), child.getString(1)));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	private static synchronized JSONObject getRegions() throws JSONException {
		if (regions == null) {
			regions = new JSONObject(REGIONS);
		}
		return regions;
	}
}
