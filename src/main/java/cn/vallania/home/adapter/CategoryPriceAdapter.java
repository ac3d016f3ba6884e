/*
 * Supplies tabs and pages to an IndicatorViewPager, one per HomeCategoryFilterItem. Each tab is a
 * TextView showing the category name. Each page holds a grid of sub-categories and a grid of
 * prices, both fetched over HTTP for that category's code. Checking an option in either grid
 * stores its numeric id and label in fields shared by the whole adapter. The page's confirm button
 * passes these, along with the category's name and code, to OnConfirmClickListener. The option
 * lists, the two grid adapters and the selection fields are shared by all pages, so the latest
 * response and the latest check, from any page, are what they hold.
 */
package cn.vallania.home.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import cn.vallania.R;
import cn.vallania.common.WineUtil;
import cn.vallania.common.http.WineHttpService;
import cn.vallania.common.http.WineJsonHttpResponseHandler;
import cn.vallania.home.HomeCategoryFilterItem;
import cn.vallania.home.SubCatePricegory;

import com.shizhefei.view.indicator.IndicatorViewPager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryPriceAdapter extends IndicatorViewPager.IndicatorViewPagerAdapter {
    List<HomeCategoryFilterItem> categoryList ;
    Context context;
    LayoutInflater inflate;
    TextGridAdapter priceAdapter;
    TextGridAdapter  cateAdapter;
    /**
     * Both lists are replaced with a new list on each response rather than cleared, so a grid
     * adapter built earlier keeps the old list.
     */
    List<SubCatePricegory>  subCate=new ArrayList<>();
    List<SubCatePricegory>  subPrice=new ArrayList<>();
    public CategoryPriceAdapter(Context context, List<HomeCategoryFilterItem> categoryList){
         this.categoryList=categoryList;
         this.context=context;
         this.inflate=LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return categoryList!=null?categoryList.size():0;
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        if (convertView == null) {
            // The tab_top layout's root must be a TextView, since it is cast directly below.
            convertView =  inflate.inflate(R.layout.tab_top, container, false);
        }
        TextView textView = (TextView) convertView;
        HomeCategoryFilterItem item= categoryList.get(position) ;
        textView.setText(item.name);
        textView.setPadding(20,0,20,0);
        return convertView;
    }

    @Override
    public View getViewForPage(final int i, View view, ViewGroup viewGroup) {
        // Both requests are sent every time a page view is requested, even for a reused view, so
        // the grids are rebuilt from fresh responses.
        if (view == null) {
            view = inflate.inflate(R.layout.layout_category_price,viewGroup, false);
        }
        GridView subcate_gridview=(GridView) view.findViewById(R.id.subcate_gridview);
        final GridView price_gridview=(GridView) view.findViewById(R.id.price_gridview);
        TextView tv_priceTip=(TextView) view.findViewById(R.id.tv_priceTip);
        Button btn_ok=(Button) view.findViewById(R.id.btn_ok);
        final  HomeCategoryFilterItem item=categoryList.get(i);
        getPrice(item.code,price_gridview,tv_priceTip);//Price
        getSubCategory(item.code,subcate_gridview);//subCategory


        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Zero stands for "nothing chosen", so confirming needs at least one grid with a
                // checked option whose id is nonzero.
                if(nowSubCate==0&&nowPrice==0){
                    WineUtil.showToast("子类和单价必选一个!");
                    return ;
                }else{
                    if(onConfirmClickListener!=null){
                        onConfirmClickListener.onConfirm(item.name,item.code,nowSubCateVal,nowPriceVal,nowSubCate,nowPrice);
                    }
                }

            }
        });
        return view;
    }

    /**
     * Selection state shared by every page. 0 and "" mean no choice; the ids are the options' ids
     * parsed as int.
     */
    int nowSubCate=0;
    int nowPrice=0;
    String nowSubCateVal="";
    String nowPriceVal="";
    /**
     * Resets the selection and unchecks every option in the current grids, which redraw through
     * notifyDataSetChanged. Either adapter is null until its first response arrives.
     */
    public void clearData(){
        this.nowSubCate=0;
        this.nowPrice=0;
        this.nowSubCateVal="";
        this.nowPriceVal="";
        // either list may not have been loaded
        if(this.cateAdapter!=null){
            this.cateAdapter.setOtherUncheck();
        }
        if(this.priceAdapter!=null){
            this.priceAdapter.setOtherUncheck();
        }
    }


    OnConfirmClickListener onConfirmClickListener;
    public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClick){
            this.onConfirmClickListener=onConfirmClick;
    }
    public static interface OnConfirmClickListener{
        void onConfirm( String name,String code,String subCateVal,String priceVal,int subCateId,int priceId);
    }

    /**
     * Fetches the price options for the category code from /cate/Price/{code}. The response is
     * expected to carry res == 1 and a list array of objects with id and val. Any other res, a
     * parse error or an empty list hides both the price label and its grid.
     */
    private void getPrice(String id, final GridView price_gridview, final TextView tv_priceTip){
        WineHttpService.get2(String.format("/cate/Price/%s",id), null, new WineJsonHttpResponseHandler(this){
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                super.onSuccess(statusCode, response);
                if (isExist()) {
                    try {
                        // res is read through toString, so a numeric 1 and the string "1" both
                        // pass. A non-numeric value throws and falls into the catch below.
                        int res = Integer.parseInt(response.get("res").toString());
                        subPrice = new ArrayList<>();

                        if (res == 1) {
                            JSONArray list = response.getJSONArray("list");
                            for(int i=0;i<list.length();i++){
                                JSONObject object = list.getJSONObject(i);
                                SubCatePricegory item=new SubCatePricegory(object.optString("id"),object.optString("val"),false);
                                subPrice.add(item);
                            }
                            tv_priceTip.setVisibility(View.VISIBLE);
                            price_gridview.setVisibility(View.VISIBLE);
                            // With an empty list this get(0) throws, and the catch hides the label
                            // and grid, so an empty result is shown the same way as a failure.
                            Log.d("CategoryPriceAdapter","subPrice0:"+subPrice.get(0).val);
                            priceAdapter=new TextGridAdapter(context,subPrice);
                            price_gridview.setAdapter(priceAdapter);
                            // Checking a price overwrites the shared price choice, whichever page
                            // the grid belongs to.
                            priceAdapter.setOnItemCheckedListener(new TextGridAdapter.OnItemCheckedListener() {
                                @Override
                                public void onItemChecked(View view,int id, String val) {
                                    nowPrice=id;
                                    nowPriceVal=val;
                                }
                            });
                        } else {
                            tv_priceTip.setVisibility(View.GONE);
                            price_gridview.setVisibility(View.GONE);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        tv_priceTip.setVisibility(View.GONE);
                        price_gridview.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Same flow as getPrice, for sub-categories from /cate/Code/{code}. There is no label, so only
     * the grid is shown or hidden.
     */
    private void getSubCategory(String id, final GridView subcate_gridview){
        WineHttpService.get2(String.format("/cate/Code/%s",id), null, new WineJsonHttpResponseHandler(this){
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                super.onSuccess(statusCode, response);
                if (isExist()) {
                    try {
                        int res = Integer.parseInt(response.get("res").toString());
                        subCate = new ArrayList<>();
                        if (res == 1) {
                            JSONArray list = response.getJSONArray("list");
                            for(int i=0;i<list.length();i++){
                                JSONObject object = list.getJSONObject(i);
                                SubCatePricegory item=new SubCatePricegory(object.optString("id"),object.optString("val"),false);
                                subCate.add(item);
                            }
                            subcate_gridview.setVisibility(View.VISIBLE);
                            cateAdapter=new TextGridAdapter(context,subCate);
                            subcate_gridview.setAdapter(cateAdapter);
                            // The adapter is already attached before this line. An empty list
                            // still leaves cateAdapter set even though the catch hides the grid,
                            // so clearData can still call it.
                            Log.d("CategoryPriceAdapter","subCate0:"+subCate.get(0).val);
                            cateAdapter.setOnItemCheckedListener(new TextGridAdapter.OnItemCheckedListener() {
                                @Override
                                public void onItemChecked(View view,int id, String val) {
                                    nowSubCate=id;
                                    nowSubCateVal=val;
                                }
                            });
                        } else {
                            subcate_gridview.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        subcate_gridview.setVisibility(View.GONE);
                    }
                }
            }
        });
    }
}
