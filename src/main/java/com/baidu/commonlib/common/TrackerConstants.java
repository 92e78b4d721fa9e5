package com.baidu.commonlib.common;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;

/**
 * Request tags by the channel FcHttpConnection sends them on.
 */
public class TrackerConstants {
    /** RSA + gzip sign-in channel: doLogin (1), sendSms (0x43), verify (0x44). */
    public static final Collection<Integer> S_UC_REQUESTS = new HashSet<>(Arrays.asList(1, 0x43, 0x44));
    /** gzip JSON batch channel. */
    public static final Collection<Integer> S_GZIP_JSON_REQUESTS = new HashSet<>(Arrays.asList(15, 52));
    /** Tags whose connect timeout is DataManager.connectionTimeout. */
    public static final Collection<Integer> CUSTOME_CONNECTION_TIME_OUT_REQUESTS = new HashSet<>(Arrays.asList(52));
}
