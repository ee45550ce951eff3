/*
 * Keeps the share platforms' ids and keys in one process-wide object. init stores all seven values
 * at once and returns the same object, so calls can chain. The getters hand the values back
 * unchanged, and nothing checks them.
 */
package com.altarel.cll_lib_sharelogin;

/**
 * The app ids and keys of the share platforms, set once by init (ShareUtils.registerPlatforms)
 * and read by the launchers; each is null until then.
 */
public class ShareConfig {

    /**
     * Built when the class loads, so getInstance never returns null.
     */
    private static final ShareConfig instance = new ShareConfig();

    private String weiboRedirectUrl;
    private String weiboAppId;
    private String weiboAppSecret;
    private String qqAppId;
    private String qqAppKey;
    private String weixinAppId;
    private String weixinSecret;

    public static ShareConfig getInstance() {
        return instance;
    }

    /**
     * Overwrites every field on each call, so a later init replaces all seven values, including
     * any passed as null.
     */
    public ShareConfig init(String weiboRedirectUrl, String weiboAppId, String weiboAppSecret,
                            String qqAppId, String qqAppKey, String weixinAppId, String weixinSecret) {
        this.weiboRedirectUrl = weiboRedirectUrl;
        this.weiboAppId = weiboAppId;
        this.weiboAppSecret = weiboAppSecret;
        this.qqAppId = qqAppId;
        this.qqAppKey = qqAppKey;
        this.weixinAppId = weixinAppId;
        this.weixinSecret = weixinSecret;
        return this;
    }

    public String getWeiboRedirectUrl() {
        return weiboRedirectUrl;
    }

    public String getWeiboAppId() {
        return weiboAppId;
    }

    public String getWeiboAppSecret() {
        return weiboAppSecret;
    }

    public String getQqAppId() {
        return qqAppId;
    }

    public String getQqAppKey() {
        return qqAppKey;
    }

    public String getWeixinAppId() {
        return weixinAppId;
    }

    public String getWeixinSecret() {
        return weixinSecret;
    }
}
