/*
 * Binds the shared search-history mapping to the SEARCH_KEY table by supplying the table name to
 * the shared create and drop helpers, its own Properties for queries, and newEntity, so loaded
 * rows come back as SearchKeyDO.
 */
package com.synenex.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table SEARCH_KEY: the venue search history.
 */
public class SearchKeyDao extends SearchHistoryDao<SearchKeyDO> {

    public static final String TABLENAME = "SEARCH_KEY";

    public static class Properties {
        /**
         * Ordinals 0 to 2 must keep the order in which SearchHistoryDao binds and reads the
         * columns.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Count = new Property(2, int.class, "count", false, "COUNT");
    }

    public SearchKeyDao(DaoConfig config) {
        super(config);
    }

    public SearchKeyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        createTable(db, ifNotExists, TABLENAME);
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        dropTable(db, ifExists, TABLENAME);
    }

    @Override
    protected SearchKeyDO newEntity(Long id, String name, int count) {
        return new SearchKeyDO(id, name, count);
    }
}
