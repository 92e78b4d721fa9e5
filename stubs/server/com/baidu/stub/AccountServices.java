/*
 * Stand-in for the ad network's AccountService (part of the stand-in server): the signed-in
 * publisher's user info and business status, from the data file's "account".
 */
package com.baidu.stub;

public class AccountServices {
    public static void register(StubServer s) {
        s.on("AccountService", "getUserInfo", (params, server) -> server.data().path("account").path("userInfo"));
        s.on("AccountService", "getbizstatus", (params, server) -> server.data().path("account").path("bizStatus"));
    }
}
