package cn.vallania.celebrity;

/**
 * A province of /Base/Province or a city of /Base/City, shown in the filter's place grids. Field names are the
 * JSON keys ID (a number sent as text) and Name. isChecked is not in the JSON: it holds the grid's
 * single choice.
 */
public class ProvinceCity {

	private String ID;
	private String Name;
	public boolean isChecked;

	public String getID() {
		return ID;
	}

	public String getName() {
		return Name;
	}

	public void setIsChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
}
