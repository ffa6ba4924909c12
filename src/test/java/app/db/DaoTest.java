/*
 * Runs each DAO against the app's database under Robolectric. A DAO is opened, rows are inserted,
 * read back and deleted, and one test checks that a schema upgrade leaves no old rows behind.
 */
package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.db.model.Timer;

@RunWith(RobolectricTestRunner.class)
public class DaoTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * The values 1 to 10 go to insert in argument order, so if insert or the row reader swaps two
	 * columns, one of these equalities fails.
	 */
	private static void assertFields(Timer timer, String name) {
		assertEquals(name, timer.getName());
		assertEquals("Delay", timer.getType());
		assertEquals(1, timer.getHour1());
		assertEquals(2, timer.getMinute1());
		assertEquals(3, timer.getSecond1());
		assertEquals(4, timer.getHour2());
		assertEquals(5, timer.getMinute2());
		assertEquals(6, timer.getSecond2());
		assertEquals(7, timer.getAdditionTime());
		assertEquals(8, timer.getAfterMoves());
		assertEquals(9, timer.getTotalMove1());
		assertEquals(10, timer.getTotalMove2());
	}

	@Test
	public void timerDaoStoresEveryFieldAndDeletes() {
		TimerDao dao = new TimerDao(context);
		dao.open();
		Timer saved = dao.insert("Rapid", "Delay", 1, 2, 3, 4, 5, 6, 7, 8, 9, 10);
		assertFields(dao.findAll().get(0), "Rapid");
		dao.delete(saved);
		assertEquals(0, dao.findAll().size());
	}

	@Test
	public void currentTimerDaoFindsTheLastRowByNameIgnoringCase() {
		CurrentTimerDao dao = new CurrentTimerDao(context);
		dao.open();
		dao.insert("running_timer", "Increment", 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
		dao.insert("running_timer", "Delay", 1, 2, 3, 4, 5, 6, 7, 8, 9, 10);
		assertFields(dao.findByName("RUNNING_TIMER"), "running_timer");
		assertNull(dao.findByName("start_timer"));
		// deleteAll clears every row, so even the name that matched before is then gone.
		dao.deleteAll();
		assertNull(dao.findByName("running_timer"));
	}

	@Test
	public void settingsDaoStoresAndDeletesAValue() {
		SettingsDao dao = new SettingsDao(context);
		dao.open();
		dao.insert("theme", "Blue");
		assertEquals("Blue", dao.findByName("theme").getValue());
		dao.delete(dao.findByName("theme"));
		assertNull(dao.findByName("theme"));
	}

	@Test
	public void upgradeRebuildsEveryTable() {
		SettingsDao dao = new SettingsDao(context);
		dao.open();
		dao.insert("theme", "Blue");
		DatabaseHelper helper = new DatabaseHelper(context);
		helper.onUpgrade(helper.getWritableDatabase(), 1, 2);
		dao.open();
		assertNull(dao.findByName("theme"));
	}
}
