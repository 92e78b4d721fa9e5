/*
 * Request bean adding a nullable, boxed business type id to the base request.
 */
package com.baidu.union.bean;

public class AccountServiceRequest extends UnionBaseRequest {
    public Long bizTypeId;
}
