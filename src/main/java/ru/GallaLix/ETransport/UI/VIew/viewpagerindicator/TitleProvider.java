package ru.GallaLix.ETransport.UI.VIew.viewpagerindicator;

/**
 * What a ViewPager's adapter gives TitlePageIndicator: the title of each page.
 */
public interface TitleProvider {
    String getTitle(int position);
}
