/*
 * Mutable id/value pair with a checked flag, used as one selectable option in a text grid.
 */
package cn.vallania.home;

public class SubCatePricegory {
   
    public String id;
 
    public String val;

    public boolean checked=false;
    
    public SubCatePricegory(String id,String val,boolean checked){
        this.id=id;
        this.val=val;
        this.checked=checked;

    }
}
