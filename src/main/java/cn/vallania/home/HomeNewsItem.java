/*
 * Serializable news record with public string fields, so it can be placed in an Intent or a Bundle
 * as a Serializable extra.
 */
package cn.vallania.home;

import java.io.Serializable;

public class HomeNewsItem implements Serializable {
	public String id;
	public String title;
	public String img;
	public String addedtime;
	public String brief;
}
