/*
 * Lists the supported ad sizes, each with a pixel width and height and an index that FensaTia uses
 * to group waiting callbacks. fromIndex maps an index back to its constant, validForWidth picks
 * the best fit for an available width, and getMatchedSize parses a name such as SIZE_320x50.
 */
package com.fensatia.sdk;

public enum FensaTiaAdSize {

    /**
     * A width and height of -1 mark full screen; it is the fallback of fromIndex, validForWidth
     * and getMatchedSize.
     */
    FULLSCREEN(1, -1, -1), //Full screen
    SIZE_300x250(2, 300, 250),
    SIZE_320x100(3, 320, 100),
    SIZE_640x100(4, 640, 100),
    SIZE_320x50(5, 320, 50),
    SIZE_960x100(6, 960, 100),
    SIZE_480x50(7, 480, 50),
    SIZE_468x60(8, 468, 60),
    SIZE_640x960(9, 640, 960),
    SIZE_320x480(10, 320, 480),
    SIZE_960x640(11, 960, 640),
    SIZE_480x320(12, 480, 320),
    SIZE_1200x627(13, 1200, 627),
    SIZE_1080x607(14, 1080, 607),
    SIZE_480x800(15, 480, 800),
    SIZE_800x480(16, 800, 480),
    SIZE_800x1200(17, 800, 1200),
    SIZE_1200x800(18, 1200, 800);


    private int index;
    private int width;
    private int height;

    private FensaTiaAdSize(int index, int width, int height) {
        this.index = index;
        this.width = width;
        this.height = height;

    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    int getIndex() {
        return index;
    }

    /**
     * Any index outside 1..18, including 0 or a negative one, maps to FULLSCREEN instead of
     * failing.
     */
    static FensaTiaAdSize fromIndex(int index) {
        FensaTiaAdSize size;
        switch (index) {
            case 1:
                size = FULLSCREEN;
                break;
            case 2:
                size = SIZE_300x250;
                break;
            case 3:
                size = SIZE_320x100;
                break;
            case 4:
                size = SIZE_640x100;
                break;
            case 5:
                size = SIZE_320x50;
                break;
            case 6:
                size = SIZE_960x100;
                break;
            case 7:
                size = SIZE_480x50;
                break;
            case 8:
                size = SIZE_468x60;
                break;
            case 9:
                size = SIZE_640x960;
                break;
            case 10:
                size = SIZE_320x480;
                break;
            case 11:
                size = SIZE_960x640;
                break;
            case 12:
                size = SIZE_480x320;
                break;
            case 13:
                size = SIZE_1200x627;
                break;
            case 14:
                size = SIZE_1080x607;
                break;
            case 15:
                size = SIZE_480x800;
                break;
            case 16:
                size = SIZE_800x480;
                break;
            case 17:
                size = SIZE_800x1200;
                break;
            case 18:
                size = SIZE_1200x800;
                break;
            default:
                size = FULLSCREEN;
                break;
        }
        return size;
    }

    /**
     * Picks the widest size whose width fits availWidth and, among sizes of that width, the one
     * with the smallest height; FULLSCREEN results when nothing fits. Example: 700 fits widths up
     * to 640, and of SIZE_640x100 and SIZE_640x960 the shorter wins, giving SIZE_640x100; 200 fits
     * nothing and gives FULLSCREEN.
     */
    public static FensaTiaAdSize validForWidth(int availWidth) {
        FensaTiaAdSize result = FULLSCREEN;
        for (FensaTiaAdSize size : FensaTiaAdSize.values()) {
            if (size == FULLSCREEN) {
                continue;
            }
            // The second test holds when the candidate is at least as wide as the current result,
            // which, with FULLSCREEN's width of -1, admits the first size that fits.
            if (availWidth - size.getWidth() >= 0 && availWidth - result.getWidth() >= availWidth - size.getWidth()) {
                if (result == FULLSCREEN) {
                    result = size;
                }
                if (size.getWidth() != result.getWidth()) {
                    result = size;
                }
                if (size.getWidth() == result.getWidth() && (size.getWidth() == result.getWidth() && size.getHeight() < result.getHeight())) {
                    result = size;
                }
            }
        }
        return result;
    }

    /**
     * Only the text after the last underscore is used, so SIZE_320x50 and 320x50 both give
     * SIZE_320x50. Null, or text that does not split into exactly two parts on x, gives
     * FULLSCREEN; non-numeric parts throw NumberFormatException, and a pair not in the list throws
     * IllegalArgumentException.
     */
    public static FensaTiaAdSize getMatchedSize(String size) {
        FensaTiaAdSize foundSize = FULLSCREEN;
        if (size != null) {
            String[] parts = size.split("_");
            size = parts[parts.length - 1];
            parts = size.split("x");
            if (parts.length == 2) {
                int width = Integer.parseInt(parts[0]);
                int height = Integer.parseInt(parts[1]);
                boolean found = false;
                for (FensaTiaAdSize adSize : FensaTiaAdSize.values()) {
                    int widthDiff = width - adSize.getWidth();
                    int heightDiff = height - adSize.getHeight();
                    if (widthDiff == 0 && heightDiff == 0) {
                        foundSize = adSize;
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    throw new IllegalArgumentException("Specified ad size not found");
                }
            }
        }
        return foundSize;
    }

    @Override
    public String toString() {
        // Gives width x height, for example 320x50, and -1x-1 for FULLSCREEN.
        return getWidth() + "x" + getHeight();
    }
}
