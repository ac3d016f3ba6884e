/*
 * Tests ShoppingCarDAO on its own with the Robolectric application context: add either inserts a
 * product or adds to the count of the row with its id, findAll lists newest first and at most
 * thirty rows, update and updateChecks rewrite counts and check flags, and deleteSome removes rows
 * by a raw where clause.
 */
package cn.vallania.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.vallania.query.WineListViewItem;

@RunWith(RobolectricTestRunner.class)
public class ShoppingCarDAOTest {
	private ShoppingCarDAO dao;

	@Before
	public void setUp() {
		dao = new ShoppingCarDAO(RuntimeEnvironment.getApplication());
	}

	private static WineListViewItem wine(String id, String count) {
		// Only the id and the count vary; the name is "wine " plus the id, which is what the first
		// test checks.
		WineListViewItem item = new WineListViewItem(id, "wine " + id, "desc", 120.5, 150, "1", "2", "pic" + id, "3");
		item.setBuyCount(count);
		return item;
	}

	private List<ShoppingCarItem> all() {
		return dao.findAll(new ArrayList<ShoppingCarItem>());
	}

	@Test
	public void addInsertsThenAddsToTheCountOfAProductAlreadyThere() {
		dao.add(wine("7", "2"));
		List<ShoppingCarItem> rows = all();
		assertEquals(1, rows.size());
		assertEquals("wine 7", rows.get(0).getItemName());
		assertEquals(2, rows.get(0).getBuycount());
		assertTrue(rows.get(0).isIschecked());

		// Same id: the counts add, 2 + 3 = 5, and no second row is made.
		dao.add(wine("7", "3"));
		rows = all();
		assertEquals(1, rows.size());
		assertEquals(5, rows.get(0).getBuycount());

		// the cart row form adds exactly one unit
		dao.add(rows.get(0));
		assertEquals(6, all().get(0).getBuycount());
	}

	@Test
	public void findAllListsNewestFirstAndAtMostThirty() throws Exception {
		dao.add(wine("old", "1"));
		// More than a second apart, so the two rows get different add times and a fixed order.
		Thread.sleep(1100);
		dao.add(wine("new", "1"));
		List<ShoppingCarItem> rows = all();
		assertEquals("new", rows.get(0).getItemId());
		assertEquals("old", rows.get(1).getItemId());

		// 37 rows are stored by the end, yet findAll returns 30.
		for (int i = 0; i < 35; i++) {
			dao.add(wine("n" + i, "1"));
		}
		assertEquals(30, all().size());
	}

	@Test
	public void updateOverwritesCountAndCheckAndUpdateChecksSetsEveryRow() {
		dao.add(wine("1", "1"));
		dao.add(wine("2", "1"));
		ShoppingCarItem row = all().get(0);
		row.setBuycount(9);
		row.setIschecked(false);
		// update writes the row's count and check flag by product id; the other row keeps its
		// default checked state.
		dao.update(row);
		for (ShoppingCarItem item : all()) {
			if (item.getItemId().equals(row.getItemId())) {
				assertEquals(9, item.getBuycount());
				assertFalse(item.isIschecked());
			} else {
				assertTrue(item.isIschecked());
			}
		}

		// "0" clears the check of every row and "1" sets it.
		dao.updateChecks("0");
		for (ShoppingCarItem item : all()) {
			assertFalse(item.isIschecked());
		}
		dao.updateChecks("1");
		for (ShoppingCarItem item : all()) {
			assertTrue(item.isIschecked());
		}
	}

	@Test
	public void deleteSomeRemovesTheRowsItsClauseNames() {
		dao.add(wine("1", "1"));
		dao.add(wine("2", "1"));
		dao.add(wine("3", "1"));
		// The argument is SQL after WHERE, and the return is the number of deleted rows, here 2.
		assertEquals(2, dao.deleteSome("itemId in ('1','3')"));
		List<ShoppingCarItem> rows = all();
		assertEquals(1, rows.size());
		assertEquals("2", rows.get(0).getItemId());
		assertEquals(1, dao.getNewsCount());
		// A null clause removes every row, so the count drops from 1 to 0.
		dao.deleteSome(null);
		assertEquals(0, dao.getNewsCount());
	}
}
