package com.baidu.commonlib.common.update.appupdate.strategy;

/**
 * Marker for the settings built by a CIBuilder.
 */
public interface CIAppUpdateConfiguration {
}
