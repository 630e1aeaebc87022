/*
 * Lazily builds one process-wide greenDAO stack for the debug request log. It opens the database
 * file, wraps it in a DaoMaster, starts a session and takes that session's DebugReqInfoDao.
 * getInstance uses double-checked locking. Only the first caller's context opens the database, and
 * later contexts are ignored.
 */
package com.velralio.framework.net.debug;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 网络请求调试DaoHelper
 */
public class DebugReqDaoHelper {
	public static final String TAG = "ApmDaoHelper";
	private static DebugReqDaoHelper mDebugReqDaoHelper;

	private DaoMaster.DevOpenHelper mOpenHelper;
	private SQLiteDatabase mDb;
	private DaoMaster mDaoMaster;
	private DaoSession mDaoSession;
	private DebugReqInfoDao mDebugReqInfoDao;

	public static DebugReqDaoHelper getInstance(Context context) {
		if (mDebugReqDaoHelper == null) {
			synchronized (DebugReqDaoHelper.class) {
				if (mDebugReqDaoHelper == null) {
					mDebugReqDaoHelper = new DebugReqDaoHelper(context);
				}
			}
		}
		return mDebugReqDaoHelper;
	}

	private DebugReqDaoHelper(Context context) {
		// The database is opened writable inside the constructor, so the first getInstance call
		// does disk I/O on the calling thread.
		mOpenHelper = new DaoMaster.DevOpenHelper(context, "elong_debug_req.db", null);
		mDb = mOpenHelper.getWritableDatabase();
		mDaoMaster = new DaoMaster(mDb);
		mDaoSession = mDaoMaster.newSession();
		mDebugReqInfoDao = mDaoSession.getDebugReqInfoDao();
	}

	public DaoMaster.DevOpenHelper getOpenHelper() {
		return mOpenHelper;
	}

	public DebugReqInfoDao getDebugReqInfoDao() {
		return mDebugReqInfoDao;
	}
}
