package cn.vallania.celebrity;

import java.util.List;

/**
 * Reply of /Base/Province/{id} and /Base/City/{provinceID}: the provinces or the cities.
 */
public class ProvinceCityResponse {

	private List<ProvinceCity> list;

	public List<ProvinceCity> getList() {
		return list;
	}
}
