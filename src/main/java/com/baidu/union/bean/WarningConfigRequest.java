/*
 * Request carrying one business type code, 0 when unset.
 */
package com.baidu.union.bean;

import com.baidu.commonlib.INonProguard;

public class WarningConfigRequest implements INonProguard {
    public int bizType;
}
