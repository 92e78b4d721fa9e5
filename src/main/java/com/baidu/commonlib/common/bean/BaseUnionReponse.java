/*
 * Generic wrapper pairing a payload of type T with a long status.
 */
package com.baidu.commonlib.common.bean;

import com.baidu.commonlib.INonProguard;

public class BaseUnionReponse<T> implements INonProguard {

	public T data;
	public long status;

}
