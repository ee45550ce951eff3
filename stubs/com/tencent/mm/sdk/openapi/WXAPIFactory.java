// Stand-in for the WeChat SDK (com.tencent.mm.sdk), written from the app's calls.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

/**
 * WeChat is "not installed" unless a test calls {@link #setInstalledForTest}(true). Then sendReq
 * answers "cancelled": it starts {@code <package>.wxapi.WXEntryActivity} with an intent whose
 * answer handleIntent hands to the handler as ERR_USER_CANCEL of the request's type.
 */
public final class WXAPIFactory {
    private static final String EXTRA_ERR = "wxapi.standin.errcode";
    private static final String EXTRA_TYPE = "wxapi.standin.type";
    private static volatile boolean installed;

    private WXAPIFactory() {
    }

    /** Test switch: pretend WeChat is installed (true) or not (false, the default). */
    public static void setInstalledForTest(boolean isInstalled) {
        installed = isInstalled;
    }

    /**
     * appId and checkSignature are ignored, while the SDK's api keeps both for registration and
     * signature checks.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    private static final class Api implements IWXAPI {
        private final Context context;

        Api(Context context) {
            this.context = context;
        }

        @Override
        public boolean isWXAppInstalled() {
            // Reads only the test switch; the SDK looks for the WeChat app on the device.
            return installed;
        }

        @Override
        public boolean registerApp(String appId) {
            return installed;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!installed || req == null) {
                return false;
            }
            final Intent answer = new Intent()
                    .setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity")
                    .putExtra(EXTRA_ERR, BaseResp.ErrCode.ERR_USER_CANCEL)
                    .putExtra(EXTRA_TYPE, req.getType())
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    context.startActivity(answer);
                }
            });
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null || !intent.hasExtra(EXTRA_ERR)) {
                return false;
            }
            final int type = intent.getIntExtra(EXTRA_TYPE, 0);
            // Any type other than 1 becomes a bare BaseResp, where the SDK gives a share answer as
            // SendMessageToWX.Resp.
            BaseResp resp = type == 1 ? new SendAuth.Resp() : new BaseResp() {
                @Override
                public int getType() {
                    return type;
                }
            };
            resp.errCode = intent.getIntExtra(EXTRA_ERR, BaseResp.ErrCode.ERR_COMM);
            handler.onResp(resp);
            return true;
        }
    }
}
