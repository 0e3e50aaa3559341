/*
 * Stand-in for the henai aggregation SDK's init parameters (see HAGameSDK).
 */
package com.henai.aggregationsdk.aggregation.param;

public class InitParams {
    private String appId;
    private String appKey;

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public static class Builder {
        private final InitParams params = new InitParams();

        public Builder setAppId(String appId) {
            params.appId = appId;
            return this;
        }

        public Builder setAppKey(String appKey) {
            params.appKey = appKey;
            return this;
        }

        public InitParams build() {
            return params;
        }
    }
}
