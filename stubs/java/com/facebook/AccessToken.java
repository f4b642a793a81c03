// Stand-in for the Facebook SDK's AccessToken (a sign-in service): nobody is signed in until a
// test or a run sets the current token itself.
package com.facebook;

public class AccessToken {

    /**
     * Kept only in this field; the Facebook SDK also saves the current token on the device.
     */
    private static AccessToken atual;

    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return atual;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        atual = accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
