/*
 * Robolectric tests of HistoryDAO against the application's database. Adding a product that is
 * already stored bumps its count and date instead of adding a second row; findAll returns at most
 * the fifty newest rows; and deleteByIds removes only the ids it is given. setUp builds a new DAO
 * on the application context before each test.
 */
package cn.vallania.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import cn.vallania.query.WineListViewItem;

@RunWith(RobolectricTestRunner.class)
public class HistoryDAOTest {
	private Context context;
	private HistoryDAO dao;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		dao = new HistoryDAO(context);
	}

	/**
	 * The name and picture depend on the id, so a row can be traced back to its product; the name
	 * "wine 5" is checked below.
	 */
	private static WineListViewItem wine(String id) {
		return new WineListViewItem(id, "wine " + id, "desc", 88, 99, "1", "2", "pic" + id, "3");
	}

	private List<HistoryItem> all() {
		return dao.findAll(new ArrayList<HistoryItem>());
	}

	@Test
	public void addInsertsOnceThenBumpsCountAndDate() throws Exception {
		dao.add(wine("5"));
		dao.add(wine("6"));
		List<HistoryItem> rows = all();
		assertEquals(2, rows.size());
		// Both rows were added within the same second, so their order is not fixed, and product
		// 5's row is picked by its id.
		HistoryItem five = rows.get(0).getItemId().equals("5") ? rows.get(0) : rows.get(1);
		assertEquals(1, five.getBuycount());
		String firstDate = five.getDate();

		// Dates are kept to the second, so a pause of 1.1 s guarantees that the bumped date
		// differs from the first.
		Thread.sleep(1100);
		dao.add(wine("5"));
		rows = all();
		assertEquals(2, rows.size());
		// The bumped row moves to the front, since findAll returns the newest first.
		assertEquals("5", rows.get(0).getItemId());
		assertEquals(2, rows.get(0).getBuycount());
		assertNotEquals(firstDate, rows.get(0).getDate());
		assertEquals("wine 5", rows.get(0).getItemName());
	}

	@Test
	public void findAllKeepsTheNewestFifty() {
		for (int i = 0; i < 55; i++) {
			dao.add(wine("w" + i));
		}
		// Fifty-five distinct products are added, and only fifty come back.
		assertEquals(50, all().size());
	}

	@Test
	public void deleteByIdsRemovesJustThoseProducts() {
		dao.add(wine("1"));
		dao.add(wine("2"));
		dao.add(wine("3"));
		// deleteByIds returns the number of rows it removed: the two ids given, leaving only
		// product 2.
		assertEquals(2, dao.deleteByIds(context, new String[] { "1", "3" }));
		List<HistoryItem> rows = all();
		assertEquals(1, rows.size());
		assertEquals("2", rows.get(0).getItemId());
	}
}
