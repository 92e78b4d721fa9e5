/*
 * Shown part of a push; badge is boxed, so a missing badge stays null.
 */
package com.baidu.commonlib.common.bean.drpt;

import com.baidu.commonlib.INonProguard;

public class MessageBody implements INonProguard {
    public String category;
    public String sound;
    public Integer badge;
    public Alert alert;
}
