/*
 * Shows a dialog where the user swipes or steps through pages, one for each entry of a string
 * array resource, to pick which tab opens first. Each page wraps an inflated row in a centred
 * vertical layout, and the list goes into a ViewPager through SwipePageAdapter. The pager starts
 * on the tab stored in OpenSettings. Back and next buttons step through the pages, and a page
 * listener hides whichever button has nowhere to go. OK writes the current page index back to
 * OpenSettings and, if a listener was set through setSeekChanged, reports the same index to it.
 */
package ru.GallaLix.Interface.UIElements.Dialogs;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.GallaLix.ETransport.UI.BaseCustomDialog;
import ru.GallaLix.ETransport.util.IOSChanged;
import ru.GallaLix.ETransport.util.OpenSettings;
import ru.GallaLix.ETransport.util.adapters.SwipePageAdapter;
import ru.GallaLix.Interface.R;

public class CustomPagePicker extends BaseCustomDialog {
    /**
     * Optional callback that receives the chosen page index on OK; while it is null, OK only saves
     * the setting.
     */
    IOSChanged seekChanged;

    public CustomPagePicker(final Context context) {
        super(context);
        final View view = getLayoutInflater().inflate(R.layout.custom_paginator, null);
        setContent(view);
        // One page is built for each string, and the same strings are passed to the adapter, so
        // page count and array length match.
        final String[] strings = context.getResources().getStringArray(R.array.arrayFirstTab);
        List<View> listPages = new ArrayList<View>();
        for (int i = 0; i < strings.length; i++) {
            View root = getLayoutInflater().inflate(R.layout.custom_dialog_first_tab_view, null);
            TextView t = (TextView) root.findViewById(R.id.ArrayFirstTabListText);
            t.setText(strings[i]);
            root.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            LinearLayout pageLayout = new LinearLayout(context);
            pageLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            pageLayout.addView(root);
            pageLayout.setOrientation(LinearLayout.VERTICAL);
            pageLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            listPages.add(pageLayout);
        }
        final ViewPager pages = (ViewPager) view.findViewById(R.id.vp_paginator);
        pages.setAdapter(new SwipePageAdapter(listPages, strings));

        pages.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        setNegativeButton(getContext().getString(R.string.dialog_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setPositiveButton(getContext().getString(R.string.dialog_ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenSettings openSettings = new OpenSettings(context);
                // The stored value is the pager position, so it is 0-based: choosing the third
                // page stores 2.
                openSettings.setFirstTab(pages.getCurrentItem());
                if (seekChanged != null) {
                    seekChanged.onChanged(pages.getCurrentItem());
                }
                dismiss();
            }
        });

        final ImageButton backButton = (ImageButton) view.findViewById(R.id.vp_paginator_btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stepping back is allowed only while the target index stays at 0 or above, so
                // page 0 ignores the button.
                if (pages.getCurrentItem() - 1 >= 0) {
                    pages.setCurrentItem(pages.getCurrentItem() - 1, true);
                }
            }
        });

        final ImageButton nextButton = (ImageButton) view.findViewById(R.id.vp_paginator_btn_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forward steps stop at index 2, so these buttons only move between the first
                // three pages.
                if (pages.getCurrentItem() + 1 <= 2) {
                    pages.setCurrentItem(pages.getCurrentItem() + 1, true);
                }
            }
        });

        // Button visibility follows the selected page: page 0 hides back, page 1 shows both, and
        // page 2 hides next; any other index leaves both buttons as they were.
        pages.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0: {
                        backButton.setVisibility(View.INVISIBLE);
                        break;
                    }
                    case 1: {
                        backButton.setVisibility(View.VISIBLE);
                        nextButton.setVisibility(View.VISIBLE);
                        break;
                    }
                    case 2: {
                        nextButton.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Selecting the page that is already current, such as a stored 0, raises no page-selected
        // event, so the switch below applies the same button rule to the starting page.
        pages.setCurrentItem(new OpenSettings(context).getFirstTab());

        switch (pages.getCurrentItem()) {
            case 0: {
                backButton.setVisibility(View.INVISIBLE);
                break;
            }
            case 1: {
                backButton.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.VISIBLE);
                break;
            }
            case 2: {
                nextButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setSeekChanged(IOSChanged seekChanged) {
        this.seekChanged = seekChanged;
    }
}
