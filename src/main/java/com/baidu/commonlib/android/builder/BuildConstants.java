/*
 * Fixed build flags kept as constants: IS_RELEASE is true and GRADLE_TASK holds the text
 * "release".
 */
package com.baidu.commonlib.android.builder;

import java.io.Serializable;

/**
 *Build时的参数 Constants
 */
public class BuildConstants implements Serializable {
    //是否是online正式上线版
    public static final boolean IS_RELEASE = true;
    public static final String GRADLE_TASK = "release";

}
