// Stand-in for the WeChat SDK (com.tencent.mm.sdk), written from the app's calls.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {
    private SendAuth() {
    }

    /** Sign-in answer (type 1); code is set only on success. */
    public static class Resp extends BaseResp {
        public String code;

        @Override
        public int getType() {
            return 1;
        }
    }
}
