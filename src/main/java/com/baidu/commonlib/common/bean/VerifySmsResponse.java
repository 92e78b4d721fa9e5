package com.baidu.commonlib.common.bean;

import com.baidu.commonlib.INonProguard;

/**
 * Reply of the SMS code check: the result code and its message.
 */
public class VerifySmsResponse implements INonProguard {
    private int retcode;
    private String retmsg;

    public int getRetcode() {
        return retcode;
    }

    public void setRetcode(int retcode) {
        this.retcode = retcode;
    }

    public String getRetmsg() {
        return retmsg;
    }

    public void setRetmsg(String retmsg) {
        this.retmsg = retmsg;
    }
}
