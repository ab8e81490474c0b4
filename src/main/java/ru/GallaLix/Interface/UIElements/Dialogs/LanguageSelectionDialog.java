/*
 * Lists the app's languages as rows with radio buttons, saves a newly chosen language and asks the
 * owning activity to restart. Names and codes come from two resource arrays that are read by the
 * same index. The constructor reads the stored language first, so that building the list can
 * pre-check its row. Row clicks then update selected and currentLocale, which the OK handler
 * reads.
 */
package ru.GallaLix.Interface.UIElements.Dialogs;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import ru.GallaLix.ETransport.UI.BaseCustomDialog;
import ru.GallaLix.ETransport.UI.CreateViews;
import ru.GallaLix.ETransport.util.OpenSettings;
import ru.GallaLix.Interface.MainFragmentActivity;
import ru.GallaLix.Interface.R;

public class LanguageSelectionDialog extends BaseCustomDialog {
    /**
     * Display names, where entry i must match the code in mLocaleCode[i]; the list loop reads both
     * arrays by one index.
     */
    private String[] mLocaleName;
    String[] mLocaleCode;
    String currentLocale;
    /**
     * Index of the checked row. It stays -1 when the stored language is not in the list and
     * nothing has been clicked, and in that case OK does nothing.
     */
    int selected = -1;

    OpenSettings openSettings;
    RadioButton[] radioButtons;

    public LanguageSelectionDialog(final Context context) {
        super(context);
        openSettings = new OpenSettings(context);
        currentLocale = openSettings.getCurrentLanguage();

        mLocaleName = context.getResources().getStringArray(R.array.arrayLocaleName);
        mLocaleCode = context.getResources().getStringArray(R.array.arrayLocaleCode);
        // Allocated before getListLang runs, because building the list fills this array and each
        // row click walks it.
        radioButtons = new RadioButton[mLocaleCode.length];

        setContent(getListLang());
        setPositiveButton(context.getString(R.string.dialog_ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selected >= 0) {
                    // Picking the stored language again just closes the dialog without a restart.
                    if (openSettings.getCurrentLanguage().equals(mLocaleCode[selected])) {
                        dismiss();
                        return;
                    }
                    // At this point currentLocale equals mLocaleCode[selected], since it is set
                    // together with selected. The restart that follows casts the owner activity,
                    // so the dialog has to be created from a MainFragmentActivity.
                    openSettings.setCurrentLanguage(currentLocale);
                    dismiss();
                    ((MainFragmentActivity) getOwnerActivity()).restartApplication();
                }
            }
        });

        setNegativeButton(context.getString(R.string.dialog_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private View getListLang() {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        LinearLayout main = new LinearLayout(getContext());
        main.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < mLocaleName.length; i++) {
            View view = getLayoutInflater().inflate(R.layout.custom_dialog_language_list, null);
            TextView lang = (TextView) view.findViewById(R.id.custom_dialog_custom_dialog_language_list_locale);
            lang.setText(mLocaleName[i]);

            final RadioButton radioButton = (RadioButton) view.findViewById(R.id.custom_dialog_language_list_radio);

            view.setTag(i);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row's index is read back from the tag set on it.
                    int position = (Integer) v.getTag();
                    if (position != selected) {
                        // Each button sits in its own inflated row rather than in one RadioGroup,
                        // so this loop is what keeps exactly one button checked.
                        for (int i = 0; i < radioButtons.length; i++) {
                            radioButtons[i].setChecked(i == position);
                        }
                        selected = position;
                        currentLocale = mLocaleCode[selected];
                    }
                }
            });
            radioButtons[i] = radioButton;
            main.addView(view, params);
            main.addView(CreateViews.getDivider(getContext()));

            // Pre-checks the row of the stored language; if codes repeat, the last match wins.
            if (mLocaleCode[i].equals(currentLocale)) {
                selected = i;
                radioButton.setChecked(true);
            }
        }
        // Wrapping the list in a ScrollView lets a long list scroll inside the dialog.
        ScrollView scrollView = new ScrollView(getContext());
        scrollView.addView(main, params);
        scrollView.setLayoutParams(params);
        return scrollView;
    }
}
