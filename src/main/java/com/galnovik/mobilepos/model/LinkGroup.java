/*
 * Holds one group of linked tables: a group id, its list of Tables, a type, a count and two public
 * flags, select and isNew. The three-argument constructor seeds the group with one table built
 * from the given number and name and sets count to 1. The no-argument constructor leaves
 * tablesList null, so callers must call setTablesList before reading or adding tables.
 */
package com.galnovik.mobilepos.model;

import com.galnovik.mobilepos.bean.api.checkout.Tables;

import java.util.ArrayList;
import java.util.List;

/**
 * 组拼台信息
 */

public class LinkGroup {
    int groupId = 0;
    List<Tables> tablesList;
    int type = 0;
    public boolean select = false;
    public boolean isNew = false;
    int count;

    public LinkGroup() {
        type = 0;
    }

    public LinkGroup(int groupId, String tableNO, String tableName) {
        this.groupId = groupId;
        tablesList = new ArrayList<>();
        type = 0;
        Tables tables = new Tables();
        tables.setTableno(tableNO);
        tables.setTablename(tableName);
        // count is kept by hand; setTablesList never updates it.
        count =1;
        tablesList.add(tables);
    }

    public int getGroupId() {
        return groupId;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public List<Tables> getTablesList() {
        return tablesList;
    }

    public void setTablesList(List<Tables> tablesList) {
        this.tablesList = tablesList;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
