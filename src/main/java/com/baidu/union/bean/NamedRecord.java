/*
 * Serializable record of a named item. It holds status, timestamps as strings, enabled and deleted
 * flags, tag ids, a sort order and an optional parent id.
 */
package com.baidu.union.bean;

import java.io.Serializable;
import java.util.List;

public class NamedRecord implements Serializable {
    public String name;
    public String id;
    public String createTime;
    public String status;
    public boolean enabled;
    public int type;
    public String description;
    public String updateTime;
    public List<Integer> tagIds;
    public int sortOrder;
    public String remark;
    public Integer parentId;
    public boolean deleted;

    /**
     * Prints only name, id, createTime and status, and a null field shows as the text null.
     */
    @Override
    public String toString() {
        return "name:" + name + ", id:" + id + ", createtime:" + createTime + ", status:" + status;
    }
}
