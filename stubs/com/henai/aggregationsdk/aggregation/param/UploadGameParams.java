/*
 * Stand-in for the henai aggregation SDK's role report parameters (see HAGameSDK); it shows them
 * as text.
 */
package com.henai.aggregationsdk.aggregation.param;

import java.util.LinkedHashMap;
import java.util.Map;

public class UploadGameParams {
    private final Map<String, String> values = new LinkedHashMap<String, String>();

    @Override
    public String toString() {
        return values.toString();
    }

    public static class Builder {
        private final UploadGameParams params = new UploadGameParams();

        private Builder put(String key, String value) {
            params.values.put(key, value);
            return this;
        }

        public Builder setDataType(String dataType) {
            return put("dataType", dataType);
        }

        public Builder setServerID(String serverID) {
            return put("serverID", serverID);
        }

        public Builder setServerName(String serverName) {
            return put("serverName", serverName);
        }

        public Builder setPayLevel(String payLevel) {
            return put("payLevel", payLevel);
        }

        public Builder setRoleID(String roleID) {
            return put("roleID", roleID);
        }

        public Builder setRoleName(String roleName) {
            return put("roleName", roleName);
        }

        public Builder setRoleLevel(String roleLevel) {
            return put("roleLevel", roleLevel);
        }

        public Builder setRoleTime(String roleTime) {
            return put("roleTime", roleTime);
        }

        public Builder setExtension(String extension) {
            return put("extension", extension);
        }

        public UploadGameParams build() {
            return params;
        }
    }
}
