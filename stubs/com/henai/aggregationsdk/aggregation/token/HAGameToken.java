/*
 * Stand-in for the henai aggregation SDK's sign-in answer (see HAGameSDK).
 */
package com.henai.aggregationsdk.aggregation.token;

public class HAGameToken {
    private final String userID;
    private final String token;

    public HAGameToken(String userID, String token) {
        this.userID = userID;
        this.token = token;
    }

    public String getUserID() {
        return userID;
    }

    public String getToken() {
        return token;
    }
}
