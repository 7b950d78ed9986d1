/*
 * Stores and loads SportMerchantDetailDO rows in the three-column SPORT_MERCHANT_DETAIL table
 * through greenDAO's AbstractDao hooks. Because _id is the INTEGER PRIMARY KEY and so the SQLite
 * rowid, an entity inserted with its id set is stored under that id, while one with a null id gets
 * a new rowid written back by updateKeyAfterInsert. Properties, createTable, bindValues (ordinal
 * plus one) and readEntity (offset plus ordinal) share the order 0 id, 1 JSON_DATA, 2 CREATE_TIME.
 */
package com.synenex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table SPORT_MERCHANT_DETAIL: the detail JSON of a venue, keyed by the venue id.
 */
public class SportMerchantDetailDao extends AbstractDao<SportMerchantDetailDO, Long> {

    public static final String TABLENAME = "SPORT_MERCHANT_DETAIL";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property JsonData = new Property(1, String.class, "jsonData", false, "JSON_DATA");
        public final static Property CreateTime = new Property(2, long.class, "createTime", false, "CREATE_TIME");
    }

    public SportMerchantDetailDao(DaoConfig config) {
        super(config);
    }

    public SportMerchantDetailDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * JSON_DATA may be NULL; CREATE_TIME is NOT NULL to match the primitive long field.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'SPORT_MERCHANT_DETAIL' (" //
                + "'_id' INTEGER PRIMARY KEY ," // 0: id
                + "'JSON_DATA' TEXT," // 1: jsonData
                + "'CREATE_TIME' INTEGER NOT NULL );"); // 2: createTime
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SPORT_MERCHANT_DETAIL'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, SportMerchantDetailDO entity) {
        // Clears values bound for an earlier entity, so a null jsonData is stored as NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String jsonData = entity.getJsonData();
        if (jsonData != null) {
            stmt.bindString(2, jsonData);
        }
        stmt.bindLong(3, entity.getCreateTime());
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected SportMerchantDetailDO readEntity(Cursor cursor, int offset) {
        // Fills a fresh entity through the in-place readEntity, so the mapping is written once.
        SportMerchantDetailDO entity = new SportMerchantDetailDO();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, SportMerchantDetailDO entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setJsonData(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // Read without an isNull check because the column is NOT NULL.
        entity.setCreateTime(cursor.getLong(offset + 2));
    }

    @Override
    protected Long updateKeyAfterInsert(SportMerchantDetailDO entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(SportMerchantDetailDO entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
