// Stand-in for the WeChat SDK (com.tencent.mm.sdk), written from the app's calls.
package com.tencent.mm.sdk.modelbase;

/** WeChat's answer; getType() 1 = sign-in, 2 = share. */
public abstract class BaseResp {
    public int errCode;
    public String errStr;
    public String transaction;

    public abstract int getType();

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
        int ERR_SENT_FAILED = -3;
        int ERR_AUTH_DENIED = -4;
        int ERR_UNSUPPORT = -5;
    }
}
