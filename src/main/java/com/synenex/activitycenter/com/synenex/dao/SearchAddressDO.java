/*
 * Row of the address search history. SearchKeyDO holds the id, name and count, and this subclass
 * only gives SearchAddressDao its own entity type.
 */
package com.synenex.activitycenter.com.synenex.dao;

import com.synenex.dao.SearchKeyDO;

/**
 * An entry of the activity address search history, with the same fields as SearchKeyDO.
 */
public class SearchAddressDO extends SearchKeyDO {

    public SearchAddressDO(Long id, String name, int count) {
        super(id, name, count);
    }
}
