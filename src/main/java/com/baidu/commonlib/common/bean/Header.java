package com.baidu.commonlib.common.bean;

import com.baidu.commonlib.INonProguard;

/**
 * Session header of a JSON request: user name, session id (as password) and the app's token.
 */
public class Header implements INonProguard {
    public String username;
    public String password;
    public String token;
}
