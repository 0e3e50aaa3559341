/*
 * Stand-in for the henai aggregation SDK's pay parameters (see HAGameSDK); it shows them as text.
 */
package com.henai.aggregationsdk.aggregation.param;

import java.util.LinkedHashMap;
import java.util.Map;

public class PayParams {
    private final Map<String, Object> values = new LinkedHashMap<String, Object>();

    @Override
    public String toString() {
        return values.toString();
    }

    public static class Builder {
        private final PayParams params = new PayParams();

        private Builder put(String key, Object value) {
            params.values.put(key, value);
            return this;
        }

        public Builder setBuyNum(int buyNum) {
            return put("buyNum", buyNum);
        }

        public Builder setExtension(String extension) {
            return put("extension", extension);
        }

        public Builder setOrderID(String orderID) {
            return put("orderID", orderID);
        }

        public Builder setPayLevel(String payLevel) {
            return put("payLevel", payLevel);
        }

        public Builder setPayNotifyUrl(String payNotifyUrl) {
            return put("payNotifyUrl", payNotifyUrl);
        }

        public Builder setPrice(float price) {
            return put("price", price);
        }

        public Builder setProductDesc(String productDesc) {
            return put("productDesc", productDesc);
        }

        public Builder setProductID(String productID) {
            return put("productID", productID);
        }

        public Builder setProductName(String productName) {
            return put("productName", productName);
        }

        public Builder setSubRatio(int subRatio) {
            return put("subRatio", subRatio);
        }

        public Builder setRoleID(String roleID) {
            return put("roleID", roleID);
        }

        public Builder setRoleLevel(String roleLevel) {
            return put("roleLevel", roleLevel);
        }

        public Builder setRoleName(String roleName) {
            return put("roleName", roleName);
        }

        public Builder setServerID(String serverID) {
            return put("serverID", serverID);
        }

        public Builder setServerName(String serverName) {
            return put("serverName", serverName);
        }

        public PayParams build() {
            return params;
        }
    }
}
