/*
 * A plain holder for one history row whose fields the DAO reads and writes by getter and setter;
 * it has only the all-fields constructor, so loaded rows are built through newEntity.
 */
package com.synenex.dao;

/**
 * A search history entry: the searched text and how many times it was searched.
 */
public class SearchKeyDO {

    private Long id;
    private String name;
    private int count;

    public SearchKeyDO(Long id, String name, int count) {
        this.id = id;
        this.name = name;
        this.count = count;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
