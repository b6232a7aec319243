/*
 * Hands out one shared read-write connection to the downloaded game database. It opens the file on
 * first use and again after finalize has closed it, and readable and writable callers get the same
 * object.
 */
package garberex.dragonnest.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import garberex.dragonnest.constants.DNConstants;

/*****************************************************************
 * Summary    : 내려받은 게임 DB (DNConstants.DB_GAME_PATH) 연결
 ******************************************************************/
public class DBGameHelper {
	private static DBGameHelper sInstance = null;
	private SQLiteDatabase mDatabase = null;

	public static synchronized DBGameHelper getInstance(Context context) {
		if (sInstance == null) sInstance = new DBGameHelper();
		return sInstance;
	}

	public synchronized SQLiteDatabase getWritableDatabase() {
		if (mDatabase == null || !mDatabase.isOpen()) {
			// Without the create flag this open fails, rather than making an empty file, when the
			// game database is absent.
			mDatabase = SQLiteDatabase.openDatabase(DNConstants.DB_GAME_PATH, null, SQLiteDatabase.OPEN_READWRITE);
		}
		return mDatabase;
	}

	public SQLiteDatabase getReadableDatabase() {
		return getWritableDatabase();
	}

	// 파일을 바꾸거나 지우기 전에 연결을 닫는다.
	@Override
	public synchronized void finalize() {
		if (mDatabase != null) mDatabase.close();
		mDatabase = null;
	}
}
