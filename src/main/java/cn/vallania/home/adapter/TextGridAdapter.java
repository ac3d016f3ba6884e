/*
 * Shows a list of SubCatePricegory options as radio buttons in a grid and keeps at most one
 * checked. The checked flag lives on each option object, and every bind restores the button from
 * it. When the user checks a button, setOtherUncheck(int) marks only that option, refreshes the
 * grid, and the listener gets the option's id parsed as an int along with its label.
 * setOtherUncheck() clears every option, which is how a caller resets the choice.
 */
package cn.vallania.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import cn.vallania.R;
import cn.vallania.home.SubCatePricegory;

import java.util.List;

public class TextGridAdapter extends BaseAdapter {
    Context context;
    List<SubCatePricegory> objectsList;
    OnItemCheckedListener onItemCheckedListener;
    public TextGridAdapter(Context context,List<SubCatePricegory> objectsList){
        this.context=context;
        this.objectsList=objectsList;
    }
    @Override
    public int getCount() {
        return objectsList!=null?objectsList.size():0;
    }

    @Override
    public Object getItem(int i) {
        return objectsList!=null?objectsList.get(i):null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        if(view==null){
            // The row layout must contain a RadioButton with id tv_textview, since it is looked up
            // and cast below.
            view= LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.item_textview,null);
        }
        final RadioButton tv_textview=(RadioButton)view.findViewById(R.id.tv_textview);

        if(objectsList!=null&&!objectsList.isEmpty()){
           final SubCatePricegory obj= objectsList.get(i);
            tv_textview.setText(obj.val);
            // The old listener is removed before restoring the checked state. Otherwise, rebinding
            // a recycled button would fire the callback and re-run the selection for the wrong
            // position.
            tv_textview.setOnCheckedChangeListener(null);
            tv_textview.setChecked(obj.checked);
            final View finalView = view;

            tv_textview.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Only a newly checked option is handled; a button turning unchecked does
                    // nothing here.
                    if(b){
                        setOtherUncheck(i);
                          if(onItemCheckedListener!=null){
                              // Integer.parseInt throws NumberFormatException for a non-numeric
                              // id, and nothing here catches it.
                              onItemCheckedListener.onItemChecked(finalView, Integer.parseInt(objectsList.get(i).id), objectsList.get(i).val);
                          }
                    }

                }
            });
        }
        return view;
    }
    public void setOnItemCheckedListener(OnItemCheckedListener listener){
        this.onItemCheckedListener=listener;

    }
    public static interface OnItemCheckedListener{
        void  onItemChecked(View view, int id, String name);
    }

    public void   setOtherUncheck(){
        for(int i=0;i<getCount();i++){
            objectsList.get(i).checked=false;
        };
        notifyDataSetChanged();
    }
    /**
     * Marks exactly one option. With three options and position 1, the flags become false, true,
     * false, and the refresh makes the buttons follow.
     */
    public void   setOtherUncheck(int position){
        for(int i=0;i<getCount();i++){
            if(i!=position){
                objectsList.get(i).checked=false;
            }else{
                objectsList.get(i).checked=true;
            }
        };
        notifyDataSetChanged();
    }
}
