/*
 * Lets the user pick an integer in a range with a seek bar and reports it on OK. SeekBar progress
 * starts at 0, so the dialog offsets it by minimum (value = minimum + progress) and shows the
 * result live in a text view. Callers set the range with setMinMaxValue and the receiver with
 * setSeekChanged. Cancel and back close the dialog without reporting.
 */
package ru.GallaLix.Interface.UIElements.Dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import ru.GallaLix.ETransport.UI.BaseCustomDialog;
import ru.GallaLix.ETransport.util.IOSChanged;
import ru.GallaLix.Interface.R;

public class SeekBarDialog extends BaseCustomDialog {
    private SeekBar seekBar;
    private TextView minValue;
    private TextView maxValue;
    TextView currentValueText;
    /**
     * Receives value on OK; it may stay null, and then OK just closes.
     */
    IOSChanged seekChanged;
    int minimum = 0;
    /**
     * The last chosen value in real units, not raw seek bar progress.
     */
    int value = 0;

    public SeekBarDialog(Context context) {
        super(context);

        setContent(R.layout.custom_dialog_seekbar);
        minValue = (TextView) findViewById(R.id.custom_dialog_seekbar_Min);
        maxValue = (TextView) findViewById(R.id.custom_dialog_seekbar_Max);
        seekBar = (SeekBar) findViewById(R.id.custom_dialog_seekbar);
        currentValueText = (TextView) findViewById(R.id.custom_dialog_seekbar_txt);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // For example, minimum 5 with progress 7 gives 12.
                value = minimum + progress;
                currentValueText.setText(String.valueOf(value));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        //reg KEYCODE_BACK
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_BACK){
                    dismiss();
                }
                // Returning true consumes every key the dialog receives, not only back.
                return true;
            }
        });
        setPositiveButton(getContext().getString(R.string.dialog_ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (seekChanged != null) {
                    seekChanged.onChanged(value);
                }
                dismiss();
            }
        });
        setNegativeButton(getContext().getString(R.string.dialog_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setMinMaxValue(int minInt, int maxInt, int valueInt) {
        minValue.setText(String.valueOf(minInt));
        minimum = minInt;
        maxValue.setText(String.valueOf(maxInt));
        // The range is shifted to start at 0: setMinMaxValue(5, 20, 12) gives max 15 and progress
        // 7.
        seekBar.setMax(maxInt - minInt);
        seekBar.setProgress(valueInt - minInt);
        // Progress is read back instead of using valueInt, because SeekBar clamps progress to its
        // range: valueInt 2 with minimum 5 becomes progress 0 and value 5.
        value = minimum + seekBar.getProgress();
        currentValueText.setText(String.valueOf(value));
    }

    public void setSeekChanged(IOSChanged seekChanged) {
        this.seekChanged = seekChanged;
    }
}
