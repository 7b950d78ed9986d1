/*
 * greenDAO mapping between CityInfoDO and the CITY_INFO table. The column order is fixed in
 * several places that must agree: the Properties ordinals, the CREATE TABLE list, the bind
 * positions in bindValues (ordinal plus one) and the cursor positions in readEntity (offset plus
 * ordinal). _id is SQLite's INTEGER PRIMARY KEY, so an insert with a null id gets a generated row
 * id, which updateKeyAfterInsert copies back into the entity.
 */
package com.synenex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table CITY_INFO.
 */
public class CityInfoDao extends AbstractDao<CityInfoDO, Long> {

    public static final String TABLENAME = "CITY_INFO";

    public static class Properties {
        /**
         * Arguments are ordinal, Java type, property name, primary-key flag and column name; only
         * Id is the key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Citycode = new Property(1, String.class, "citycode", false, "CITYCODE");
        public final static Property Cityname = new Property(2, String.class, "cityname", false, "CITYNAME");
        public final static Property Pinyin = new Property(3, String.class, "pinyin", false, "PINYIN");
        public final static Property ShortPinyin = new Property(4, String.class, "shortPinyin", false, "SHORT_PINYIN");
        public final static Property Provincename = new Property(5, String.class, "provincename", false, "PROVINCENAME");
    }

    public CityInfoDao(DaoConfig config) {
        super(config);
    }

    public CityInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists, running this against an existing schema is a no-op instead of an
        // error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'CITY_INFO' (" //
                + "'_id' INTEGER PRIMARY KEY ," // 0: id
                + "'CITYCODE' TEXT," // 1: citycode
                + "'CITYNAME' TEXT," // 2: cityname
                + "'PINYIN' TEXT," // 3: pinyin
                + "'SHORT_PINYIN' TEXT," // 4: shortPinyin
                + "'PROVINCENAME' TEXT );"); // 5: provincename
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CITY_INFO'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, CityInfoDO entity) {
        // Statements are reused across rows, so the earlier bindings must be cleared; a null field
        // is then simply left unbound and stored as NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // Leaving a null id unbound lets SQLite choose the key: in a table whose largest _id
            // is 6 the new row usually gets 7.
            stmt.bindLong(1, id);
        }
        String citycode = entity.getCitycode();
        if (citycode != null) {
            stmt.bindString(2, citycode);
        }
        String cityname = entity.getCityname();
        if (cityname != null) {
            stmt.bindString(3, cityname);
        }
        String pinyin = entity.getPinyin();
        if (pinyin != null) {
            stmt.bindString(4, pinyin);
        }
        String shortPinyin = entity.getShortPinyin();
        if (shortPinyin != null) {
            stmt.bindString(5, shortPinyin);
        }
        String provincename = entity.getProvincename();
        if (provincename != null) {
            stmt.bindString(6, provincename);
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // Position offset+0 is _id; offset is non-zero when the entity's columns follow others in
        // a joined cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected CityInfoDO readEntity(Cursor cursor, int offset) {
        CityInfoDO entity = new CityInfoDO();
        // Delegates to the filling overload, so creating and refreshing an entity share one column
        // mapping.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, CityInfoDO entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCitycode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCityname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPinyin(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setShortPinyin(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setProvincename(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    @Override
    protected Long updateKeyAfterInsert(CityInfoDO entity, long rowId) {
        // rowId equals _id because _id is the INTEGER PRIMARY KEY alias of SQLite's row id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(CityInfoDO entity) {
        // A null entity yields a null key instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // true lets greenDAO update and refresh entity objects that already exist.
        return true;
    }
}
