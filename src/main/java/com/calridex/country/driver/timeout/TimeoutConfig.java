/*
 * Holds network timing settings in one shared instance. Each numeric getter treats 0 as unset and
 * returns a default, so setting a value to 0 restores the default instead of meaning zero, while
 * isEnabled compares with 1 instead.
 */
package com.calridex.country.driver.timeout;

public class TimeoutConfig {

    private static TimeoutConfig instance;


    private int maxRetry;
    private int readTimeout;
    /**
     * 超时链接时间
     */
    private int connectTimeout;

    private int enabled;

    private TimeoutConfig() {
    }

    private int retryCount;

    private int interval;

    public static TimeoutConfig getInstance(){
        if(instance==null){
            instance = new TimeoutConfig();
        }
        return instance;
    }

    public int getConnectTimeout() {
        // Example: with nothing set, or after setConnectTimeout(0), this returns 30000; after
        // setConnectTimeout(5000) it returns 5000. Negative values are returned unchanged.
        return connectTimeout == 0 ? (30 * 1000) : connectTimeout;
    }

    public int getInterval() {
        // Unset yields 3000.
        return interval == 0 ? (3 * 1000) : interval;
    }

    public int getRetryCount() {
        // Unset yields 10000.
        return retryCount == 0 ? (10 * 1000) : retryCount;
    }

    /**
     * 最大重新链接次数
     */
    public int getMaxRetry() {
        // Unset yields 2.
        return maxRetry == 0?2:maxRetry;
    }

    public int getReadTimeout() {
        // Unset yields 60000.
        return readTimeout == 0? (60 * 1000):readTimeout;
    }



    public boolean isEnabled() {
        // Only the exact value 1 enables; 0, which is the default, and any other number mean
        // disabled.
        return enabled == 1;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setMaxRetry(int maxRetry) {
        this.maxRetry = maxRetry;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }
}
