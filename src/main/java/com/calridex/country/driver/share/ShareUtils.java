/*
 * Static helpers around the third-party SDKs. They build a ShareData that uses one base object for
 * every platform, register app credentials read from manifest metadata into ShareConfig at
 * application start, and check whether the QQ, Weibo and WeChat apps can be used before sharing.
 */
package com.calridex.country.driver.share;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.altarel.cll_lib_sharelogin.ShareConfig;
import com.sina.weibo.sdk.WeiboAppManager;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.calridex.country.driver.api.model.ShareModeData;
import com.calridex.country.driver.support.MetaDataReader;
import dev.calnotia.chelaile.support.log.Logger;

public class ShareUtils {


    private static final String TAG = "g";
    /**
     * 构建ShareData(分享平台的数据)
     */
    public static ShareData buildShareData(@NonNull ShareModeData base) {

        ShareData shareData = new ShareData();

        base.setShareMode(3);
        shareData.setQq(base);

        base.setShareMode(4);
        shareData.setQzone(base);

        base.setShareMode(1);
        shareData.setWxSession(base);

        base.setShareMode(2);
        shareData.setWxTimeline(base);

        base.setShareMode(5);
        shareData.setSina(base);


        return shareData;
    }

    /**
     * 在application中注册分享平台
     */
    public static void registerPlatforms(Application application) {
        ShareConfig.getInstance()
                .init("http://sns.whalecloud.com/sina2/callback",
                        MetaDataReader.readMetaData(application, "SINA_AAP_KEY_ALL"),
                        MetaDataReader.readMetaData(application, "SINA_AAP_SECRET_ALL"),
                        MetaDataReader.readMetaData(application, "QQ_AAP_ID_ALL"),
                        MetaDataReader.readMetaData(application, "QQ_AAP_KEY_ALL"),
                        MetaDataReader.readMetaData(application, "WEIXIN_AAP_ID_ALL"),
                        MetaDataReader.readMetaData(application, "WEIXIN_AAP_SECRET_ALL"));
        Logger.error(TAG, "SINA_AAP_KEY_ALL_KEY:" + MetaDataReader.readMetaData(application, "SINA_AAP_KEY_ALL"));
        Logger.error(TAG, "QQ_AAP_ID_ALL_KEY:" + MetaDataReader.readMetaData(application, "QQ_AAP_ID_ALL"));
        Logger.error(TAG, "WEIXIN_AAP_ID_ALL_KEY:" + MetaDataReader.readMetaData(application, "WEIXIN_AAP_ID_ALL"));
    }

    /**
     * QQ是否被安装
     */
    public static boolean isQqInstalled(Context context) {
        Tencent tencent = Tencent.createInstance(ShareConfig.getInstance().getQqAppId(), context);
        return tencent.isSupportSSOLogin((Activity) context);
    }

    /**
     * 微博是否被安装
     */
    public static boolean isWeiboInstalled(Context context) {
        // Counts Weibo as installed only when the SDK returns info with a non-empty package name.
        WeiboAppManager.WeiboInfo weiboInfo = WeiboAppManager.getInstance(context).getWeiboInfo();
        if (weiboInfo == null || TextUtils.isEmpty(weiboInfo.getPackageName())) {
            return false;
        }
        return true;
    }

    /**
     * 微信是否被安装
     */
    public static boolean isWeChatInstalled(Context context) {
        // Creates the WeChat API with the configured app id before asking whether the app is
        // installed.
        IWXAPI wxApi = WXAPIFactory.createWXAPI(context,
                ShareConfig.getInstance().getWeixinAppId(), true);
        return wxApi.isWXAppInstalled();
    }
}
