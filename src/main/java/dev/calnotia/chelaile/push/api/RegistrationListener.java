package dev.calnotia.chelaile.push.api;

/**
 * 推送服务注册监听
 */
public interface RegistrationListener {

    /**
     * 设备注册ID
     *
     * @param regId regId
     */
    void onRegistrationId(String regId);
}
