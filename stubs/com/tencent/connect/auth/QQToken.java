// Stand-in for the QQ sign-in SDK (com.tencent.connect), a sign-in service that can't be had here:
// the token of a sign-in.
package com.tencent.connect.auth;

public class QQToken {
    private String accessToken;
    private String expiresIn;
    private String openId;

    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getOpenId() {
        return openId;
    }
}
