/*
 * Gives the SQLite table SPORT_PROJECT_SORT the row handling of SportProjectDao. The constructors
 * pass straight to the parent. createTable and dropTable hand this table's name to the
 * three-argument forms inherited from the parent.
 */
package com.synenex.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table SPORT_PROJECT_SORT: the same rows as SportProjectDao, kept apart for
 * SportManager.loadSportProjectItemList. It has its own Properties, as greenDAO only accepts a
 * DAO's own Property objects in queries.
 */
public class SportProjectSortDao extends SportProjectDao {

    public static final String TABLENAME = "SPORT_PROJECT_SORT";

    /**
     * Property indexes 0 to 5 give the column order, and only Id maps to the primary-key column
     * _id.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Itemid = new Property(1, String.class, "itemid", false, "ITEMID");
        public final static Property Status = new Property(2, String.class, "status", false, "STATUS");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        /**
         * The field is named where but its column is MEMBER_WHERE, so a query must use this
         * Property and not a hand-written column name.
         */
        public final static Property Where = new Property(4, String.class, "where", false, "MEMBER_WHERE");
        public final static Property CreateTime = new Property(5, Long.class, "createTime", false, "CREATE_TIME");
    }

    public SportProjectSortDao(DaoConfig config) {
        super(config);
    }

    public SportProjectSortDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        createTable(db, ifNotExists, TABLENAME);
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        dropTable(db, ifExists, TABLENAME);
    }
}
