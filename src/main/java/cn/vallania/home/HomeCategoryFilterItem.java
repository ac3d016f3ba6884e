/*
 * Holds one filter entry as four public strings; the three-argument constructor passes an empty
 * dns on to the four-argument one.
 */
package cn.vallania.home;

public class HomeCategoryFilterItem {
	public String id;
	public String code;
	public String name;
	
	public String dns;
	
	public HomeCategoryFilterItem(String id,String code,String name){
		this(id,code,name,"");
	}
	
	public HomeCategoryFilterItem(String id,String code,String name,String dns){
		this.id = id;
		this.code = code;
		this.name = name;
		this.dns = dns;
	}
}
