/*
 * Drives sharing to five platforms from an action sheet. The constructor builds the sheet, a
 * subclass fills it through configureDialog, and a chosen code from 1 to 5 selects WeChat session,
 * WeChat timeline, QQ, Qzone or Weibo in handleResult. setShareData must be called before a
 * selection, since handleResult reads the content to send from it. Each share method checks the
 * target app, builds that platform's request and starts it with a listener from createListener.
 * Cancelling the sheet, the -1 code and the platform's own result all end in the optional
 * ShareCallback, whose success value the subclass supplies through getSuccessMessage.
 */
package com.calridex.country.driver.share;

import android.app.Activity;
import android.content.DialogInterface;

import com.altarel.cll_lib_sharelogin.callback.LoginCallback;
import com.altarel.cll_lib_sharelogin.params.ShareBundleBuilder;
import com.altarel.cll_lib_sharelogin.params.ShareMessage;
import com.altarel.cll_lib_sharelogin.params.ShareRequest;
import com.altarel.cll_lib_sharelogin.platform.qq.QqLogin;
import com.altarel.cll_lib_sharelogin.platform.weibo.WeiboLoginLauncher;
import com.altarel.cll_lib_sharelogin.platform.weixin.WeixinProvider;
import com.calridex.country.driver.api.model.ShareModeData;
import com.calridex.driver.standard.R;
import dev.calnotia.chelaile.design.toast.TipToast;
import dev.calnotia.chelaile.support.log.Logger;
import dev.calnotia.chelaile.support.widget.sheet.ActionSheet;

/**
 * 分享控制器
 *
 * @param <V> 分享的结果类型
 */

public abstract class ShareController<V> implements ActionSheet.OnItemSelectedListener, DialogInterface.OnCancelListener {

    protected Activity activity;

    /**
     * Per-platform content read on each selection; when it is null, handleResult logs and shares
     * nothing.
     */
    protected ShareData shareData;

    /**
     * Appends a timeStamp query parameter holding the current milliseconds, choosing & or ? by
     * whether the URL already has a query; a URL "a/b?id=7" becomes "a/b?id=7&timeStamp=<millis>".
     * The object is changed in place, and one with a null URL is returned untouched.
     */
    private ShareModeData prepareShareData(ShareModeData shareData) {


        if (shareData.getUrl() == null) {
            return shareData;
        }

        StringBuilder urlBuilder = new StringBuilder(shareData.getUrl());

        if (shareData.getUrl().contains("?")) {
            urlBuilder.append("&");
        } else {
            urlBuilder.append("?");
        }
        urlBuilder.append("timeStamp=").append(System.currentTimeMillis());
        shareData.setUrl(urlBuilder.toString());

        return shareData;
    }

    /**
     * Returns true when the selection was handled, including cancel, missing data and codes
     * outside 1 to 5. It returns false only when a share method could not start because the app
     * was missing or, for Weibo, its second check failed.
     */
    @Override
    public boolean handleResult(int requestCode, int resultCode) {
        // -1 is the id of the cancel item in ShareSheet, so this reports a cancel instead of
        // sharing.
        if (-1 == resultCode) {
            if (callback != null) callback.onCancel();
            return true;
        }

        final ShareData shareData = this.shareData;
        if (shareData == null) {
            Logger.debug(this, "没有设置 mShareData");
            return true;
        }

        boolean isStartShare = true;
        // Each case fetches that platform's content (a clone of the base when none was set),
        // stamps its URL, then shares; the codes match those used by createListener and
        // getSuccessMessage.
        switch (resultCode) {
            case 1:
                ShareModeData weiXinSession = shareData.getWxSession();
                prepareShareData(weiXinSession);
                isStartShare = shareToWechatSession(weiXinSession);
                break;
            case 2:
                ShareModeData weiXinTimeline = shareData.getWxTimeline();
                prepareShareData(weiXinTimeline);
                isStartShare = shareToWechatTimeline(weiXinTimeline);
                break;
            case 3:
                ShareModeData infoQQ = shareData.getQq();
                prepareShareData(infoQQ);
                isStartShare = shareToQq(infoQQ);
                break;
            case 4:
                ShareModeData qzone = shareData.getQzone();
                prepareShareData(qzone);
                isStartShare = shareToQzone(qzone);
                break;
            case 5:
                ShareModeData infoWeibo = shareData.getSina();
                prepareShareData(infoWeibo);
                isStartShare = shareToWeibo(infoWeibo);
                break;
        }


        return isStartShare;
    }

    /**
     * Request type for the QQ and Qzone bundles; a subclass returning 5 makes those methods pass
     * the icon as a local image path instead of an image URL.
     */
    public int getShareMode() {

        return 1;
    }

    protected abstract V getSuccessMessage(int shareMode);

    /**
     * 默认分享类型
     */
    public int getShareKind() {
        // Request type used only for the Weibo request.
        return 1;
    }

    public ShareMessage.ShareContentType getShareStyle() {
        return ShareMessage.ShareContentType.WebPage;
    }


    protected ActionSheet shareDialog;
    protected ShareCallback<V> callback;

    /**
     * setupDialog runs inside the constructor, so a subclass's configureDialog executes before
     * that subclass's own field initialisers; it can rely only on activity, which is assigned
     * first.
     */
    public ShareController(Activity activity) {
        this.activity = activity;
        setupDialog(activity);
    }

    /**
     * Listeners are attached after configureDialog so both item selection and dismissal route back
     * to this controller.
     */
    public void setupDialog(Activity activity) {
        shareDialog = new ActionSheet(activity);
        shareDialog.prepareWindow();
        shareDialog.prepareContent();
        configureDialog(shareDialog);
        shareDialog.setOnItemSelectedListener(this);
        shareDialog.setOnCancelListener(this);
    }

    protected abstract void configureDialog(ActionSheet dialog);

    public void setShareData(ShareData shareData) {
        this.shareData = shareData;
    }

    public void setCallback(ShareCallback<V> callback) {
        this.callback = callback;
    }

    /**
     * QQ and Qzone build the same bundle except for the cflag value (2 here, 1 for Qzone) and the
     * listener's mode code.
     */
    public boolean shareToQq(ShareModeData infoQQ) {


        if (!ShareUtils.isQqInstalled(activity)) {
            TipToast.show2(activity, activity.getString(R.string.cll_share_qq_uninstall));
            return false;
        }

        Logger.debug(this, infoQQ.toString());

        QqLogin qqLogin = new QqLogin(activity);

        ShareBundleBuilder bundleBuilder = new ShareBundleBuilder();
        bundleBuilder.setRequestType(getShareMode());
        bundleBuilder.setCflag(2);
        bundleBuilder.setTitle(infoQQ.getTitle(activity));
        bundleBuilder.setTargetUrl(infoQQ.getUrl());
        bundleBuilder.setSummary(infoQQ.getContent(activity));
        if (getShareMode() == 5) {
            bundleBuilder.setImageLocalUrl(infoQQ.getIcon());
        } else {
            bundleBuilder.setImageUrl(infoQQ.getIcon());
        }
        LoginCallback<String> listener = createListener(3);
        qqLogin.setCallback(listener);

        qqLogin.startLogin(bundleBuilder);
        return true;
    }

    public boolean shareToQzone(ShareModeData qzone) {

        if (!ShareUtils.isQqInstalled(activity)) {
            TipToast.show2(activity, activity.getString(R.string.cll_share_qq_uninstall));
            return false;
        }

        Logger.debug(this, qzone.toString());

        QqLogin qqLogin = new QqLogin(activity);

        ShareBundleBuilder bundleBuilder = new ShareBundleBuilder();
        bundleBuilder.setRequestType(getShareMode());
        bundleBuilder.setCflag(1);
        bundleBuilder.setTitle(qzone.getTitle(activity));
        bundleBuilder.setTargetUrl(qzone.getUrl());
        bundleBuilder.setSummary(qzone.getContent(activity));

        if (getShareMode() == 5) {
            bundleBuilder.setImageLocalUrl(qzone.getIcon());
        } else {
            bundleBuilder.setImageUrl(qzone.getIcon());
        }
        LoginCallback<String> listener = createListener(4);
        qqLogin.setCallback(listener);

        qqLogin.startLogin(bundleBuilder);
        return true;
    }

    public boolean shareToWeibo(ShareModeData infoWeibo) {
        // Both checks show a toast and return false before any request is built.
        if (!ShareUtils.isWeiboInstalled(activity)) {
            TipToast.show2(activity, activity.getString(R.string.cll_share_sina_weibo_uninstall));
            return false;
        }

        if (!dev.calnotia.androidkit.utils.g.c(activity)) {
            TipToast.show2(activity, activity.getResources().getString(R.string.cll_norma_network_unavailable));
            return false;
        }

        Logger.debug(this, infoWeibo.toString());

        WeiboLoginLauncher loginLauncher = new WeiboLoginLauncher(activity);
        ShareRequest shareRequest = new ShareRequest();

        LoginCallback<String> listener = createListener(5);
        loginLauncher.setCallback(listener);

        shareRequest.setCflag(3);
        shareRequest.setRequestType(getShareKind());

        // Text and summary join the title and URL with a space; the URL is also set as the target,
        // video and music URL.
        shareRequest.setText(infoWeibo.getTitle(activity) + " " + infoWeibo.getUrl());
        shareRequest.setImageUrl(infoWeibo.getIcon());
        shareRequest.setTitle(infoWeibo.getTitle(activity));
        shareRequest.setSummary(infoWeibo.getTitle(activity) + " " + infoWeibo.getUrl());
        shareRequest.setTargetUrl(infoWeibo.getUrl());
        shareRequest.setVideoUrl(infoWeibo.getUrl());
        shareRequest.setMusicUrl(infoWeibo.getUrl());

        loginLauncher.startLogin(shareRequest);
        return true;
    }

    public boolean shareToWechatSession(ShareModeData weiXinSession) {
        if (!ShareUtils.isWeChatInstalled(activity)) {
            TipToast.show2(activity, activity.getString(R.string.cll_share_weichat_uninstall));
            return false;
        }

        Logger.debug(this, weiXinSession.toString());

        WeixinProvider weixin = new WeixinProvider(activity);
        weixin.setCallback(createListener(1));

        ShareMessage message = new ShareMessage();
        message.setShareFlag(0); // 发送好友
        message.setImageUrl(weiXinSession.getUrl()); // 设置分享好友的URl地址
        message.setTargetUrl(weiXinSession.getTitle(activity));
        message.setImageLocalUrl(weiXinSession.getContent(activity));
        message.setSummary(weiXinSession.getIcon());
        message.setContentType(getShareStyle());
        weixin.share(message);

        return true;
    }

    public boolean shareToWechatTimeline(ShareModeData weiXinTimeline) {
        if (!ShareUtils.isWeChatInstalled(activity)) {
            TipToast.show2(activity, activity.getString(R.string.cll_share_weichat_uninstall));
            return false;
        }

        Logger.debug(this, weiXinTimeline.toString());

        WeixinProvider weixin = new WeixinProvider(activity);
        ShareMessage message = new ShareMessage();
        weixin.setCallback(createListener(2));

        message.setShareFlag(1);// 分享到朋友圈
        message.setImageUrl(weiXinTimeline.getUrl());
        message.setSummary(weiXinTimeline.getIcon());
        message.setContentType(getShareStyle());

        message.setTargetUrl(weiXinTimeline.getTitle(activity));
        message.setImageLocalUrl(weiXinTimeline.getContent(activity));

        weixin.share(message);

        return true;
    }

    /**
     * Dismissing the sheet without a choice reports a cancel, the same as the -1 item.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        if (this.callback != null) {
            this.callback.onCancel();
        }
    }

    /**
     * A platform item chosen before setShareData has been called shares nothing.
     */
    public void show() {
        shareDialog.show();
    }

    /**
     * The mode code is captured so the success message names the platform that finished.
     * onComplete reports success only when the result text contains "success"; other completions
     * are dropped without calling the callback, and a null result would throw.
     */
    protected LoginCallback<String> createListener(final int shareMode) {
        return new LoginCallback<String>() {
            @Override
            public void onComplete(String result) {
                if (callback != null && result.contains("success")) {
                    callback.onComplete(getSuccessMessage(shareMode));
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onError(String e) {
                if (callback != null) {
                    callback.onError();
                }
            }

        };
    }
}
