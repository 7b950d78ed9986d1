/*
 * greenDAO mapping between ConfigDO and a two-column CONFIG table whose primary key is the text
 * key rather than a row id. Entities are identified by that key everywhere: getKey and
 * updateKeyAfterInsert both return it, so the caller sets the key before insertion and nothing
 * generates one.
 */
package com.synenex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table CONFIG, keyed by the config key itself, so insertOrReplace rewrites one key.
 */
public class ConfigDao extends AbstractDao<ConfigDO, String> {

    public static final String TABLENAME = "CONFIG";

    public static class Properties {
        public final static Property Key = new Property(0, String.class, "key", true, "KEY");
        public final static Property Value = new Property(1, String.class, "value", false, "VALUE");
    }

    public ConfigDao(DaoConfig config) {
        super(config);
    }

    public ConfigDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'CONFIG' (" //
                + "'KEY' TEXT PRIMARY KEY NOT NULL ," // 0: key
                + "'VALUE' TEXT);"); // 1: value
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CONFIG'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ConfigDO entity) {
        stmt.clearBindings();
        // The key must be non-null, since Android's bindString rejects null and the entity then
        // fails before reaching SQLite.
        stmt.bindString(1, entity.getKey());
        String value = entity.getValue();
        // A null value leaves position 2 unbound, which after clearBindings is stored as NULL.
        if (value != null) {
            stmt.bindString(2, value);
        }
    }

    @Override
    protected String readKey(Cursor cursor, int offset) {
        return cursor.getString(offset + 0);
    }

    @Override
    protected ConfigDO readEntity(Cursor cursor, int offset) {
        return new ConfigDO(cursor.getString(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected void readEntity(Cursor cursor, ConfigDO entity, int offset) {
        entity.setKey(cursor.getString(offset + 0));
        entity.setValue(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected String updateKeyAfterInsert(ConfigDO entity, long rowId) {
        // rowId is ignored because the text key, already set by the caller, identifies the row.
        return entity.getKey();
    }

    @Override
    protected String getKey(ConfigDO entity) {
        return entity != null ? entity.getKey() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
