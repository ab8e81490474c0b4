/*
 * Demo host that starts loading a banner into the fragment container on creation and, on each
 * button press, into a second container. It shows the banner when the listener callback reports
 * that it has loaded.
 */
package com.zalvotix.adv;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;

import com.zalvotix.adv.listeners.AdvApiListener;

public class MyActivity extends FragmentActivity implements AdvApiListener{
    /** Called when the activity is first created. */
	AdvBanner banner;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R$layout.main);
        // The field is null on every new instance, so each creation starts a load.
        if(banner==null){
        	banner = new AdvBanner(getApplicationContext());
        	banner.startLoadingBanner(this, this, "test", R$id.fragment);        	
        }        		       
        Button button=(Button)findViewById(R$id.button);        
        button.setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View v) {
				banner.startLoadingBanner(MyActivity.this, MyActivity.this, "test", R$id.fragment_2);
			}
		});
    }
	@Override
	public void bannerLoaded() {		
		// Called through AdvApiListener once loading finishes, so the banner shows as soon as it
		// is ready.
		banner.showBanner(this);		
	}
	@Override
	public void bannerClosed() {
	}
}
