/*
 * Shows the library's own FunnyDialog ad, which needs no network load. startLoad reports readiness
 * at once. show opens the dialog only when the dialog says it can show, and then raises adShow.
 * Link clicks on the dialog become adClick, and closeAd forwards to the dialog's close handling.
 */
package ru.GallaLix.FunnyLib.ui.adsCampaign;

import android.content.Context;

import ru.GallaLix.FunnyLib.model.BaseAdShower;
import ru.GallaLix.FunnyLib.ui.FunnyDialog;
import ru.GallaLix.FunnyLib.ui.FunnyView;

public class ETAdShower extends BaseAdShower {

    private FunnyDialog funnyDialog;

    public ETAdShower(Context context) {
        super(context);
        funnyDialog = new FunnyDialog(context);
        funnyDialog.setAdViewListener(new FunnyView.AdViewListener() {
            @Override
            public void closeClick() {}

            @Override
            public void clickLink() {
                if (null != adViewLoadListener){
                    adViewLoadListener.adClick();
                }
            }
        });
    }

    @Override
    public String getCampaignName() {
        // The name carries the dialog's ad id, so an id of 7 gives "ETransport: 7". If reading the
        // id throws, the bare name is returned instead.
        String s;
        try {
            s = String.format("%s: %s", "ETransport", funnyDialog.getAdId());
        } catch (Exception e){
            e.printStackTrace();
            s = "ETransport";
        }
        return s;
    }

    @Override
    public void startLoad() {
        // There is no load step, so readiness is reported synchronously from startLoad.
        if (null != adViewLoadListener){
            adViewLoadListener.adViewReady();
        }
    }

    @Override
    public void closeAd() {
        funnyDialog.closeClick();
    }

    @Override
    public void show() {
        // When the dialog cannot show, nothing is displayed and no adShow fires.
        if (funnyDialog.isCanShow()) {
            funnyDialog.show();
            if (null != adViewLoadListener) {
                adViewLoadListener.adShow();
            }
        }
    }

    @Override
    public boolean canPreload() {
        return false;
    }
}
