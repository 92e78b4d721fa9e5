/*
 * Holds the permission name for writing to the push info provider.
 */
package com.baidu.unionads;

final public class PushPermissions {

    public static final class WritePushInfoPermission {
        public static final String PERMISSION = "baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.baidu.unionads";
    }
}
