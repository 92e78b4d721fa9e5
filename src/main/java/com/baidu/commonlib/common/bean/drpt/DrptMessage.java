package com.baidu.commonlib.common.bean.drpt;

import com.baidu.commonlib.INonProguard;

/**
 * A pushed message: aps holds what is shown, o the app's own fields (o.t picks the page).
 */
public class DrptMessage implements INonProguard {
    public MessageBody aps;
    public MessageExtend o;
}
