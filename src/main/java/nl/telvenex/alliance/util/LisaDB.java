/*
 * Stores filter rows in one SQLite table and reads them back as RobFilter objects; each row has a
 * text id, a title and an integer status. An inner SQLiteOpenHelper creates the table when the
 * database file is first made. Every public method reopens the shared mDb connection if it is null
 * or closed, does one operation and closes it in finally, so no connection stays open between
 * calls. getRobCount and getStreamIds both work from the full list built by getRobFilters.
 */
package nl.telvenex.alliance.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import nl.telvenex.alliance.beens.more.RobFilter;

public class LisaDB {

	private static final String TAG = "LisaDB";

	private static final String ROB_TABLE_NAME 		= 	"rob_filter";
	static final String ROB_ID_COL 		= 	"rob_id";
	static final String ROB_TITLE_COL 		= 	"title";
	static final String ROB_STATUS_COL 			= 	"rob_status";

	private static final String DATABASE_NAME = "lisadb.db";
	private static final int DATABASE_VERSION = 1;
	
	private static final String[] ROB_COLUMNS = { ROB_ID_COL, ROB_TITLE_COL, ROB_STATUS_COL };


	private SQLiteDatabase mDb;
	private DatabaseHelper mDatabaseHelper;

	/**
	 * The id is the primary key, so SQLite rejects a second row with the same id.
	 */
	private static final String CREATE_ROB_TABLE = "CREATE TABLE "
			+ ROB_TABLE_NAME + "(" + ROB_ID_COL + " TEXT PRIMARY KEY "
			+ ", " + ROB_TITLE_COL + " TEXT" + ", " + ROB_STATUS_COL
			+ "  INTEGER" + ")";
	
	/**
	 * Opens the database at once. If that fails the error is only logged and mDb stays null, and
	 * each later method tries to open the database again.
	 */
	public LisaDB(Context mycontext) {
		mDatabaseHelper = new DatabaseHelper(mycontext);
		try {
			mDb = mDatabaseHelper.getWritableDatabase();
		} catch (SQLiteException e) {
			Log.i(TAG,"Constructor : " + e);
		}
	}

	public void close() {
		mDatabaseHelper.close();
	}

	private class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
            createRobFilterTable(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion,
				int newVersion) {
			if (newVersion != DATABASE_VERSION) {
				Log.w("Database Version Changed", "Database upgrade from old: "
						+ oldVersion + " to: " + newVersion);
				// Dropping the table discards every stored row before it is recreated empty.
				db.execSQL("DROP TABLE IF EXISTS " + ROB_TABLE_NAME);
				createRobFilterTable(db);
			}
		}

		private void createRobFilterTable(SQLiteDatabase db) {
			db.execSQL(CREATE_ROB_TABLE);
		}
		
	}

	public void insertRobFilter(RobFilter robFilter) {
		try {
			if (mDb == null || !mDb.isOpen()) {
				mDb = mDatabaseHelper.getWritableDatabase();
			}
			ContentValues values = new ContentValues();
			values.put(ROB_ID_COL, robFilter.getId());
			values.put(ROB_TITLE_COL, robFilter.getTitle());
			values.put(ROB_STATUS_COL, robFilter.getStatus());
			// SQLiteDatabase.insert reports a failed insert, such as a duplicate id, by returning
			// -1 rather than throwing, so such a row is not written and nothing reaches the catch
			// block.
			mDb.insert(ROB_TABLE_NAME, null, values);
		} catch (SQLiteException e) {
			Log.i(TAG,"insertChoice : " + e);
		} finally {
			if (mDb != null && mDb.isOpen()) {
				mDb.close();
			}
		}
	}
	
	public int getRobCount(){
		return getRobFilters().size();
	}
	
	/**
	 * Joins the ids of rows whose status is 1, each followed by a comma. Rows a(1), b(0), c(1)
	 * give "a,c,", and with no matching rows the result is "".
	 */
	public String getStreamIds(){
		String streamIds = "";
		List<RobFilter> robs= getRobFilters();
		for(RobFilter rob : robs){
			if(rob.getStatus()==1){
				streamIds = streamIds + rob.getId()+",";
			}
		}
		return streamIds;
	}
	
	/**
	 * Changes only the status column of the row whose id matches. The title stays as stored, and
	 * nothing is written if no row has that id.
	 */
	public void updateTest(RobFilter robFilter) {
		try {
			if (mDb == null || !mDb.isOpen()) {
				mDb = mDatabaseHelper.getWritableDatabase();
			}
			ContentValues values = new ContentValues();
			values.put( ROB_STATUS_COL, robFilter.getStatus());
			mDb.update(ROB_TABLE_NAME, values, ROB_ID_COL + "=?", new String[] { String.valueOf(robFilter.getId()) });
		} catch (SQLiteException e) {
			Log.i(TAG,"updateTest : " + e);
		} finally {
			if (mDb != null && mDb.isOpen()) {
				mDb.close();
			}
		}
	}
	
	/**
	 * On any exception the rows read so far are returned, so an error yields a partial or empty
	 * list rather than null.
	 */
	public List<RobFilter> getRobFilters() {
		Cursor curser = null;
		List<RobFilter> listdata = new ArrayList<RobFilter>();
		try {
			curser = queryallRobFilters();
			int robIDCol = curser.getColumnIndexOrThrow(ROB_ID_COL);
			int robTitleCol = curser.getColumnIndexOrThrow(ROB_TITLE_COL);
			int robStatusCol = curser.getColumnIndexOrThrow(ROB_STATUS_COL);
			while (curser.moveToNext()) {
				RobFilter ut = new RobFilter();
				ut.setId(curser.getString(robIDCol));
				ut.setTitle(curser.getString(robTitleCol));
				ut.setStatus(curser.getInt(robStatusCol));
				listdata.add(ut);
			}
		} catch (Exception e) {
			Log.i(TAG,"getChoice : "+ e);
		} finally {
			// Closes the cursor before the connection it was read from.
			if (mDb != null && mDb.isOpen()) {
				if (curser != null) {
					curser.close();
				}
				if (mDb != null) {
					mDb.close();
				}
			}
		}
		return listdata;
	}
	
	/**
	 * Returns an open cursor over every row, with no filter or order. The caller must close it;
	 * getRobFilters does so and then closes the connection too.
	 */
	public Cursor queryallRobFilters() {
		if (mDb == null || !mDb.isOpen()) {
			mDb = mDatabaseHelper.getWritableDatabase();
		}
		return mDb.query(ROB_TABLE_NAME, ROB_COLUMNS, null, null, null, null, null);
	}

}
