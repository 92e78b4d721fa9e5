package com.baidu.commonlib.common.bean;

import com.baidu.commonlib.INonProguard;

import java.util.List;

/**
 * Header of a reply: status 0 is success; otherwise the failures tell why.
 */
public class ResHeader implements INonProguard {
    private int status;
    private String desc;
    private List<Failure> failures;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public List<Failure> getFailures() {
        return failures;
    }

    public void setFailures(List<Failure> failures) {
        this.failures = failures;
    }

    /** The first failure's code, else dflt. */
    public long getFailureCode(long dflt) {
        if (failures == null || failures.isEmpty() || failures.get(0) == null) {
            return dflt;
        }
        return failures.get(0).getCode();
    }

    /** The first failure's message, else the header's description. */
    public String getFailureDesc() {
        if (failures == null || failures.isEmpty() || failures.get(0) == null) {
            return desc;
        }
        return failures.get(0).getMessage();
    }
}
