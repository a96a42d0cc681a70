/*
 * Operations an ad wrapper offers: type, retry policy, loading, readiness, showing.
 */
package com.aldenex.applovinmax;

public interface IAdDecorator {
    String getAdType();
    boolean isNeedRetry();
    void load();
    void delayLoad(long delayMs);
    boolean isReady();
    void show();
}
