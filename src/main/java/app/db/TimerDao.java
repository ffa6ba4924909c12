/*
 * Manages the saved timers in the timer table, which uses the same thirteen-column layout as
 * current_timer. Callers call open() first, since it sets the database field every operation uses,
 * then insert, delete or list timers, and finally close(). cursorToTimer maps each row to a Timer
 * by column position, and insert reads the new row back so the returned object includes its
 * generated id.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import app.db.model.Timer;

import java.util.ArrayList;
import java.util.List;

public class TimerDao {

	// Database fields
	private SQLiteDatabase database;
	private DatabaseHelper helper;
	/**
	 * The index order here fixes the positions cursorToTimer reads; for example, position 9 is
	 * addtion_time, which becomes additionTime.
	 */
	private String[] columns = { "_id", "name", "type", "hour1", "minute1", 
			"second1", "hour2", "minute2", "second2", "addtion_time", "after_moves", 
			"total_move_1","total_move_2" };

	public TimerDao(Context context) {
		helper = new DatabaseHelper(context);
	}

	public void close() {
		helper.close();
	}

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

	public Timer insert(String name, String type, int hour1, int minute1, 
			int second1, int hour2, int minute2, int second2, int additionTime,
			int afterMoves, int totalMoves1, int totalMoves2) {
		ContentValues values = new ContentValues();
		values.put("name",name);
		values.put("type",type);
		values.put("hour1",hour1);
		values.put("minute1",minute1);
		values.put("second1",second1);
		values.put("hour2",hour2);
		values.put("minute2",minute2);
		values.put("second2",second2);
		values.put("addtion_time",additionTime);
		values.put("after_moves",afterMoves);
		values.put("total_move_1",totalMoves1);
		values.put("total_move_2",totalMoves2);
		// The returned row id feeds the lookup below, and that query reuses columns so the
		// positions cursorToTimer reads line up.
		long rowId = database.insert("timer", null,
				values);
		Cursor cursor = database.query("timer", columns,
				"_id = " + rowId, null, null, null, null);
		cursor.moveToFirst();
		Timer newTimer = cursorToTimer(cursor);
		cursor.close();
		return newTimer;
	}

	public void delete(Timer timer) {
		if(timer != null){
			long id = timer.getId();
			System.out.println("Comment deleted with id: " + id);
			database.delete("timer", "_id = " + id, null);
		}
	}

	/**
	 * Returns every row in cursor order as a new list, so an empty table gives an empty list and
	 * never null.
	 */
	public List<Timer> findAll() {
		List<Timer> timers = new ArrayList<Timer>();

		Cursor cursor = database.query("timer", columns, null, null, null,
				null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Timer timer = cursorToTimer(cursor);
			timers.add(timer);
			cursor.moveToNext();
		}
		// remember to close the cursor
		cursor.close();
		return timers;
	}

	public void open() throws SQLException {
		database = helper.getWritableDatabase();
	}
}
