package com.baidu.commonlib;

/**
 * Marker for classes whose names and members must survive code shrinking (JSON beans).
 */
public interface INonProguard {
}
