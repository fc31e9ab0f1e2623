// Stand-in for the QQ sign-in SDK (com.tencent.tauth), a sign-in service that can't be had here.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
