package com.fensatia.sdk;

public class AppInfo implements ITrackable {

    private String content;
    private String name;
    private String description;
    private String clickUrl;
    private String iconUrl;
    private String impressionUrl;
    private String banner;
    private int width;
    private int height;

    /**
     * Copies the ad fields once, so the object holds a snapshot of the response. toString returns
     * the response's own toString.
     */
    public AppInfo(AdResponse response) {
        content = response.toString();

        name = response.ad.name;
        description = response.ad.description;
        clickUrl = response.ad.clickUrl;
        iconUrl = response.ad.iconUrl;
        impressionUrl = response.ad.impressionUrl;
        banner = response.ad.bannerUrl;
        width = response.ad.width;
        height = response.ad.height;
    }

    /**
     * Requires the SDK to be initialized. It queues the impression URL and asks the tracker to
     * send at once.
     */
    protected void reportShow() {
        FensaTia.getInstance().reportShow(this);
    }

    /**
     * @return app name
     */
    public String getName() {
        return name;
    }

    /**
     * @return app's description
     */
    public String getDescription() {
        return description;
    }

    /**
     * @return true - if description is not empty
     */
    public boolean hasDescription() {
        // A null description and an empty one both count as having no description.
        return description != null && description.length() > 0;
    }

    /**
     * @return url which is used on click on any part of banner
     */
    public String getClickUrl() {
        return clickUrl;
    }

    /**
     * @return application's icon image url
     */
    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * @return banner image's url
     */
    public String getBanner() {
        return banner;
    }

    /**
     * @return banner's image width
     */
    public int getWidth() {
        return width;
    }

    /**
     * @return banner's image height
     */
    public int getHeight() {
        return height;
    }

    @Override
    public String getStatisticUrl() {
        return impressionUrl;
    }

    @Override
    public String toString() {
        return content;
    }

}
