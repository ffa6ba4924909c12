/*
 * Stores and looks up name and value pairs in the settings table. open() must be called first,
 * because it sets the database field the other methods use, and close() closes the helper. insert
 * writes a row and reads it back so the result carries its assigned id, while findByName scans the
 * whole table for a name that matches ignoring case.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import app.db.model.Setting;

/**
 * Data Access Object for settings
 *
 */
public class SettingsDao {
	// Database fields
	private SQLiteDatabase database;
	private DatabaseHelper helper;
	private String[] columns = { "_id", "name", "value"};

	/**
	 * Create a data access object
	 * @param context
	 */
	public SettingsDao(Context context) {
		helper = new DatabaseHelper(context);
	}

	/**
	 * Positions 0 to 2 follow the columns array order of _id, name and value.
	 */
	private Setting cursorToSetting(Cursor cursor) {
		Setting setting = new Setting();
		setting.setId(cursor.getLong(0));
		setting.setName(cursor.getString(1));
		setting.setValue(cursor.getString(2));
		return setting;
	}

	public void close() {
		helper.close();
	}

	public Setting insert(String name, String value) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("value", value);
		long rowId = database.insert("settings", null, values);
		Cursor cursor = database.query("settings", columns,
				"_id = " + rowId, null, null, null, null);
		cursor.moveToFirst();
		Setting newSetting = cursorToSetting(cursor);
		cursor.close();
		return newSetting;
	}

	public void delete(Setting setting) {
		if (setting != null) {
			long id = setting.getId();
			System.out.println("Comment deleted with id: " + id);
			database.delete("settings", "_id = " + id, null);
		}
	}

	/**
	 * If names repeat, the last matching row read is returned, and no match, an empty table or a
	 * null name return null.
	 */
	public Setting findByName(String name) {
		Setting settingToReturn = null;

		Cursor cursor = database.query("settings", columns, null, null, null,
				null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Setting tempSetting = cursorToSetting(cursor);
			if(tempSetting.getName().equalsIgnoreCase(name)){
				settingToReturn = tempSetting;
			}
			cursor.moveToNext();
		}
		// remember to close the cursor
		cursor.close();
		return settingToReturn;
	}

	public void open() throws SQLException {
		database = helper.getWritableDatabase();
	}

}
