/*
 * Binds one set of DAO objects to a database for a single unit of work. The constructor takes the
 * per-DAO configs that DaoMaster registered, clones each one and gives the copy an identity scope
 * of the requested type. It then builds a DAO on each copy and registers the DAOs by entity class
 * with the base session. The getters expose those DAOs, and clear empties every entity cache the
 * scopes hold without touching table rows.
 */
package com.synenex.dao;

import android.database.sqlite.SQLiteDatabase;

import com.synenex.activitycenter.com.synenex.dao.SearchAddressDO;
import com.synenex.activitycenter.com.synenex.dao.SearchAddressDao;
import com.synenex.activitycenter.com.synenex.dao.SearchSportDO;
import com.synenex.activitycenter.com.synenex.dao.SearchSportDao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    /**
     * Session-owned copies of the master's configs; each carries the identity scope that clear
     * later empties.
     */
    private final DaoConfig configDaoConfig;
    private final DaoConfig loginMemberDaoConfig;
    private final DaoConfig cityInfoDaoConfig;
    private final DaoConfig sportProjectDaoConfig;
    private final DaoConfig sportMerchantDetailDaoConfig;
    private final DaoConfig searchKeyDaoConfig;
    private final DaoConfig searchSportDaoConfig;
    private final DaoConfig searchAddressDaoConfig;
    private final DaoConfig sportMerchantMapDaoConfig;
    private final DaoConfig sportProjectSortDaoConfig;


    /**
     * Created once in the constructor and returned unchanged by the getters for the session's
     * lifetime.
     */
    private final ConfigDao configDao;
    private final LoginMemberDao loginMemberDao;
    private final CityInfoDao cityInfoDao;
    private final SportProjectDao sportProjectDao;
    private final SportMerchantDetailDao sportMerchantDetailDao;
    private final SearchKeyDao searchKeyDao;
    private final SearchSportDao searchSportDao;
    private final SportMerchantMapDao sportMerchantMapDao;
    private final SearchAddressDao searchAddressDao;
    private final SportProjectSortDao sportProjectSortDao;

    /**
     * daoConfigMap is the map DaoMaster filled through registerDaoClass; every DAO class looked up
     * below must be in it, or get returns null and the clone call throws a NullPointerException.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning first means initIdentityScope changes only this session's copy, so two sessions
        // from the same DaoMaster keep separate entity caches instead of sharing the master's
        // config.
        configDaoConfig = daoConfigMap.get(ConfigDao.class).clone();
        configDaoConfig.initIdentityScope(type);

        loginMemberDaoConfig = daoConfigMap.get(LoginMemberDao.class).clone();
        loginMemberDaoConfig.initIdentityScope(type);

        cityInfoDaoConfig = daoConfigMap.get(CityInfoDao.class).clone();
        cityInfoDaoConfig.initIdentityScope(type);

        sportProjectDaoConfig = daoConfigMap.get(SportProjectDao.class).clone();
        sportProjectDaoConfig.initIdentityScope(type);

        sportMerchantDetailDaoConfig = daoConfigMap.get(SportMerchantDetailDao.class).clone();
        sportMerchantDetailDaoConfig.initIdentityScope(type);

        searchKeyDaoConfig = daoConfigMap.get(SearchKeyDao.class).clone();
        searchKeyDaoConfig.initIdentityScope(type);

        searchSportDaoConfig = daoConfigMap.get(SearchSportDao.class).clone();
        searchSportDaoConfig.initIdentityScope(type);

        searchAddressDaoConfig = daoConfigMap.get(SearchAddressDao.class).clone();
        searchAddressDaoConfig.initIdentityScope(type);

        sportMerchantMapDaoConfig = daoConfigMap.get(SportMerchantMapDao.class).clone();
        sportMerchantMapDaoConfig.initIdentityScope(type);

        sportProjectSortDaoConfig = daoConfigMap.get(SportProjectSortDao.class).clone();
        sportProjectSortDaoConfig.initIdentityScope(type);


        // The DAOs are built only after every config has its identity scope, because each DAO is
        // constructed from its config; passing this hands each DAO a reference to this session.
        configDao = new ConfigDao(configDaoConfig, this);
        loginMemberDao = new LoginMemberDao(loginMemberDaoConfig, this);
        cityInfoDao = new CityInfoDao(cityInfoDaoConfig, this);
        sportProjectDao = new SportProjectDao(sportProjectDaoConfig, this);
        sportMerchantDetailDao = new SportMerchantDetailDao(sportMerchantDetailDaoConfig, this);
        searchKeyDao = new SearchKeyDao(searchKeyDaoConfig, this);
        searchSportDao = new SearchSportDao(searchSportDaoConfig, this);
        sportMerchantMapDao = new SportMerchantMapDao(sportMerchantMapDaoConfig, this);
        searchAddressDao = new SearchAddressDao(searchAddressDaoConfig, this);
        sportProjectSortDao = new SportProjectSortDao(sportProjectSortDaoConfig, this);

        // Registering by entity class lets the base session's generic methods find the DAO for an
        // object from its type.
        registerDao(ConfigDO.class, configDao);
        registerDao(LoginMemberDO.class, loginMemberDao);
        registerDao(CityInfoDO.class, cityInfoDao);
        registerDao(SportProjectDO.class, sportProjectDao);
        registerDao(SportMerchantDetailDO.class, sportMerchantDetailDao);
        registerDao(SearchKeyDO.class, searchKeyDao);
        registerDao(SearchSportDO.class, searchSportDao);
        registerDao(SportMerchantMapDO.class, sportMerchantMapDao);
        registerDao(SearchAddressDO.class, searchAddressDao);
        registerDao(SportProjectDO.class, sportProjectSortDao);
    }

    /**
     * Only in-memory entity caches are emptied; database rows stay, and later loads read them
     * again from the database instead of returning earlier cached instances.
     */
    public void clear() {
        configDaoConfig.getIdentityScope().clear();
        loginMemberDaoConfig.getIdentityScope().clear();
        cityInfoDaoConfig.getIdentityScope().clear();
        sportProjectDaoConfig.getIdentityScope().clear();
        sportMerchantDetailDaoConfig.getIdentityScope().clear();
        searchKeyDaoConfig.getIdentityScope().clear();
        searchSportDaoConfig.getIdentityScope().clear();
        sportMerchantMapDaoConfig.getIdentityScope().clear();
        searchAddressDaoConfig.getIdentityScope().clear();
        sportProjectSortDaoConfig.getIdentityScope().clear();
    }

    /**
     * Each getter returns the DAO fixed at construction, bound to this session's identity scope.
     */
    public ConfigDao getConfigDao() {
        return configDao;
    }

    public LoginMemberDao getLoginMemberDao() {
        return loginMemberDao;
    }

    public CityInfoDao getCityInfoDao() {
        return cityInfoDao;
    }

    public SportProjectDao getSportProjectDao() {
        return sportProjectDao;
    }

    public SportMerchantDetailDao getSportMerchantDetailDao() {
        return sportMerchantDetailDao;
    }

    public SearchKeyDao getSearchKeyDao() {
        return searchKeyDao;
    }

    public SearchSportDao getSearchSportDao() {
        return searchSportDao;
    }

    public SportMerchantMapDao getSportMerchantMapDao() {
        return sportMerchantMapDao;
    }

    public SearchAddressDao getSearchAddressDao() {
        return searchAddressDao;
    }

    public SportProjectSortDao getSportProjectSortDao() {
        return sportProjectSortDao;
    }
}
