/*
 * Holds the fixed filter and sort option lists for search and keeps three search histories
 * (keywords, sports, addresses) in the local greenDAO database. A static initializer fills one
 * shared map with code/name lists for area, subway, feature and sort. The getters return those
 * lists, and getFilterDesc searches them to turn a code back into its display name. Each history
 * follows the same cycle: add looks the name up, raises its count or inserts it at 1, then
 * re-reads the whole table ordered by count; remove clears the table. The item filter is built on
 * demand from the project list stored by setItems.
 */
package com.synenex.helper;

import com.synenex.App;
import com.synenex.activitycenter.com.synenex.dao.SearchAddressDO;
import com.synenex.activitycenter.com.synenex.dao.SearchAddressDao;
import com.synenex.activitycenter.com.synenex.dao.SearchSportDO;
import com.synenex.activitycenter.com.synenex.dao.SearchSportDao;
import com.synenex.bean.common.KV;
import com.synenex.bean.sport.SportProject;
import com.synenex.dao.SearchKeyDO;
import com.synenex.dao.SearchKeyDao;
import com.synenex.enums.SportMerchantFeatureEnum;
import com.synenex.util.StringUtil;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchHelper {


	/**
	 * Type keys for the shared map and for getFilterDesc; area, subway, feature and sort each get
	 * a list in the static block.
	 */
	public static final String FILTER_TYPE_AREA = "FILTER_TYPE_AREA";
	public static final String FILTER_TYPE_SUBWAY = "FILTER_TYPE_SUBWAY";
	/**
	 * Has no list in the map, so getFilterDesc returns its default for this type; the item list
	 * comes only from getFilterConditionForItem.
	 */
	public static final String FILTER_TYPE_ITEM = "FILTER_TYPE_ITEM";
	public static final String FILTER_TYPE_FEATURE = "FILTER_TYPE_FEATURE";//筛选单
	public static final String SORT_TYPE = "SORT_TYPE";//排序单
	/**
	 * Filled once when the class loads and not written to anywhere else in this class; the getters
	 * hand out these same list objects, so a caller that edits a returned list changes it for
	 * every later caller.
	 */
	private final static HashMap<String,ArrayList<KV>> map = new HashMap<String,ArrayList<KV>>();
	
	/**
	 * Project list used to build the item filter; stays null until setItems is called, and being
	 * public static it can also be replaced directly.
	 */
	public static List<SportProject> mItems;

	/**
	 * Runs once on class load, so every lookup below finds the four lists in place; each list
	 * keeps insertion order, which is the order callers receive.
	 */
	static
	{
		/**
		 * 区域
		 */
		ArrayList<KV> areaConditionList = new ArrayList<KV>();
		// Every list starts with an entry whose code is empty, so that entry always sits at index
		// 0 ahead of the real options.
		areaConditionList.add(new KV("", "全部"));
		areaConditionList.add(new KV("310115", "浦东"));
		areaConditionList.add(new KV("310112", "闵行"));
		areaConditionList.add(new KV("310104", "徐汇"));
		areaConditionList.add(new KV("310105", "长宁"));
		areaConditionList.add(new KV("310107", "普陀"));
		areaConditionList.add(new KV("310113", "宝山"));
		areaConditionList.add(new KV("310101", "黄浦"));
		areaConditionList.add(new KV("310110", "杨浦"));
		areaConditionList.add(new KV("310109", "虹口"));
		areaConditionList.add(new KV("310108", "闸北"));
		areaConditionList.add(new KV("310106", "静安"));
		areaConditionList.add(new KV("310117", "松江"));
		areaConditionList.add(new KV("310118", "青浦"));
		areaConditionList.add(new KV("310114", "嘉定"));
		areaConditionList.add(new KV("310120", "奉贤"));
		areaConditionList.add(new KV("310116", "金山"));
		areaConditionList.add(new KV("310230", "崇明"));
		map.put(FILTER_TYPE_AREA, areaConditionList);
		/**
		 * 地铁
		 */
		ArrayList<KV> subwayConditionList = new ArrayList<KV>();
		subwayConditionList.add(new KV("", "全部"));
		subwayConditionList.add(new KV("147560", "1号线"));
		subwayConditionList.add(new KV("164736", "2号线"));
		subwayConditionList.add(new KV("5", "3号线"));
		subwayConditionList.add(new KV("170220", "4号线"));
		subwayConditionList.add(new KV("378279", "5号线"));
		subwayConditionList.add(new KV("240808", "6号线"));
		subwayConditionList.add(new KV("240837", "7号线"));
		subwayConditionList.add(new KV("170247", "8号线"));
		subwayConditionList.add(new KV("170268", "9号线"));
		subwayConditionList.add(new KV("7642212", "10号线"));
		subwayConditionList.add(new KV("7702786", "11号线"));
		subwayConditionList.add(new KV("224612351", "12号线"));
		subwayConditionList.add(new KV("33", "13号线"));
		map.put(FILTER_TYPE_SUBWAY, subwayConditionList);

		/**
		 * 特色
		 */
		ArrayList<KV> featuredConditionList = new ArrayList<KV>();
		featuredConditionList.add(new KV("", "全部"));
		// Codes and names come from SportMerchantFeatureEnum rather than being written here, so
		// these entries follow whatever that enum returns.
		featuredConditionList.add(new KV(SportMerchantFeatureEnum.PARK.getCode(),SportMerchantFeatureEnum.PARK.getDesc()));
		featuredConditionList.add(new KV(SportMerchantFeatureEnum.SALE.getCode(),SportMerchantFeatureEnum.SALE.getDesc()));
		featuredConditionList.add(new KV(SportMerchantFeatureEnum.LEASE.getCode(),SportMerchantFeatureEnum.LEASE.getDesc()));
		featuredConditionList.add(new KV(SportMerchantFeatureEnum.BOOKING.getCode(),SportMerchantFeatureEnum.BOOKING.getDesc()));
		map.put(FILTER_TYPE_FEATURE, featuredConditionList);

		/**
		 * 排序
		 */
		ArrayList<KV> sortList = new ArrayList<KV>();
		// Sort options use the same code/name shape as the filters, which lets getFilterDesc
		// resolve a sort code as well.
		sortList.add(new KV("", "智能排序"));
		sortList.add(new KV("generalmark", "评分高低"));
		sortList.add(new KV("clickedtimes", "关注高低"));
		map.put(SORT_TYPE, sortList);
	}

	/**
	 * Picks the list for filterType, then returns the name of the first entry whose code equals
	 * key. For example, SORT_TYPE with "generalmark" walks the sort list and returns the name of
	 * its second entry. An unrecognised type, FILTER_TYPE_ITEM, or a code missing from the list
	 * leaves the default description.
	 */
	public static String getFilterDesc(String filterType,String key)
	{
		String desc = "未知";
		ArrayList<KV> resultList = null;

		if(FILTER_TYPE_AREA.equals(filterType))
		{
			resultList = getFilterConditionForArea();
		}
		else if(FILTER_TYPE_SUBWAY.equals(filterType))
		{
			resultList = getFilterConditionForSubway();
		}
		else if(FILTER_TYPE_FEATURE.equals(filterType))
		{
			resultList = getFilterConditionForFeature();
		}
		else if(SORT_TYPE.equals(filterType))
		{
			resultList = getSortType();
		}

		if(resultList != null && resultList.size() > 0)
		{
			for(KV kv : resultList)
			{
				if(kv.getCode().equals(key))
				{
					desc = kv.getName();
					break;
				}
			}
		}

		return desc;
	}

	/**
	 * Returns the shared list from the map itself, not a copy.
	 */
	public static ArrayList<KV> getFilterConditionForArea()
	{
		return map.get(FILTER_TYPE_AREA);
	}

	public static ArrayList<KV> getFilterConditionForSubway()
	{
		return map.get(FILTER_TYPE_SUBWAY);
	}

	public static ArrayList<KV> getFilterConditionForFeature()
	{
		return map.get(FILTER_TYPE_FEATURE);
	}

	public static ArrayList<KV> getSortType()
	{
		return map.get(SORT_TYPE);
	}
	
	/******************************************************
	 * 清除历史的搜索关键字
	 *******************************************************/
	public static void removeSearchKeywords()
	{
		// Deletes every stored keyword, so the next getSearchKeyList call returns null rather than
		// an empty list.
		App.getDaoSession().getSearchKeyDao().deleteAll();
	}


	/******************************************************
	 * 获取历史的搜索关键字
	 *******************************************************/
	public static ArrayList<String> getSearchKeyList()
	{
		// Stays null when the table has no rows, so callers must handle null instead of an empty
		// list.
		ArrayList<String> keyList = null;

		//高频在前
		QueryBuilder<SearchKeyDO> qb = App.getDaoSession().getSearchKeyDao().queryBuilder();
		// Highest count first, so the most often searched keywords lead; the query sets no order
		// among equal counts.
		qb.orderDesc(SearchKeyDao.Properties.Count);
		List<SearchKeyDO> recordList =  qb.list();
		
		if(recordList != null && recordList.size() > 0)
		{
			keyList = new ArrayList<String>();

			for(SearchKeyDO record : recordList)
			{
				keyList.add(record.getName());
			}
		}

		return keyList;
	}

	/******************************************************
	 * 增加搜索关键字
	 *******************************************************/
	public static ArrayList<String> addSearchKey(String key)
	{
		// A blank key returns null without touching the database; otherwise the whole refreshed
		// history is returned.
		ArrayList<String> keyList = null;

		if(!StringUtil.isBlank(key))
		{
			//查询是否已经在库中，如果有则次数加一，如果没有则新加一条记录
			SearchKeyDao searchKeyDao = App.getDaoSession().getSearchKeyDao();
			// Only an exact match on the name counts, and the key is stored as given, without
			// trimming.
			List<SearchKeyDO> recordList = searchKeyDao.queryBuilder().where(SearchKeyDao.Properties.Name.eq(key)).list();

			if(recordList != null && recordList.size() > 0)
			{
				// If several rows share the name, only the first one returned is updated.
				SearchKeyDO oldRecord = recordList.get(0);
				// Example: a keyword stored with count 2 becomes 3 and can move ahead of keywords
				// still at 2 in the re-read list.
				oldRecord.setCount(oldRecord.getCount()+1);
				searchKeyDao.update(oldRecord);
			}
			else
			{
				// A new name starts at count 1, so it sorts behind every name searched more than
				// once.
				searchKeyDao.insert(new SearchKeyDO(null, key, 1));//默认1次
			}

			// Re-read after the write so the returned list already holds this key in its new
			// position.
			keyList = getSearchKeyList();
		}

		return keyList;
	}
	
	
	

	/******************************************************
	 * 清除历史的搜索运动
	 *******************************************************/
	public static void removeSearchSportwords()
	{
		// Clears only the sport table; the keyword and address histories use their own DAOs and
		// are untouched.
		App.getDaoSession().getSearchSportDao().deleteAll();
	}


	/******************************************************
	 * 获取历史的搜索运动
	 *******************************************************/
	public static ArrayList<String> getSearchSportList()
	{
		ArrayList<String> keyList = null;

		//高频在前
		QueryBuilder<SearchSportDO> qb = App.getDaoSession().getSearchSportDao().queryBuilder();
		qb.orderDesc(SearchSportDao.Properties.Count);
		List<SearchSportDO> recordList =  qb.list();
		
		if(recordList != null && recordList.size() > 0)
		{
			keyList = new ArrayList<String>();

			for(SearchSportDO record : recordList)
			{
				keyList.add(record.getName());
			}
		}

		return keyList;
	}

	/******************************************************
	 * 增加搜索运动
	 *******************************************************/
	public static ArrayList<String> addSearchSportKey(String key)
	{
		ArrayList<String> keyList = null;

		// Same count-or-insert cycle as addSearchKey; a blank key returns null without a database
		// call.
		if(!StringUtil.isBlank(key))
		{
			//查询是否已经在库中，如果有则次数加一，如果没有则新加一条记录
			SearchSportDao searchSportDao = App.getDaoSession().getSearchSportDao();
			List<SearchSportDO> recordList = searchSportDao.queryBuilder().where(SearchSportDao.Properties.Name.eq(key)).list();

			if(recordList != null && recordList.size() > 0)
			{
				SearchSportDO oldRecord = recordList.get(0);
				oldRecord.setCount(oldRecord.getCount()+1);
				searchSportDao.update(oldRecord);
			}
			else
			{
				searchSportDao.insert(new SearchSportDO(null, key, 1));//默认1次
			}

			keyList = getSearchSportList();
		}

		return keyList;
	}
	
	
	
	/******************************************************
	 * 清除历史的搜索地址
	 *******************************************************/
	public static void removeSearchAddresswords()
	{
		// Clears only the address table.
		App.getDaoSession().getSearchAddressDao().deleteAll();
	}


	/******************************************************
	 * 获取历史的搜索地址
	 *******************************************************/
	public static ArrayList<String> getSearchAddressList()
	{
		ArrayList<String> keyList = null;

		//高频在前
		QueryBuilder<SearchAddressDO> qb = App.getDaoSession().getSearchAddressDao().queryBuilder();
		// Same count ordering and null-on-empty rule as the other two histories.
		qb.orderDesc(SearchAddressDao.Properties.Count);
		List<SearchAddressDO> recordList =  qb.list();
		
		if(recordList != null && recordList.size() > 0)
		{
			keyList = new ArrayList<String>();

			for(SearchAddressDO record : recordList)
			{
				keyList.add(record.getName());
			}
		}

		return keyList;
	}

	/******************************************************
	 * 增加搜索地址
	 *******************************************************/
	public static ArrayList<String> addSearchAddressKey(String key)
	{
		ArrayList<String> keyList = null;

		// Same count-or-insert cycle as addSearchKey, on the address table.
		if(!StringUtil.isBlank(key))
		{
			//查询是否已经在库中，如果有则次数加一，如果没有则新加一条记录
			SearchAddressDao searchAddressDao = App.getDaoSession().getSearchAddressDao();
			List<SearchAddressDO> recordList = searchAddressDao.queryBuilder().where(SearchAddressDao.Properties.Name.eq(key)).list();

			if(recordList != null && recordList.size() > 0)
			{
				SearchAddressDO oldRecord = recordList.get(0);
				oldRecord.setCount(oldRecord.getCount()+1);
				searchAddressDao.update(oldRecord);
			}
			else
			{
				searchAddressDao.insert(new SearchAddressDO(null, key, 1));//默认1次
			}

			keyList = getSearchAddressList();
		}

		return keyList;
	}

	/**
	 * 设置项目信息
	 * @param items
	 */
	public static void setItems(List<SportProject> items) {
		// Stores only the reference; the item filter is rebuilt from it on each
		// getFilterConditionForItem call, so later changes to this list show up there.
		mItems = items;}

	/**
	 * 将项目信息封装为筛选条件，没有项目信息时返回null
	 * @return
	 */
	public static ArrayList<KV> getFilterConditionForItem()
	{
		ArrayList<KV> itemList;
		// Builds a new list on each call, with each project's item id as code and its name as
		// display name, behind an empty-code entry. For example, two projects give three entries,
		// and an empty mItems gives only the leading entry.
		if(mItems==null){
			return null;
		}else{
			itemList = new ArrayList<KV>();
			itemList.add(new KV("", "全部"));
			for(int i=0;i<mItems.size();i++){
				itemList.add(new KV(mItems.get(i).getItemid(), mItems.get(i).getName()));
			}
		}
		return itemList;
	}
}
