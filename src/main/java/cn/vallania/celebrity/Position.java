package cn.vallania.celebrity;

/**
 * A profession of /user/position, shown in the filter's profession grid. Field names are the
 * JSON keys ID (a number sent as text) and Name. isChecked is not in the JSON: it holds the grid's
 * single choice.
 */
public class Position {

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
