/*
 * Drives the home screen under Robolectric and checks where each tappable element leads. `home()`
 * launches the activity and waits until the ad pager, product list and news slider all have
 * content. `opened` compares the intent that `Host.started()` reports against the expected
 * activity class. The first test, signed in, seeds extra ads on the server and then taps every ad
 * in position order, one product, one news slide, each button and each bottom tab. The second
 * test, signed out, checks that gift and invite send the user to login and that a second back
 * press is needed to leave.
 */
package cn.vallania.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.daimajia.slider.library.SliderLayout;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.vallania.Host;
import cn.vallania.R;
import cn.vallania.category.CategoryActivity;
import cn.vallania.celebrity.CelebrityWineActivity;
import cn.vallania.gift.GiftDetailActivity;
import cn.vallania.gift.GiftListActivity;
import cn.vallania.home.red.RedActivity;
import cn.vallania.location.StoreLocationActivity;
import cn.vallania.login.LoginActivity;
import cn.vallania.ad.PromotionActivity;
import cn.vallania.query.QueryActivity;
import cn.vallania.query.QueryCondition;
import cn.vallania.query.WineDetialActivity;
import cn.vallania.query.WineListActivity;
import cn.vallania.query.WineListViewItem;
import cn.vallania.setting.SelfInfoActivity;
import cn.vallania.setting.SettingAbortActivity;
import cn.vallania.shopping.ShopingCarActivity;
import cn.vallania.subscription.SubscriptionsDetailViewActivity;
import cn.vallania.wnim.WineNimMainActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeTargetsTest {

    /**
     * The tests index into ads, products and the current slide right after this returns, so all
     * three must already be filled from the server's answers.
     */
    static HomeActivity home() {
        final HomeActivity home = Host.launch(HomeActivity.class);
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                ViewPager ads = (ViewPager) home.findViewById(R.id.home_top_viewpager);
                return ads.getAdapter() != null && ((ListView) home.findViewById(R.id.home_grid_view)).getAdapter() != null
                        && ((SliderLayout) home.findViewById(R.id.slider)).getCurrentSlider() != null;
            }
        });
        return home;
    }

    static Intent opened(Class<? extends Activity> expected) {
        Intent i = Host.started();
        // A tap that started nothing gives a null intent, which is compared as a null class name,
        // so the assertion fails with a readable mismatch rather than a NullPointerException.
        assertEquals(expected.getName(), i == null ? null : i.getComponent().getClassName());
        return i;
    }

    @Test
    public void eachAdProductNewsItemButtonAndTabOpensItsTarget() {
        // Signing in makes the gift and invite buttons open their own screens; signed out, they
        // redirect to login, as the second test shows.
        Host.signIn("1001", "wineuser", "pass1234");
        // home ads of the types the seed lacks (4 to 7), taken out again at the end
        List<JsonObject> mine = new ArrayList<JsonObject>();
        // Adds one ad for each adtype from 4 to 7, with positions 90 + t (94 to 97), so each has a
        // fixed place once the list is sorted below.
        for (int t = 4; t <= 7; t++) {
            JsonObject ad = new JsonObject();
            ad.addProperty("id", "t" + t);
            ad.addProperty("type", "1");
            ad.addProperty("img", "http://img.invalid/t" + t + ".jpg");
            ad.addProperty("adtype", String.valueOf(t));
            ad.addProperty("tableid", "11");
            ad.addProperty("position", String.valueOf(90 + t));
            mine.add(ad);
        }
        // The rows go into the shared server table, so they are removed in the finally block even
        // if loading the home screen times out.
        Host.server().table("ads").addAll(mine);
        HomeActivity home;
        List<JsonObject> ads;
        try {
            home = home();
            // The ads are read inside the try, before removal, so the list still holds the four
            // added rows the pager was built from.
            ads = Host.server().where("ads", "type", "1");
        } finally {
            Host.server().table("ads").removeAll(mine);
        }
        // The pager is expected to show ads in ascending position, so sorting the server rows the
        // same way makes index i match page i.
        Collections.sort(ads, new Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) {
                return Double.compare(a.get("position").getAsDouble(), b.get("position").getAsDouble());
            }
        });
        // Indexed by adtype; slot 0 is unused. For example, adtype 5 must open
        // HomeFreindsActivity, and adtype 7 must open WineListActivity.
        Class<?>[] targets = {null, WineDetialActivity.class, WineListActivity.class, PromotionActivity.class,
                CelebrityWineActivity.class, HomeFreindsActivity.class, SettingAbortActivity.class, WineListActivity.class,
                GiftDetailActivity.class};
        ViewPager pager = (ViewPager) home.findViewById(R.id.home_top_viewpager);
        // The pager shows exactly one page per server row of type "1", including the four added
        // rows.
        assertEquals(ads.size(), pager.getAdapter().getCount());
        for (int i = 0; i < ads.size(); i++) {
            JsonObject ad = ads.get(i);
            int type = ad.get("adtype").getAsInt();
            String table = ad.get("tableid").getAsString();
            // Jumps without animation so the page is current at once. The down and up events at
            // the same point, 50 ms apart, then act as a tap on that page.
            pager.setCurrentItem(i, false);
            pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
            pager.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 20, 20, 0));
            @SuppressWarnings("unchecked")
            Intent it = opened((Class<? extends Activity>) targets[type]);
            // Only some types also check an extra; 4 and 6 check only the target class. For
            // example, an ad with adtype 2 and tableid 11 must carry a query URL of
            // "/product/brand/11".
            if (type == 1) assertEquals(table, ((WineListViewItem) it.getSerializableExtra("wineitem")).getItemId());
            if (type == 2) assertEquals("/product/brand/" + table, ((QueryCondition) it.getSerializableExtra("querycondition")).getUrl());
            if (type == 3) assertEquals(table, it.getStringExtra("activityitem"));
            if (type == 5) assertEquals(ad.get("img").getAsString(), it.getStringExtra("activityitem"));
            if (type == 7) assertEquals("/activity/" + table, ((QueryCondition) it.getSerializableExtra("querycondition")).getUrl());
            if (type == 8) assertEquals(table, it.getStringExtra("extra_gift_info_id"));
        }

        // a product, a news slide
        ListView products = (ListView) home.findViewById(R.id.home_grid_view);
        // Builds a fresh row for adapter position 1 and taps it. The id of the HomeProductItem at
        // that position must arrive as the item id of the "wineitem" extra.
        products.getAdapter().getView(1, null, products).performClick();
        assertEquals(((HomeProductItem) products.getAdapter().getItem(1)).id,
                ((WineListViewItem) opened(WineDetialActivity.class).getSerializableExtra("wineitem")).getItemId());
        SliderLayout news = (SliderLayout) home.findViewById(R.id.slider);
        news.getCurrentSlider().getView().performClick();
        // The slide's description must come through as the title of the HomeNewsItem passed under
        // "item".
        assertEquals(news.getCurrentSlider().getDescription(),
                ((HomeNewsItem) opened(SubscriptionsDetailViewActivity.class).getSerializableExtra("item")).title);

        // the buttons (gift and invite signed in)
        Object[][] buttons = {{R.id.home_one_select, HomeCategoryActivity.class}, {R.id.home_one_ask, CategoryActivity.class},
                {R.id.home_store_location, StoreLocationActivity.class}, {R.id.home_celebrity_wine, CelebrityWineActivity.class},
                {R.id.home_get_gift, GiftListActivity.class}, {R.id.home_invite_friend, HomeFreindsActivity.class},
                {R.id.home_query_plate_edittext, QueryActivity.class}, {R.id.home_cart_button, ShopingCarActivity.class},
                {R.id.home_list_item_text, SettingAbortActivity.class}, {R.id.online_chat_btn, WineNimMainActivity.class}};
        // Each entry pairs a view id with the activity its tap must start; only the category
        // button also checks an extra, "RedWine".
        for (Object[] b : buttons) {
            home.findViewById((Integer) b[0]).performClick();
            @SuppressWarnings("unchecked")
            Intent it = opened((Class<? extends Activity>) b[1]);
            if (b[1] == CategoryActivity.class) assertEquals("RedWine", it.getStringExtra("category"));
        }

        // the bottom tabs: 1 category, 2 chat, 3 wallet, 4 nothing, 5 me; home stays on its tab
        RadioGroup tabs = (RadioGroup) home.findViewById(R.id.home_tabs);
        // Indexed by child position in the tab group; child 0 is the home tab itself and is never
        // tapped. Tab 4 must start nothing.
        Class<?>[] tabTargets = {null, HomeCategoryActivity.class, WineNimMainActivity.class, RedActivity.class, null,
                SelfInfoActivity.class};
        for (int t = 1; t <= 5; t++) {
            tabs.getChildAt(t).performClick();
            if (tabTargets[t] == null) {
                assertNull(Host.started());
            } else {
                @SuppressWarnings("unchecked")
                Intent it = opened((Class<? extends Activity>) tabTargets[t]);
                // After each tab that opens a screen, the checked button is child 0 again, so home
                // keeps its tab selected.
                assertEquals(tabs.getChildAt(0).getId(), tabs.getCheckedRadioButtonId());
            }
        }
        // None of the taps above may finish the home activity.
        assertFalse(home.isFinishing());
    }

    @Test
    public void giftAndInviteNeedALoginAndBackTwiceLeaves() {
        Host.signOut();
        HomeActivity home = home();
        // Both buttons must show the same login toast and then open LoginActivity.
        for (int id : new int[] {R.id.home_get_gift, R.id.home_invite_friend}) {
            home.findViewById(id).performClick();
            assertEquals(home.getString(R.string.gift_login), Host.toast());
            opened(LoginActivity.class);
        }
        // The first back press only shows the exit hint and leaves the activity running; the
        // second one finishes it.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(home.getString(R.string.double_click_to_exit), Host.toast());
        assertFalse(home.isFinishing());
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
    }
}
