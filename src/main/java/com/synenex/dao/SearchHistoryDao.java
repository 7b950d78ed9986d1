/*
 * Holds the row mapping shared by tables laid out as _id, NAME, COUNT, so each such table needs
 * only a small subclass. A subclass passes its table name to the static create and drop helpers
 * and supplies newEntity, through which readEntity builds rows of the concrete type. Binding, key
 * handling and the in-place readEntity are common. The column order is fixed here as 0 id, 1 name,
 * 2 count, and every subclass's Properties must use those ordinals.
 */
package com.synenex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Shared row mapping of the search history tables (_id, NAME, COUNT). Each subclass keeps its own
 * TABLENAME and Properties, because greenDAO only accepts a DAO's own Property objects in queries.
 */
public abstract class SearchHistoryDao<T extends SearchKeyDO> extends AbstractDao<T, Long> {

    public SearchHistoryDao(DaoConfig config) {
        super(config);
    }

    public SearchHistoryDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * For tableName SEARCH_KEY with ifNotExists true this runs CREATE TABLE IF NOT EXISTS
     * 'SEARCH_KEY' (...). The name goes between quotes unchanged, so it has to be a plain table
     * name.
     */
    protected static void createTable(SQLiteDatabase db, boolean ifNotExists, String tableName) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'" + tableName + "' (" //
                + "'_id' INTEGER PRIMARY KEY ," // 0: id
                + "'NAME' TEXT," // 1: name
                + "'COUNT' INTEGER NOT NULL );"); // 2: count
    }

    protected static void dropTable(SQLiteDatabase db, boolean ifExists, String tableName) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + tableName + "'");
    }

    /** Makes an entity of the subclass's type. */
    protected abstract T newEntity(Long id, String name, int count);

    @Override
    protected void bindValues(SQLiteStatement stmt, T entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        // Always bound, since getCount returns an int and COUNT is NOT NULL.
        stmt.bindLong(3, entity.getCount());
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * The entity type cannot be constructed here, so the three values are read first and handed to
     * the subclass's newEntity in the order id, name, count.
     */
    @Override
    protected T readEntity(Cursor cursor, int offset) {
        return newEntity(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.getInt(offset + 2));
    }

    @Override
    protected void readEntity(Cursor cursor, T entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCount(cursor.getInt(offset + 2));
    }

    @Override
    protected Long updateKeyAfterInsert(T entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(T entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
