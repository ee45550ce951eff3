// Stand-in for the WeChat SDK (com.tencent.mm.sdk), written from the app's calls.
package com.tencent.mm.sdk.modelbase;

/** A request to WeChat; getType() 1 = sign-in, 2 = share. */
public abstract class BaseReq {
    public String transaction;

    public abstract int getType();
}
