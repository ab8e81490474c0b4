/*
 * Checks how a companion's HTML is rewritten depending on whether it loads mraid.js. companion
 * wraps the given HTML as the HTMLResource of a minimal VAST document and returns its companion.
 * An MRAID creative must lose its mraid.js script tag and instead begin with an inline script that
 * routes commands through window.ANDROIDMRAID.execute, with the rest of the markup kept after it.
 * Plain HTML must stay of HTML type with its content unchanged.
 */
package ru.prinotix.ads.mraid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.prinotix.PrinotixHost;
import ru.prinotix.ads.vast.CompanionAd;
import ru.prinotix.ads.vast.VASTDocument;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** What the native side gives the ad's page: the bridge script in place of mraid.js. */
@RunWith(RobolectricTestRunner.class)
public class MraidUtilsTest extends PrinotixHost {

    private static CompanionAd companion(String html) throws Exception {
        return VASTDocument.fromString("<VAST version=\"2.0\"><Ad><InLine><AdSystem>test</AdSystem>"
                + "<Creatives><Creative><CompanionAds><Companion width=\"320\" height=\"50\">"
                + "<HTMLResource><![CDATA[" + html + "]]></HTMLResource>"
                + "</Companion></CompanionAds></Creative></Creatives></InLine></Ad></VAST>").getCompanion();
    }

    @Test
    public void mraidAdGetsTheBridgeInPlaceOfMraidJs() throws Exception {
        CompanionAd mraid = companion("<script type='text/javascript' src='mraid.js'></script><div>ad</div>");
        assertEquals(CompanionAd.BannerType.MRAID, mraid.getContentType());
        String html = mraid.getContent();
        assertFalse(html, html.contains("mraid.js"));
        // The bridge replaces only the script tag, so the ad's own markup still follows it.
        assertTrue(html, html.startsWith("<script type=\"text/javascript\">") && html.endsWith("</script><div>ad</div>"));
        assertTrue(html.contains("window.ANDROIDMRAID.execute('mraid://' + command"));

        CompanionAd plain = companion("<img src=\"banner.png\"/>");
        assertEquals(CompanionAd.BannerType.HTML, plain.getContentType());
        assertEquals("<img src=\"banner.png\"/>", plain.getContent());
    }
}
