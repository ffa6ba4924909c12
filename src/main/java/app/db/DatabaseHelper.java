/*
 * Creates and upgrades the chesstimer SQLite database that the DAO classes open through
 * getWritableDatabase. onCreate builds three tables: timer and current_timer share one
 * thirteen-column schema, so the same column list and row mapping serve both, and settings holds
 * name and value text pairs.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {

	private final static String DATABASE_NAME = "chesstimer.db";
	/**
	 * Raising this number makes the platform call onUpgrade on devices that hold an older file,
	 * and here that drops and recreates every table, losing all stored rows.
	 */
	private final static int DATABASE_VERSION = 1;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table timer(_id integer primary key autoincrement, "
				+ "name text not null, type text not null, hour1 integer not null, minute1 integer not null,"
				+ " second1 integer not null, hour2 integer not null, minute2 integer not null, second2 integer not null,"
				+ " addtion_time integer not null, after_moves integer not null, total_move_1 integer not null, total_move_2 integer not null); ");
		
		db.execSQL("create table current_timer(_id integer primary key autoincrement, "
				+ "name text not null, type text not null, hour1 integer not null, minute1 integer not null,"
				+ " second1 integer not null, hour2 integer not null, minute2 integer not null, second2 integer not null,"
				+ " addtion_time integer not null, after_moves integer not null, total_move_1 integer not null, total_move_2 integer not null); ");

		db.execSQL("create table settings(_id integer primary key autoincrement, "
				+ "name text not null, value text not null); ");
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(DatabaseHelper.class.getName(), "Upgrading database from version " + oldVersion + " to "
				+ newVersion + ", which will destroy all old data");
		// Every table is dropped, so onCreate can create all three again.
		db.execSQL("DROP TABLE IF EXISTS timer");
		db.execSQL("DROP TABLE IF EXISTS current_timer");
		db.execSQL("DROP TABLE IF EXISTS settings");
		onCreate(db);
	}
}
