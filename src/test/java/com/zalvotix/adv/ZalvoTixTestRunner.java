package com.zalvotix.adv;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

import java.util.Properties;

/**
 * Robolectric for the zalvotix SDK's demo app: its own manifest and resource table
 * (src/zalvotix, built by build/android.sh into target/zalvotix.ap_) instead of the app's.
 */
public class ZalvoTixTestRunner extends RobolectricTestRunner {

    public ZalvoTixTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected Properties getBuildSystemApiProperties() {
        Properties properties = new Properties();
        properties.setProperty("android_merged_manifest", "src/zalvotix/AndroidManifest.xml");
        properties.setProperty("android_resource_apk", "target/zalvotix.ap_");
        properties.setProperty("android_merged_assets", "src/zalvotix/assets");
        properties.setProperty("android_custom_package", "com.zalvotix.adv");
        return properties;
    }
}
