package com.fensatia.sdk;

interface FensaTiaBannerInterface {

    /**
     * Displays ad in banner as soon as it's loaded
     */
    void showAd();

    /**
     * Displays ad in Banner's frame as soon as it's loaded and closes after it's shown delayClose milliseconds
     * @param delayClose - Time in milliseconds for displaying banner
     */
    void showAd(int delayClose);

    void showAd(AdRequest request);

    /**
     * The interval is given in milliseconds, unlike the int delay in showAd(int).
     */
    void showAd(AdRequest request, long interval);

    /**
     * Returns current request that can be executed for ad loading and displaying
     * @return Request that is set for banner
     */
    AdRequest getRequest();

    /**
     * Sets specified listener for banners
     */
    void setFensaTiaBannerListener(FensaTiaBannerListener fensaTiaBannerListener);

    FensaTiaBannerListener getFensaTiaBannerListener();

    /**
     * Sets whether application should be left on banner's click
     * @param value true - application will be left on banner's click
     */
    void shouldLeaveApplicationOnClick(boolean value);

    /**
     * Indicates whether application is left after banner click.
     * Refer shouldLeaveApplicationOnClick(boolean).
     * @return true if app is left after banner click, false otherwise
     */
    boolean shouldLeaveApplicationOnClick();

    boolean canClose();

    void setCanClose(boolean canClose);

    /**
     * Indicates whether close button countdown text should be displayed
     * @param value - true if it's needed, false - otherwise
     */
    void setCloseButtonCountdownEnabled(boolean value);

    boolean isLoadingAd();

    boolean isShowingAd();

    long getRefreshInterval();

    void setVisibility(int visibility);
}
