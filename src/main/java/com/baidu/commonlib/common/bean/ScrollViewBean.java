package com.baidu.commonlib.common.bean;

import com.baidu.commonlib.INonProguard;

/**
 * One line of the home warning ticker: the text shown, the title prefix and the warning report
 * type that tapping the line opens.
 */
public class ScrollViewBean implements INonProguard {
    public String content;
    public String prefixTitle;
    public int reportType;
}
