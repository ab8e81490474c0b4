/*
 * Reads one VAST Companion element into an object that a player can size, render and track, and
 * that can also be passed through a Parcel. fromXml reads the attributes first: the size specs,
 * the density and the upscale flag. It then walks the child elements. An HTML or IFrame resource
 * given as an http(s) address is downloaded at once through HTMLResource.open, and any HTML markup
 * is then checked for MRAID. The getters choose between the HTML and static resources, with the
 * HTML one winning when both were present. SizeSpec turns a width or height given in dips or
 * percent into device pixels when asked, using the application context from AdsManager.
 */
package ru.prinotix.ads.vast;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Serializable;
import java.io.StringWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import ru.prinotix.ads.AdsLog;
import ru.prinotix.ads.AdsManager;
import ru.prinotix.ads.mraid.MraidUtils;

public class CompanionAd implements Parcelable {
    /**
     * Both size fields stay null when their attribute is absent or SizeSpec.fromString cannot
     * parse it; getWidth and getHeight then return -1.
     */
    private SizeSpec width;
    private SizeSpec height;
    private StaticResource staticResources;
    private HTMLResource htmlResource;
    private String companionClickThrough;
    private TrackingEvent companionClickTracking;
    /**
     * True when the Companion has no upscale attribute; any value other than a case-insensitive
     * "true" turns it off.
     */
    private boolean upscaleAllowed = true;
    /**
     * Starts empty; only the Parcel constructor can leave it null, when the writer recorded a null
     * list.
     */
    private List<TrackingEvent> trackingEvents = new ArrayList<TrackingEvent>();

    /**
     * @param parser pointing at the {@code <Companion>} tag.
     */
    public static CompanionAd fromXml(XmlPullParser parser)
            throws IOException, XmlPullParserException, InvalidVASTException {
        CompanionAd companionAd = new CompanionAd();
        // Scale of the creative's own size values, 1 unless a density attribute is present;
        // SizeSpec.getPixelSize divides dip sizes by it.
        float multiplier = 1.0F;

        // Throws XmlPullParserException unless the parser sits on a Companion start tag; the loop
        // below then runs to its matching end tag.
        parser.require(XmlPullParser.START_TAG, null, "Companion");
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            if (parser.getAttributeName(i).equalsIgnoreCase("width")) {
                companionAd.width = SizeSpec.fromString(parser.getAttributeValue(i));
            } else if (parser.getAttributeName(i).equalsIgnoreCase("height")) {
                companionAd.height = SizeSpec.fromString(parser.getAttributeValue(i));
            } else if (parser.getAttributeName(i).equalsIgnoreCase("density")) {
                multiplier = Float.parseFloat(parser.getAttributeValue(i));
            } else if (parser.getAttributeName(i).equalsIgnoreCase("upscale")) {
                companionAd.upscaleAllowed = parser.getAttributeValue(i).equalsIgnoreCase("true");
            }
        }
        // Density is applied only after every attribute has been read, so it takes effect whatever
        // order the attributes come in.
        if (companionAd.width != null) {
            companionAd.width.resourceDensity = multiplier;
        }
        if (companionAd.height != null) {
            companionAd.height.resourceDensity = multiplier;
        }
        // Each branch below has to consume its whole child element, so that the next END_TAG seen
        // here is the closing Companion tag.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String tag = parser.getName();
            // A later StaticResource, or a later HTML or IFrame resource, replaces an earlier one
            // of the same kind; the two kinds are kept side by side.
            if (tag.equalsIgnoreCase("StaticResource")) {
                companionAd.staticResources = new StaticResource();
                companionAd.staticResources.type = parser.getAttributeValue(null, "creativeType");
                companionAd.staticResources.url = XmlUtils.readText(parser);
            } else if (tag.equalsIgnoreCase("HTMLResource") || tag.equalsIgnoreCase("IFrameResource")) {
                companionAd.htmlResource = new HTMLResource();
                String content = XmlUtils.readText(parser).trim();
                // Content that is an http or https address is fetched right away, blocking parsing
                // while it downloads, and a load failure leaves fromXml as InvalidVASTException.
                // Any other content is treated as inline markup and gets a fixed base url, so an
                // HTML resource always has a url.
                if (content.startsWith("http://") || content.startsWith("https://")) {
                    companionAd.htmlResource.url = content;
                    companionAd.htmlResource.open();
                } else {
                    companionAd.htmlResource.url = "http://mobile.adserver.example/";
                    companionAd.htmlResource.html = content;
                }
                // Runs in both branches, so type is set whenever an HTML resource exists, which
                // getContentType relies on.
                companionAd.htmlResource.checkMraidDefinition();
            } else if(tag.equalsIgnoreCase("CompanionClickThrough")) {
                companionAd.companionClickThrough = XmlUtils.readText(parser).trim();
            } else if(tag.equalsIgnoreCase("CompanionClickTracking")) {
                // A click tracking element with an empty url is dropped with a warning instead of
                // failing the whole companion.
                try {
                    companionAd.companionClickTracking = TrackingEvent.fromXml(parser);
                } catch (EmptyUrlException e) {
                    AdsLog.w("Empty tracking url for click tracking, companion ad");
                }
            } else if(tag.equalsIgnoreCase("TrackingEvents")) {
               // nextTag moves to each child start tag and returns END_TAG at the closing
               // TrackingEvents tag; non-whitespace text between children makes it throw.
               while(parser.nextTag() != XmlPullParser.END_TAG) {
                   try {
                       companionAd.trackingEvents.add(TrackingEvent.fromXml(parser));
                   } catch (EmptyUrlException e) {
                       AdsLog.w("Empty tracking event for companion ad");
                   }
               }
            } else {
                XmlUtils.skip(parser);
            }
        }
        return companionAd;
    }

    /**
     * Returns -1 when no usable width was given, otherwise pixels; parentWidth matters only for
     * percent sizes.
     */
    public int getWidth(int parentWidth) {
        return this.width == null ? -1 : this.width.getPixelSize(parentWidth);
    }

    public int getHeight(int parentHeight) {
        return this.height == null ? -1 : this.height.getPixelSize(parentHeight);
    }

    public String getClickThrough() {
        return companionClickThrough;
    }

    public TrackingEvent getClickTracking() {
        return companionClickTracking;
    }

    public List<TrackingEvent> getTrackingEvents() {
        return trackingEvents;
    }

    /**
     * An HTML resource's url wins over a static resource's; for inline markup this is the fixed
     * base url set during parsing.
     */
    public String getContentUrl() {
        if (this.htmlResource != null && this.htmlResource.url != null) {
            return htmlResource.url;
        } else if (this.staticResources != null) {
            return this.staticResources.url;
        }
        return null;
    }

    /**
     * Only an HTML resource supplies markup; a static resource exposes just its url through
     * getContentUrl.
     */
    public String getContent() {
        if (this.htmlResource != null && this.htmlResource.html != null) {
            return this.htmlResource.html;
        } else if (this.staticResources != null) {
            return null;
        }
        return null;
    }

    /**
     * Falls back to HTML when there is no HTML resource, including when only a static resource
     * exists.
     */
    public BannerType getContentType() {
        if (this.htmlResource != null && this.htmlResource.type != null) {
            return htmlResource.type;
        } else if (this.staticResources != null) {
            return BannerType.HTML;
        }
        return BannerType.HTML;
    }

    public boolean isUpscaleAllowed() {
        return this.upscaleAllowed;
    }

    private CompanionAd() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a change on one side must be
     * mirrored on the other.
     */
    CompanionAd(Parcel in) {
        width = (SizeSpec) in.readValue(SizeSpec.class.getClassLoader());
        height = (SizeSpec) in.readValue(SizeSpec.class.getClassLoader());
        upscaleAllowed = in.readByte() != 0x00;
        companionClickThrough = in.readString();
        companionClickTracking = in.readParcelable(TrackingEvent.class.getClassLoader());
        // readList only fills an existing list and cannot restore null, so a flag byte written
        // first records whether the list was null (0) or present (1).
        if (in.readByte() == 0x01) {
            trackingEvents = new ArrayList<TrackingEvent>();
            in.readList(trackingEvents, TrackingEvent.class.getClassLoader());
        } else {
            trackingEvents = null;
        }
        staticResources = (StaticResource) in.readValue(StaticResource.class.getClassLoader());
        htmlResource = (HTMLResource) in.readValue(HTMLResource.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The SizeSpec and resource objects go through writeValue as Serializable, which carries
        // their package-private fields.
        dest.writeValue(width);
        dest.writeValue(height);
        dest.writeByte((byte) (upscaleAllowed ? 0x01 : 0x00));
        dest.writeString(companionClickThrough);
        dest.writeParcelable(companionClickTracking, 0);
        if (trackingEvents == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(trackingEvents);
        }
        dest.writeValue(staticResources);
        dest.writeValue(htmlResource);
    }

    public static final Parcelable.Creator<CompanionAd> CREATOR = new Parcelable.Creator<CompanionAd>() {
        @Override
        public CompanionAd createFromParcel(Parcel in) {
            return new CompanionAd(in);
        }

        @Override
        public CompanionAd[] newArray(int size) {
            return new CompanionAd[size];
        }
    };

    public enum BannerType {
        HTML,
        MRAID
    }

    /**
     * Holds either downloaded or inline markup together with its base url; type stays null until
     * checkMraidDefinition runs.
     */
    static class HTMLResource implements Serializable{

        private static final long serialVersionUID = 1L;
        String url;
        String html;
        BannerType type;

        /**
         * Downloads url into html. It must be called with url set and html still empty, otherwise
         * it throws RuntimeException before any network work. Network, status and read failures
         * are wrapped in InvalidVASTException.
         */
        void open() throws InvalidVASTException {
            if (TextUtils.isEmpty(url)) {
                throw new RuntimeException("Attempting to open an empty url");
            }
            if (!TextUtils.isEmpty(html)) {
                throw new RuntimeException("Attempting to open an url that is already loaded");
            }
            InputStream is = null;
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                conn.setUseCaches(false);
                conn.setDoInput(true);
                int response = conn.getResponseCode();
                // Only 2xx responses are accepted; a 404 or 500, for example, is turned into
                // InvalidVASTException by the catch below.
                if (response < 200 || response >= 300) {
                    throw new Exception("Server responded with code " + response);
                }
                is = conn.getInputStream();
                Writer writer = new StringWriter();
                char[] buffer = new char[8*1024];
                // The body is decoded as UTF-8, whatever charset the server declares, and copied
                // in 8 KB chunks.
                Reader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                int n;
                while ((n = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);
                }
                this.html = writer.toString();
            } catch (Exception e) {
                throw new InvalidVASTException("Cannot load banner from url: " + url, e);
            } finally {
                // Errors while closing are ignored, so they cannot replace the result or the
                // original exception.
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (Exception ignore) {
                }
            }
        }

        /**
         * Must run after html is filled. An MRAID creative gets html replaced by
         * MraidUtils.insertMraidScript's output, and anything else is tagged as plain HTML.
         */
        void checkMraidDefinition() {
            // analyse code
            if (MraidUtils.isMraid(html)) {
                this.html = MraidUtils.insertMraidScript(html);
                this.type = BannerType.MRAID;
            } else {
                this.type = BannerType.HTML;
            }
        }
    }

    /**
     * fromString sets either dip or percent, never both; a dip of zero makes getPixelSize use
     * percent.
     */
    static class SizeSpec implements Serializable {

        private static final long serialVersionUID = 1L;
        int dip;
        int percent;
        float resourceDensity = 1.0F;

        private SizeSpec() {
        }

        /**
         * Parses "50%" into percent 50 and "320" into dip 320; anything else, including null or
         * "50px", yields null instead of throwing.
         */
        public static SizeSpec fromString(String value) {
            try {
                SizeSpec spec = new SizeSpec();
                Pattern pattern = Pattern.compile("^(\\d+)%$");
                Matcher matcher = pattern.matcher(value);
                if (matcher.find()) {
                    spec.percent = Integer.parseInt(matcher.group(1));
                } else {
                    spec.dip = Integer.parseInt(value);
                }
                return spec;
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * Needs AdsManager's application context. Dip sizes are first scaled back by
         * resourceDensity and then to device pixels: dip 300 at density 1.5 gives 200, which is
         * 400 pixels on a device with density 2.0. Percent sizes use integer math, so 33% of 1000
         * gives 330, and a spec with both values 0 gives 0.
         */
        public int getPixelSize(int parentSize) {
            if (dip != 0) {
                Context context = AdsManager.getInstance().getApplicationContext();
                return Math.round(context.getResources().getDisplayMetrics().density * Math.round(dip / resourceDensity));
            }
            return percent * parentSize / 100;
        }
    }

    /**
     * type holds the creativeType attribute and url holds the element text, which is not trimmed,
     * unlike the click-through text.
     */
    static class StaticResource implements Serializable{

        private static final long serialVersionUID = 1L;
        String type;
        String url;
    }

}
