package cn.vallania.celebrity;

import java.util.List;

/**
 * Reply of /user/position: the professions a celebrity can have.
 */
public class PositionResponse {

	private List<Position> list;

	public List<Position> getList() {
		return list;
	}
}
