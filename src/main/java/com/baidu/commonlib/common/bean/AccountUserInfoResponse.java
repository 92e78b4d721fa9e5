/*
 * Plain holder of availableCent, userName and certifyClass for an account.
 */
package com.baidu.commonlib.common.bean;

import com.baidu.commonlib.INonProguard;

public class AccountUserInfoResponse implements INonProguard {

	public int availableCent;
    public String userName;
    public int certifyClass;
}
