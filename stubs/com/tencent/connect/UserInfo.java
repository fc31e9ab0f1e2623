// Stand-in for the QQ sign-in SDK (com.tencent.connect), a sign-in service that can't be had here:
// a request on a sign-in's token answers at once that QQ sign-in is not available.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class UserInfo {
    public UserInfo(Context context, QQToken token) {
    }

    public void getUserInfo(IUiListener listener) {
        // Fails at once here, unlike the QQ SDK, which asks the server for the profile.
        listener.onError(new UiError(-1, Tencent.UNAVAILABLE, Tencent.UNAVAILABLE));
    }
}
