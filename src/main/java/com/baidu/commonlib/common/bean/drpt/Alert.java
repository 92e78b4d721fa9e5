/*
 * Alert text of a pushed message: title, body and launch image, all printed by toString.
 */
package com.baidu.commonlib.common.bean.drpt;

import com.baidu.commonlib.INonProguard;

public class Alert implements INonProguard {
    public String body;
    public String launchImage;
    public String title;

    @Override
    public String toString() {
        return "Alert{title=" + title + ", body=" + body + ", launchImage=" + launchImage + "}";
    }
}
