/*
 * App top request pre-filtered on two fields, with '|'-separated values given in field order.
 */
package com.baidu.union.bean;

public class AppContentUnionApplicationTopRequest extends AppApplicationTopRequest {
    public String filterFields = "rtbTypeId,feedAccTypeId";
    public String filterValues = "1|0";
}
