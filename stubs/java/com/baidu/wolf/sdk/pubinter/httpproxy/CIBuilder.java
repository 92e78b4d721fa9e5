package com.baidu.wolf.sdk.pubinter.httpproxy;

/**
 * Stand-in for the maker's wolf SDK (not published): builds the HTTP proxy settings.
 */
public class CIBuilder {
    private int connectionTimeOut;
    private int socketTimeOut;

    public void setConnectionTimeOut(int millis) {
        connectionTimeOut = millis;
    }

    public void setSocketTimeOut(int millis) {
        socketTimeOut = millis;
    }

    public Config build() {
        return new Config(connectionTimeOut, socketTimeOut);
    }

    /** The built settings, in milliseconds. */
    public static class Config {
        public final int connectionTimeOut;
        public final int socketTimeOut;

        Config(int connectionTimeOut, int socketTimeOut) {
            this.connectionTimeOut = connectionTimeOut;
            this.socketTimeOut = socketTimeOut;
        }
    }
}
