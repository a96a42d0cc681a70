package com.aldenex.appsflyer;

/**
 * Callback for the conversion result delivered by AppsflyerManager.init.
 */
public interface AppsflyerReturnListener {

    void onConversionDataFail(String errorMessage);


    /**
     * @param organic af_status 为 Non-organic 时为 0，否则为 1
     */
    void returnAfState(int organic);
}
