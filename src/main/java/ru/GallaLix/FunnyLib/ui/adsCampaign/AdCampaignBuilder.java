/*
 * Picks the stored ad network with the highest price and builds the BaseAdShower that matches it.
 * getShower switches on the id returned by getBestNetwork. getBestNetwork reads the network list
 * from SharedPreferenceManager and sorts it by price, highest first. It falls back to
 * AdNetwork.getDefNetwork when no network has a price above zero or when anything throws. Most
 * showers get the application context, while the AdToAp and zalvoTix showers get the activity
 * itself.
 */
package ru.GallaLix.FunnyLib.ui.adsCampaign;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ru.GallaLix.FunnyLib.model.AdNetwork;
import ru.GallaLix.FunnyLib.model.BaseAdShower;
import ru.GallaLix.FunnyLib.model.SharedPreferenceManager;
import ru.GallaLix.FunnyLib.ui.FunnyView;

public class AdCampaignBuilder {
    public static BaseAdShower getShower(FragmentActivity context){
        BaseAdShower shower;
        // Any id that matches no case falls to the default branch and produces an ETAdShower.
        switch (getBestNetwork(context).getId()) {
            case AdNetwork.ADMOB_AD_NETWORK:
                shower = new AdmobShower(context.getApplicationContext());
                break;
            case AdNetwork.START_APP_NETWORK:
                shower = new StartAppShower(context.getApplicationContext());
                break;
            case AdNetwork.AD_CAMP_NETWORK:
                shower = new PrinoTixShower(context.getApplicationContext());
                break;
            case AdNetwork.NORLENIA_AD_NETWORK:
                shower = new NorleniaShower(context.getApplicationContext());
                break;
            case AdNetwork.AD_TO_APP_NETWORK:
                // Receives the activity, not the application context, and keeps it for displaying
                // the ad later.
                shower = new AdToApShower(context);
                break;
            case AdNetwork.ZALVOTIX_AD_NETWORK:
                shower = new ZalvoTixShower(context);
                break;
            default:
                shower = new ETAdShower(context);
                break;
        }
        return shower;

    }

    private static AdNetwork getBestNetwork(Context context) {

        AdNetwork network = null;
        try {
            List<AdNetwork> networks = SharedPreferenceManager.getAdNetworks(context);
            // Sorts the list in place, highest price first, so prices 5, 0, 12 become 12, 5, 0.
            // Because Collections.sort is stable, equal prices keep their stored order.
            Collections.sort(networks, new Comparator<AdNetwork>() {
                @Override
                public int compare(AdNetwork lhs, AdNetwork rhs) {
                    if (lhs.getPrice() > rhs.getPrice()) return -1;
                    if (lhs.getPrice() < rhs.getPrice()) return 1;
                    return 0;
                }
            });

            // If the top price is zero or less, no network is picked here and the finally block
            // supplies the default; prices 0 and -1, for example, give the default network.
            if (networks.size() > 0 && networks.get(0).getPrice() > 0){
                network = networks.get(0);
            }
            // Own ads that cannot be shown fall back to the next paid network
            if (network != null && network.getId() == AdNetwork.ET_AD_NETWORK && !new FunnyView(context).isCanShow()){
                // The runner-up must also have a price above zero, or the own-ads network stays
                // selected even though it cannot show.
                if (networks.size() > 1 && networks.get(1).getPrice() > 0) {
                    network = networks.get(1);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            // Also runs after an exception, so a failed read or sort still ends with the default
            // network.
            if (network == null){
                network = AdNetwork.getDefNetwork();
            }
        }
        return network;
    }
}
