// Stand-in for the Tencent QQ open SDK's com.tencent.tauth.IUiListener (QQ sign-in), which no
// registry serves: the answer of a QQ request.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
