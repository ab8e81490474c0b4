/*
 * Gives empty bodies to the loading-started, loading-failed, displayed, clicked and closed
 * callbacks, so a subclass can override only the events it handles.
 */
package com.fensatia.sdk;

public class FensaTiaBannerListenerAdapter implements FensaTiaBannerListener {
    @Override
    public void onLoadingStarted(FensaTiaBanner fensaTiaBanner){

    }

    @Override
    public void onLoadingFailed(FensaTiaBanner fensaTiaBanner, String message){

    }

    @Override
    public void onBannerDisplayed(FensaTiaBanner fensaTiaBanner){

    }

    @Override
    public void onBannerClicked(FensaTiaBanner fensaTiaBanner){

    }

    @Override
    public void onBannerClosed(FensaTiaBanner fensaTiaBanner, String reason){

    }
}
