/*
 * Paged message list request, ordered by id descending by default through shared constants.
 */
package com.baidu.union.bean;

import com.baidu.commonlib.INonProguard;

public class MessageListRequest implements INonProguard {
    public int pageNo;
    public int pageSize;

    public String orderBy = UnionBaseRequest.ORDERBY_ID;
    public String order = UnionBaseRequest.ORDERBY_DESC;
}
