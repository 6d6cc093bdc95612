package com.nortarex.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local database: table TB_TW_KD_AREA(CODE, ADDRESS), the broadband service addresses
 * with their codes, filled from R.array.TBL_TW_KD_AREA on the first start (WelcomeActivity).
 * One shared instance; open() before use, close() after; open() works again after close().
 */
public class MyDbHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "nortarex.db";
	/**
	 * onUpgrade does nothing, so raising this number leaves the existing table and its rows
	 * unchanged.
	 */
	private static final int DB_VERSION = 1;

	private static MyDbHelper instance;
	private final Context context;
	private SQLiteDatabase mDb;

	private MyDbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.context = context;
	}

	/** The instance of the running application (a new application gets its own). */
	public static synchronized MyDbHelper getInstance(Context context) {
		// Context is compared by identity: a call with another Context object creates a new helper
		// whose mDb is null until open().
		if (instance == null || instance.context != context) {
			instance = new MyDbHelper(context);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// There is no key or uniqueness, so inserting the same CODE twice stores two rows.
		db.execSQL("CREATE TABLE TB_TW_KD_AREA (CODE TEXT, ADDRESS TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public MyDbHelper open() {
		// First use creates the file and runs onCreate; until open() is called mDb is null and
		// every query below throws NullPointerException.
		mDb = getWritableDatabase();
		return this;
	}

	public SQLiteDatabase getmDb() {
		return mDb;
	}

	public Cursor select(String table, String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy) {
		return mDb.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
	}

	/** Inserts one row: columns[i] gets values[i]. */
	public long insert(String table, String[] columns, String[] values) {
		ContentValues cv = new ContentValues();
		// values must have at least columns.length entries; fewer throws
		// ArrayIndexOutOfBoundsException, and extra ones are ignored.
		for (int i = 0; i < columns.length; i++) {
			cv.put(columns[i], values[i]);
		}
		// The new row id, or -1 when the insert fails.
		return mDb.insert(table, null, cv);
	}

	public Cursor rawQuery(String sql, String[] selectionArgs) {
		return mDb.rawQuery(sql, selectionArgs);
	}
}
