/*
 * Stores and reads rows of the current_timer table, turning each row into a Timer through the
 * shared column list. open() must run before any insert, delete or query, because it sets the
 * database field those methods use, and close() closes the helper's connection. insert reads the
 * new row back so the caller gets the stored id, and findByName walks a cursor over the whole
 * table in memory.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import app.db.model.Timer;

/**
 * Data Access Object for current_timer table
 *
 */
public class CurrentTimerDao {
	// Database fields
	private SQLiteDatabase database;
	private DatabaseHelper helper;
	/**
	 * Order matters here: cursorToTimer reads by position, so index 0 is _id and index 12 is
	 * total_move_2, and reordering this array alone would swap fields.
	 */
	private String[] columns = { "_id", "name", "type", "hour1", "minute1", 
			"second1", "hour2", "minute2", "second2", "addtion_time", "after_moves", 
			"total_move_1","total_move_2" };

	/**
	 * Create a data access object
	 * @param context
	 */
	public CurrentTimerDao(Context context) {
		helper = new DatabaseHelper(context);
	}

	/**
	 * Reads only the cursor's current row, so the caller must already have moved the cursor onto a
	 * row.
	 */
	private Timer cursorToTimer(Cursor cursor) {
		Timer timer = new Timer();
		timer.setId(cursor.getLong(0));
		timer.setName(cursor.getString(1));
		timer.setType(cursor.getString(2));
		timer.setHour1(cursor.getInt(3));
		timer.setMinute1(cursor.getInt(4));
		timer.setSecond1(cursor.getInt(5));
		timer.setHour2(cursor.getInt(6));
		timer.setMinute2(cursor.getInt(7));
		timer.setSecond2(cursor.getInt(8));
		timer.setAdditionTime(cursor.getInt(9));
		timer.setAfterMoves(cursor.getInt(10));
		timer.setTotalMove1(cursor.getInt(11));
		timer.setTotalMove2(cursor.getInt(12));
		return timer;
	}

	public void close() {
		helper.close();
	}

	public Timer insert(String name, String type, int hour1, int minute1, 
			int second1, int hour2, int minute2, int second2, int additionTime, 
			int afterMoves, int totalMoves1,int totalMoves2) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("type", type);
		values.put("hour1", hour1);
		values.put("minute1", minute1);
		values.put("second1", second1);
		values.put("hour2", hour2);
		values.put("minute2", minute2);
		values.put("second2", second2);
		values.put("addtion_time", additionTime);
		values.put("after_moves", afterMoves);
		values.put("total_move_1", totalMoves1);
		values.put("total_move_2", totalMoves2);
		// The row id returned here drives the query below, which fetches that single row so the
		// returned Timer carries the id given by the autoincrement key.
		long rowId = database.insert("current_timer", null, values);
		Cursor cursor = database.query("current_timer", columns,
				"_id = " + rowId, null, null, null, null);
		cursor.moveToFirst();
		Timer newTimer = cursorToTimer(cursor);
		cursor.close();
		return newTimer;
	}

	public void delete(Timer timer) {
		if (timer != null) {
			long id = timer.getId();
			System.out.println("Comment deleted with id: " + id);
			database.delete("current_timer", "_id = " + id, null);
		}
	}
	
	public void deleteAll() {
		database.delete("current_timer", null, null);
	}

	/**
	 * Compares every row's name ignoring case; when several rows match, the last one read wins,
	 * and an empty table or a null name gives null.
	 */
	public Timer findByName(String name) {
		Timer timerToReturn = null;

		Cursor cursor = database.query("current_timer", columns, null, null, null,
				null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Timer tempTimer = cursorToTimer(cursor);
			if(tempTimer.getName().equalsIgnoreCase(name)){
				timerToReturn = tempTimer;
			}
			cursor.moveToNext();
		}
		// remember to close the cursor
		cursor.close();
		return timerToReturn;
	}

	public void open() throws SQLException {
		database = helper.getWritableDatabase();
	}

}
