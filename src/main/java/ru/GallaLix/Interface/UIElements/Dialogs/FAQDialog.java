/*
 * Shows a frameless full-screen dialog fragment that hosts the tutorial fragment as a child, with
 * the tutorial's first slide turned off. The dialog adds a close control and a radio-group page
 * indicator. The tutorial's page callback checks the radio entry for each selected position, and
 * the indicator starts at 0.
 */
package ru.GallaLix.Interface.UIElements.Dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import ru.GallaLix.ETransport.UI.VIew.CustomRadioGroup;
import ru.GallaLix.Interface.R;
import ru.GallaLix.Interface.UIElements.Fragments.Welcome.FragmentDownloadCity.OnPageSelected;
import ru.GallaLix.Interface.UIElements.Fragments.Welcome.FragmentTutor;

public class FAQDialog extends DialogFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME drops the standard dialog frame, so the inflated layout and the
        // transparent window set below define the whole look.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Black_NoTitleBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final FragmentTutor fragmentTutor = new FragmentTutor();
        fragmentTutor.setShowFirstSlide(false);

        View root = inflater.inflate(R.layout.fragment_dialog_faq, container, false);
        root.findViewById(R.id.fragment_dialog_faq_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        final CustomRadioGroup radioGroup = (CustomRadioGroup) root.findViewById(R.id.fragment_dialog_faq_radiogroup);

        // Using the child fragment manager ties the tutorial's lifecycle to this dialog rather
        // than to the activity.
        getChildFragmentManager().beginTransaction().replace(R.id.fragment_dialog_faq_container, fragmentTutor).commit();
        // commit runs asynchronously, so this callback is in place before the tutorial is attached
        // and starts reporting pages.
        fragmentTutor.setOnPageSelected(new OnPageSelected() {
            @Override
            public void pageSelected(int position) {
                radioGroup.check(position);
            }
        });

        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        radioGroup.check(0);
        return root;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature must run before the window gets content, which DialogFragment supplies
        // only after this method returns.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A full-screen window with a transparent background leaves all visible background to the
        // inflated layout.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }
}
