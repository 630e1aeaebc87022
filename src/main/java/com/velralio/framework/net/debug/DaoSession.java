/*
 * Builds the greenDAO session that owns the single DebugReqInfoDao. The DAO is configured from the
 * DaoMaster's config map with the identity scope the caller chose.
 */
package com.velralio.framework.net.debug;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * greenDAO session holding the DebugReqInfo DAO.
 */
public class DaoSession extends AbstractDaoSession {

    private final DebugReqInfoDao debugReqInfoDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // Cloning lets this session set its own identity scope without altering the shared map
        // entry that every new session copies.
        DaoConfig config = daoConfigMap.get(DebugReqInfoDao.class).clone();
        config.initIdentityScope(type);
        debugReqInfoDao = new DebugReqInfoDao(config, this);
        // Registering maps the DebugReqInfo class to this DAO for the session's generic entity
        // calls.
        registerDao(DebugReqInfo.class, debugReqInfoDao);
    }

    public DebugReqInfoDao getDebugReqInfoDao() {
        return debugReqInfoDao;
    }
}
