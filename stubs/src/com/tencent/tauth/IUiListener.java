// Stand-in for the QQ SDK: result listener of a QQ share (no QQ app here).
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
