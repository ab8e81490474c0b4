/*
 * Opens the FAQ from the main menu and inspects the DialogFragment added under the tag "dgf": its
 * pager should hold every welcome tutorial page except the first, and its RadioGroup indicator
 * should follow the current page.
 */
package ru.GallaLix.Interface.settings;

import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.GallaLix.Interface.MainFragmentActivity;
import ru.GallaLix.Interface.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** The FAQ from the menu: the tutorial without its intro slide, with the page indicator. */
@RunWith(RobolectricTestRunner.class)
public class FaqTest {

    @Test
    public void theFaqShowsTheTutorialPagesWithoutTheIntroAndFollowsThePage() throws Exception {
        AppWithCities app = new AppWithCities("Kazan");
        MainFragmentActivity main = app.start();
        main.onMenuClick(R.id.main_menu_btn_faq);
        app.device.step();
        DialogFragment faq = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dgf");
        View root = faq.getView();
        ViewPager pages = (ViewPager) root.findViewById(R.id.image_for_components);
        RadioGroup indicator = (RadioGroup) root.findViewById(R.id.fragment_dialog_faq_radiogroup);
        String[] titles = main.getResources().getStringArray(R.array.welcomeActivityTitles);

        // With N tutorial titles the FAQ has N - 1 pages, the intro title being left out.
        assertEquals(titles.length - 1, pages.getAdapter().getCount());
        assertEquals(indicator.getChildAt(0).getId(), indicator.getCheckedRadioButtonId());
        assertNotNull(AppWithCities.find(pages, titles[1]));
        // AppWithCities.find searches the pager's views, so the second title is present and the
        // first title is absent.
        assertNull(AppWithCities.find(pages, titles[0]));

        // Moving to page 3 and stepping the device must check the indicator's fourth button, child
        // 3.
        pages.setCurrentItem(3);
        app.device.step();
        assertEquals(indicator.getChildAt(3).getId(), indicator.getCheckedRadioButtonId());
    }
}
