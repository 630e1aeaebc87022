/*
 * Maps DebugReqInfo entities to the DEBUG_REQ_INFO table for greenDAO's AbstractDao. Properties
 * gives each field its ordinal, Java name, primary-key flag and column name. createTable,
 * bindValues, readKey and both readEntity methods must keep that same 0 to 11 order. Writes go
 * through bindValues into a prepared statement, and reads come back through readEntity at a cursor
 * offset. After an insert, the new row id is copied into the entity.
 */
package com.velralio.framework.net.debug;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "DEBUG_REQ_INFO".
*/
public class DebugReqInfoDao extends AbstractDao<DebugReqInfo, Long> {

    public static final String TABLENAME = "DEBUG_REQ_INFO";

    /**
     * Properties of entity DebugReqInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key, stored in the Android-conventional _id column. Each
         * ordinal must match the column's position in createTable and its cursor offset in
         * readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Protocol = new Property(1, String.class, "protocol", false, "PROTOCOL");
        public final static Property Host = new Property(2, String.class, "host", false, "HOST");
        public final static Property Serverurl = new Property(3, String.class, "serverurl", false, "SERVERURL");
        public final static Property Method = new Property(4, String.class, "method", false, "METHOD");
        public final static Property Params = new Property(5, String.class, "params", false, "PARAMS");
        public final static Property Headers = new Property(6, String.class, "headers", false, "HEADERS");
        /**
         * DebugReqManager orders by this column both to trim old records and to list them.
         */
        public final static Property TimeStamp = new Property(7, Long.class, "timeStamp", false, "TIME_STAMP");
        public final static Property TakeTime = new Property(8, Long.class, "takeTime", false, "TAKE_TIME");
        public final static Property State = new Property(9, String.class, "state", false, "STATE");
        public final static Property Response = new Property(10, String.class, "response", false, "RESPONSE");
        public final static Property ErrorMsg = new Property(11, String.class, "errorMsg", false, "ERROR_MSG");
    }


    public DebugReqInfoDao(DaoConfig config) {
        super(config);
    }
    
    public DebugReqInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // When ifNotExists is true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does not throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Declaring _id as INTEGER PRIMARY KEY makes it SQLite's rowid alias. An insert with no
        // bound id therefore receives the next rowid, which updateKeyAfterInsert then stores on
        // the entity.
        db.execSQL("CREATE TABLE " + constraint + "\"DEBUG_REQ_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"PROTOCOL\" TEXT," + // 1: protocol
                "\"HOST\" TEXT," + // 2: host
                "\"SERVERURL\" TEXT," + // 3: serverurl
                "\"METHOD\" TEXT," + // 4: method
                "\"PARAMS\" TEXT," + // 5: params
                "\"HEADERS\" TEXT," + // 6: headers
                "\"TIME_STAMP\" INTEGER," + // 7: timeStamp
                "\"TAKE_TIME\" INTEGER," + // 8: takeTime
                "\"STATE\" TEXT," + // 9: state
                "\"RESPONSE\" TEXT," + // 10: response
                "\"ERROR_MSG\" TEXT);"); // 11: errorMsg
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // If ifExists is false and the table is missing, execSQL throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEBUG_REQ_INFO\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DebugReqInfo entity) {
        // Null fields are skipped rather than bound. Clearing first means that, when the statement
        // is reused, a field that is now null cannot keep the value bound for the previous entity.
        stmt.clearBindings();
 
        // SQLite bind indexes start at 1, so property ordinal n binds at index n+1; for example,
        // host has ordinal 2 and binds at 3. A null id stays unbound, which lets SQLite assign the
        // key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String protocol = entity.getProtocol();
        if (protocol != null) {
            stmt.bindString(2, protocol);
        }
 
        String host = entity.getHost();
        if (host != null) {
            stmt.bindString(3, host);
        }
 
        String serverurl = entity.getServerurl();
        if (serverurl != null) {
            stmt.bindString(4, serverurl);
        }
 
        String method = entity.getMethod();
        if (method != null) {
            stmt.bindString(5, method);
        }
 
        String params = entity.getParams();
        if (params != null) {
            stmt.bindString(6, params);
        }
 
        String headers = entity.getHeaders();
        if (headers != null) {
            stmt.bindString(7, headers);
        }
 
        // The null check must come before unboxing, because bindLong takes a primitive long and a
        // null Long would throw.
        Long timeStamp = entity.getTimeStamp();
        if (timeStamp != null) {
            stmt.bindLong(8, timeStamp);
        }
 
        Long takeTime = entity.getTakeTime();
        if (takeTime != null) {
            stmt.bindLong(9, takeTime);
        }
 
        String state = entity.getState();
        if (state != null) {
            stmt.bindString(10, state);
        }
 
        String response = entity.getResponse();
        if (response != null) {
            stmt.bindString(11, response);
        }
 
        String errorMsg = entity.getErrorMsg();
        if (errorMsg != null) {
            stmt.bindString(12, errorMsg);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in the first column of this entity's slice of the row. A NULL column gives
        // null rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DebugReqInfo readEntity(Cursor cursor, int offset) {
        // offset is the position in the cursor row where this entity's columns begin, so the
        // reader also works when other columns come before them. Each field is read at offset plus
        // its ordinal; for example, offset 3 reads timeStamp from column 10. isNull is checked
        // first because getLong and getString would not yield null for a NULL column in every
        // case.
        DebugReqInfo entity = new DebugReqInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // protocol
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // host
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // serverurl
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // method
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // params
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // headers
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // timeStamp
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // takeTime
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // state
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // response
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // errorMsg
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DebugReqInfo entity, int offset) {
        // Refills an existing entity in place, using the same column order as the constructing
        // reader. Every field is overwritten, including with null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProtocol(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setHost(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setServerurl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMethod(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setParams(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setHeaders(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTimeStamp(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setTakeTime(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setState(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setResponse(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setErrorMsg(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DebugReqInfo entity, long rowId) {
        // Receives SQLite's new row id after an insert. Storing it on the entity gives the entity
        // its key, so a later delete or update can find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DebugReqInfo entity) {
        // Returns null both for a null entity and for an entity whose id is unset.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
