/*
 * Request naming one bulletin by numeric id, which is 0 when unset.
 */
package com.baidu.union.bean;

import com.baidu.commonlib.INonProguard;

public class MessageDetailRequest implements INonProguard {
    public long bulletinId;
}
