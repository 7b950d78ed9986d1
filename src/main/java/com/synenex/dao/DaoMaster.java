/*
 * Sets up the app's greenDAO SQLite schema and hands out sessions for it. The static create and
 * drop methods run each DAO's table statement in turn, and the helper classes call them when
 * Android creates or upgrades the database file. The constructor registers every DAO class so that
 * newSession can build a DaoSession from the resulting config map. The usual order is to open a
 * database through a helper, wrap it in DaoMaster, then call newSession.
 */
package com.synenex.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.synenex.activitycenter.com.synenex.dao.SearchAddressDao;
import com.synenex.activitycenter.com.synenex.dao.SearchSportDao;
import com.synenex.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Android stores this number in the database file; raising it makes the helper run onUpgrade
     * on existing installs, which with DevOpenHelper wipes all tables.
     */
    public static final int SCHEMA_VERSION = 14;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // Each DAO created here must also be registered in the constructor, since DaoSession looks
        // up its config by DAO class and would fail on a missing one.
        ConfigDao.createTable(db, ifNotExists);
        LoginMemberDao.createTable(db, ifNotExists);
        CityInfoDao.createTable(db, ifNotExists);
        SportProjectDao.createTable(db, ifNotExists);
        SportMerchantDetailDao.createTable(db, ifNotExists);
        SearchKeyDao.createTable(db,ifNotExists);
        SearchSportDao.createTable(db, ifNotExists);
        SportMerchantMapDao.createTable(db,ifNotExists);
        SearchAddressDao.createTable(db,ifNotExists);
        SportProjectSortDao.createTable(db,ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        ConfigDao.dropTable(db, ifExists);
        LoginMemberDao.dropTable(db, ifExists);
        CityInfoDao.dropTable(db, ifExists);
        SportProjectDao.dropTable(db,ifExists);
        SportMerchantDetailDao.dropTable(db,ifExists);
        SearchKeyDao.dropTable(db,ifExists);
        SearchSportDao.dropTable(db,ifExists);
        SportMerchantMapDao.dropTable(db,ifExists);
        SearchAddressDao.dropTable(db,ifExists);
        SportProjectSortDao.dropTable(db,ifExists);
    }
    
    public static abstract class OpenHelper extends SQLiteOpenHelper {
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            // Left abstract because onUpgrade is left to subclasses; the fixed SCHEMA_VERSION is
            // what SQLiteOpenHelper compares against the version stored in the file.
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passing false omits the if-not-exists guard, which holds here because
            // SQLiteOpenHelper only calls onCreate for a database that has not been created yet.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Dropping with ifExists set to true tolerates tables missing from the old schema;
            // onCreate then rebuilds them empty, so every stored row is lost.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(ConfigDao.class);
        registerDaoClass(LoginMemberDao.class);
        registerDaoClass(CityInfoDao.class);
        registerDaoClass(SportProjectDao.class);
        registerDaoClass(SportMerchantDetailDao.class);
        registerDaoClass(SearchKeyDao.class);
        registerDaoClass(SportMerchantMapDao.class);
        registerDaoClass(SearchSportDao.class);
        registerDaoClass(SearchAddressDao.class);
        registerDaoClass(SportProjectSortDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
