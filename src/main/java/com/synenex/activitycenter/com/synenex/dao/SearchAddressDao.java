/*
 * Binds the shared search-history logic in SearchHistoryDao to the SEARCH_ADDRESS table. The
 * static createTable and dropTable pass this table's name to the base helpers, and newEntity lets
 * the base build SearchAddressDO rows from the columns it reads.
 */
package com.synenex.activitycenter.com.synenex.dao;

import android.database.sqlite.SQLiteDatabase;

import com.synenex.dao.DaoSession;
import com.synenex.dao.SearchHistoryDao;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table SEARCH_ADDRESS: the activity address search history.
 */
public class SearchAddressDao extends SearchHistoryDao<SearchAddressDO> {

    public static final String TABLENAME = "SEARCH_ADDRESS";

    public static class Properties {
        /**
         * The first argument is each property's ordinal, 0 to 2; Id is the primary key, stored in
         * the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Count = new Property(2, int.class, "count", false, "COUNT");
    }

    public SearchAddressDao(DaoConfig config) {
        super(config);
    }

    public SearchAddressDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        createTable(db, ifNotExists, TABLENAME);
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        dropTable(db, ifExists, TABLENAME);
    }

    @Override
    protected SearchAddressDO newEntity(Long id, String name, int count) {
        return new SearchAddressDO(id, name, count);
    }
}
