/*
 * Stores and loads SportMerchantMapDO rows in the twelve-column SPORT_MERCHANT_MAP table through
 * greenDAO's AbstractDao hooks. Properties, createTable, bindValues and readEntity all follow one
 * column order, 0 for _id through 11 for CREATE_TIME. Statement parameters are one higher than the
 * ordinal, and cursor columns are shifted by offset. Apart from the _id key no column has a
 * constraint, so each field is bound only when it is non-null and is read back as null from a NULL
 * column.
 */
package com.synenex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table SPORT_MERCHANT_MAP: the venues shown on the map.
 */
public class SportMerchantMapDao extends AbstractDao<SportMerchantMapDO, Long> {

    public static final String TABLENAME = "SPORT_MERCHANT_MAP";

    public static class Properties {
        /**
         * The primary key is _id; sportid below is an ordinary text column with no uniqueness, so
         * two rows may hold the same sportid.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Sportid = new Property(1, String.class, "sportid", false, "SPORTID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Logo = new Property(3, String.class, "logo", false, "LOGO");
        public final static Property Generalmark = new Property(4, String.class, "generalmark", false, "GENERALMARK");
        public final static Property Address = new Property(5, String.class, "address", false, "ADDRESS");
        public final static Property Pointx = new Property(6, String.class, "pointx", false, "POINTX");
        public final static Property Pointy = new Property(7, String.class, "pointy", false, "POINTY");
        public final static Property Otherinfo = new Property(8, String.class, "otherinfo", false, "OTHERINFO");
        public final static Property Booking = new Property(9, String.class, "booking", false, "BOOKING");
        public final static Property Status = new Property(10, String.class, "status", false, "STATUS");
        /**
         * The Long type matches the nullable field and the unconstrained INTEGER column.
         */
        public final static Property CreateTime = new Property(11, Long.class, "createTime", false, "CREATE_TIME");
    }

    public SportMerchantMapDao(DaoConfig config) {
        super(config);
    }

    public SportMerchantMapDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists true an existing table is left untouched; with false the statement fails
     * when the table is already there.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'SPORT_MERCHANT_MAP' (" //
                + "'_id' INTEGER PRIMARY KEY ," // 0: id
                + "'SPORTID' TEXT," // 1: sportid
                + "'NAME' TEXT," // 2: name
                + "'LOGO' TEXT," // 3: logo
                + "'GENERALMARK' TEXT," // 4: generalmark
                + "'ADDRESS' TEXT," // 5: address
                + "'POINTX' TEXT," // 6: pointx
                + "'POINTY' TEXT," // 7: pointy
                + "'OTHERINFO' TEXT," // 8: otherinfo
                + "'BOOKING' TEXT," // 9: booking
                + "'STATUS' TEXT," // 10: status
                + "'CREATE_TIME' INTEGER );"); // 11: createTime
    }

    /**
     * Removes the table and all cached map rows; ifExists true avoids an error when it is missing.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SPORT_MERCHANT_MAP'");
    }

    /**
     * Binds the fields in column order with parameter = ordinal + 1; for example pointx, ordinal
     * 6, goes to parameter 7 and status, ordinal 10, to parameter 11.
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, SportMerchantMapDO entity) {
        // Needed because skipped null fields must end up NULL instead of keeping values bound for
        // an earlier entity.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves _id unbound, so SQLite assigns a fresh rowid on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String sportid = entity.getSportid();
        if (sportid != null) {
            stmt.bindString(2, sportid);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        String logo = entity.getLogo();
        if (logo != null) {
            stmt.bindString(4, logo);
        }
        String generalmark = entity.getGeneralmark();
        if (generalmark != null) {
            stmt.bindString(5, generalmark);
        }
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(6, address);
        }
        String pointx = entity.getPointx();
        if (pointx != null) {
            stmt.bindString(7, pointx);
        }
        String pointy = entity.getPointy();
        if (pointy != null) {
            stmt.bindString(8, pointy);
        }
        String otherinfo = entity.getOtherinfo();
        if (otherinfo != null) {
            stmt.bindString(9, otherinfo);
        }
        String booking = entity.getBooking();
        if (booking != null) {
            stmt.bindString(10, booking);
        }
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(11, status);
        }
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            // Besides the key, createTime is the only numeric field and is bound with bindLong;
            // all the others are text.
            stmt.bindLong(12, createTime);
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected SportMerchantMapDO readEntity(Cursor cursor, int offset) {
        SportMerchantMapDO entity = new SportMerchantMapDO();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /**
     * Column offset + n fills the field with ordinal n, so with offset 0 column 5 becomes address.
     * Every column, the key included, is checked with isNull, so a NULL never reaches getString or
     * getLong.
     */
    @Override
    protected void readEntity(Cursor cursor, SportMerchantMapDO entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSportid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLogo(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGeneralmark(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAddress(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPointx(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPointy(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setOtherinfo(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setBooking(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setStatus(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCreateTime(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
    }

    /**
     * Copies the rowid SQLite assigned into the entity, so getKey returns it from then on.
     */
    @Override
    protected Long updateKeyAfterInsert(SportMerchantMapDO entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Returns null for a null entity instead of throwing.
     */
    @Override
    protected Long getKey(SportMerchantMapDO entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
