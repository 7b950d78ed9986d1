/*
 * Stores and loads SportProjectDO rows in the six-column SPORT_PROJECT table through greenDAO's
 * AbstractDao hooks. It has its own create and drop helpers that take a table name, and the public
 * two-argument versions call them with TABLENAME. Properties, the CREATE TABLE column list,
 * bindValues (ordinal plus one) and readEntity (offset plus ordinal) share one order, 0 for _id to
 * 5 for CREATE_TIME. Every column except the _id key is nullable.
 */
package com.synenex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table SPORT_PROJECT: the project list cache of SportManager.loadSportProjectList.
 */
public class SportProjectDao extends AbstractDao<SportProjectDO, Long> {

    public static final String TABLENAME = "SPORT_PROJECT";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Itemid = new Property(1, String.class, "itemid", false, "ITEMID");
        public final static Property Status = new Property(2, String.class, "status", false, "STATUS");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        // The column is not called WHERE, a SQL keyword.
        public final static Property Where = new Property(4, String.class, "where", false, "MEMBER_WHERE");
        /**
         * Ordinal 5 matches CREATE_TIME as the last column in createTable, bind parameter 6 and
         * cursor column offset + 5.
         */
        public final static Property CreateTime = new Property(5, Long.class, "createTime", false, "CREATE_TIME");
    }

    public SportProjectDao(DaoConfig config) {
        super(config);
    }

    public SportProjectDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Resolves to the three-argument helper below, giving CREATE TABLE 'SPORT_PROJECT', or CREATE
     * TABLE IF NOT EXISTS 'SPORT_PROJECT' when ifNotExists is true.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        createTable(db, ifNotExists, TABLENAME);
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        dropTable(db, ifExists, TABLENAME);
    }

    /**
     * The name goes between quotes unchanged, so it has to be a plain table name.
     */
    protected static void createTable(SQLiteDatabase db, boolean ifNotExists, String tableName) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'" + tableName + "' (" //
                + "'_id' INTEGER PRIMARY KEY ," // 0: id
                + "'ITEMID' TEXT," // 1: itemid
                + "'STATUS' TEXT," // 2: status
                + "'NAME' TEXT," // 3: name
                + "'MEMBER_WHERE' TEXT," // 4: where
                + "'CREATE_TIME' INTEGER);"); // 5: createTime
    }

    /**
     * Drops the named table and its cached projects; with ifExists true a missing table is not an
     * error.
     */
    protected static void dropTable(SQLiteDatabase db, boolean ifExists, String tableName) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + tableName + "'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, SportProjectDO entity) {
        // Clearing first keeps a null field from inheriting a value bound for an earlier entity.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String itemid = entity.getItemid();
        if (itemid != null) {
            stmt.bindString(2, itemid);
        }
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(3, status);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
        String where = entity.getWhere();
        // where goes to parameter 5, the MEMBER_WHERE column; a null where is stored as NULL.
        if (where != null) {
            stmt.bindString(5, where);
        }
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(6, createTime);
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected SportProjectDO readEntity(Cursor cursor, int offset) {
        SportProjectDO entity = new SportProjectDO();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, SportProjectDO entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setItemid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStatus(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setWhere(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCreateTime(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
    }

    /**
     * Writes the rowid SQLite assigned into the entity, so getKey returns it afterwards.
     */
    @Override
    protected Long updateKeyAfterInsert(SportProjectDO entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(SportProjectDO entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
