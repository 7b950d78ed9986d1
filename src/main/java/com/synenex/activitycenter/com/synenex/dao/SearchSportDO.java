/*
 * Row of the sport search history. SearchKeyDO keeps the id, name and count, and this subclass
 * only gives SearchSportDao a distinct entity type.
 */
package com.synenex.activitycenter.com.synenex.dao;

import com.synenex.dao.SearchKeyDO;

/**
 * An entry of the activity sport search history, with the same fields as SearchKeyDO.
 */
public class SearchSportDO extends SearchKeyDO {

    public SearchSportDO(Long id, String name, int count) {
        super(id, name, count);
    }
}
