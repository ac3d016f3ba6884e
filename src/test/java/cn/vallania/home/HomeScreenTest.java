package cn.vallania.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import cn.vallania.Host;
import cn.vallania.R;
import cn.vallania.WineWelcomeActivity;
import cn.vallania.celebrity.Famous;
import cn.vallania.celebrity.FamousViewActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Test
    public void pastTheSplashTheHomeScreenShowsTheServersAdsProductsNewsAndCelebrities() {
        Host.signOut();
        Robolectric.buildActivity(WineWelcomeActivity.class).setup();
        Host.idle(1600);
        final HomeActivity home = Host.follow(HomeActivity.class);

        final TextView phone = (TextView) home.findViewById(R.id.call_btn);
        final ListView products = (ListView) home.findViewById(R.id.home_grid_view);
        final SliderLayout news = (SliderLayout) home.findViewById(R.id.slider);
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return "555-0100".equals(phone.getText().toString()) && products.getAdapter() != null
                        && news.getCurrentSlider() != null && home.findViewById(R.id.iv_famous1).hasOnClickListeners();
            }
        });

        // ads of type 1, products of activity 10 (two sections of four), the newest top news first
        ViewPager ads = (ViewPager) home.findViewById(R.id.home_top_viewpager);
        assertEquals(Host.server().where("ads", "type", "1").size(), ads.getAdapter().getCount());
        assertEquals(8, products.getAdapter().getCount());
        assertEquals(Host.server().find("products", "id", "4").get("title").getAsString(),
                ((HomeProductItem) products.getAdapter().getItem(0)).title);
        assertEquals(Host.server().find("news", "id", "3").get("title").getAsString(), news.getCurrentSlider().getDescription());

        // the celebrity with the most care comes first and opens its page
        home.findViewById(R.id.iv_famous1).performClick();
        Intent page = Host.started();
        assertEquals(FamousViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("1007", ((Famous) page.getParcelableExtra("famous")).getId());
        assertTrue(Host.texts(home.getWindow().getDecorView()).contains("555-0100"));
    }

    /** The marquee holds a string, then brings in the next; once it has left its screen it stops. */
    @Test
    public void theMarqueeStopsCyclingOnceItHasLeftItsScreen() {
        ShadowChoreographer.setPaused(true); // frames come as the clock moves, so an endless loop can be watched
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup content = (ViewGroup) screen.findViewById(android.R.id.content);
        UpMarqueeTextView marquee = new UpMarqueeTextView(screen);
        content.addView(marquee);
        marquee.setText("一", "二");
        Host.idle(8000); // 1 s, 5 s held, 1.5 s out: "二" is coming in
        assertEquals("二", marquee.getText().toString());
        content.removeView(marquee);
        Host.idle(10000);
        assertEquals("二", marquee.getText().toString());
    }
}
