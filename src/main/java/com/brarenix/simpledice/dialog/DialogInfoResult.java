/*
 * Shows a dialog that lists the saved dice throws, one table row per throw, with the throw's time
 * and one cell per dice type holding that type's result. The rows come from the SaveThrowService
 * given to the constructor. Tapping a row that is not selected marks that throw selected through
 * the service, asks MainActivity to show it and closes the dialog. The whole content panel is
 * rotated by the orientation value passed in, and the dialog closes itself whenever its instance
 * state is saved.
 */
package com.brarenix.simpledice.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.brarenix.simpledice.MainActivity;
import com.brarenix.simpledice.R;
import com.brarenix.simpledice.model.dice.D12;
import com.brarenix.simpledice.model.dice.D24;
import com.brarenix.simpledice.model.dice.Dice;
import com.brarenix.simpledice.services.saveHistoryService.DiceInfo;
import com.brarenix.simpledice.services.saveHistoryService.DicesThrow;
import com.brarenix.simpledice.services.saveHistoryService.SaveThrowService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

/**
 * Dialog to resume the previous result
 */
public class DialogInfoResult extends Dialog {

    /**
     * Rotation in degrees, applied to the content panel in onCreate.
     */
    private int rotValue;
    private MainActivity ctx;
    private SaveThrowService saveThrowService;

    /**
     * Formats each throw's date as 24-hour hours and minutes, for example 14:05, and is reused for
     * every row.
     */
    SimpleDateFormat formater = new SimpleDateFormat("HH:mm");

    /**
     * Create a new dialog
     *
     * @param context  of the dialog (mainActivity)
     * @param rotValue orientation value
     */
    public DialogInfoResult(MainActivity context, int rotValue, SaveThrowService saveThrowService) {
        super(context);
        this.ctx = context;
        this.rotValue = rotValue;
        this.saveThrowService = saveThrowService;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, or the window rejects the
        // request.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_info_last_throw);
        // A transparent window background means only the layout's own background is drawn.
        getWindow().setBackgroundDrawable(new ColorDrawable(ctx.getResources().getColor(android.R.color.transparent)));

        // The table's parent is cast to RelativeLayout, so the layout file must keep that as its
        // direct parent. Rotating it turns the whole panel, table included.
        TableLayout tlListResult = findViewById(R.id.tlListResult);
        ((RelativeLayout) tlListResult.getParent()).setRotation(rotValue);

        List<DicesThrow> listThrow = saveThrowService.getListThrow();
        // An empty history produces a single row with the empty-history text instead.
        if (listThrow.size() > 0) {
            for (final DicesThrow dicesThrow : listThrow) {
                TableRow tableRow = new TableRow(ctx);
                TableLayout.LayoutParams lp = new TableLayout.LayoutParams(10, TableLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, 10, 0, 0);
                tableRow.setLayoutParams(lp);

                TextView tvDate = new TextView(ctx);
                tvDate.setText(formater.format(dicesThrow.getDate()));

                // The selected throw gets an arrow icon and no click listener, so only the other
                // throws can be chosen.
                if (dicesThrow.isSelected()) {
                    tvDate.setCompoundDrawablesWithIntrinsicBounds(R.drawable.right_arrow_green_16, 0, 0, 0);
                } else {
                    tvDate.setCompoundDrawablesWithIntrinsicBounds(R.drawable.eye_black_16, 0, 0, 0);
                    tableRow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The service marks the throw selected before the activity is asked to
                            // show it, and the dialog is dismissed last.
                            saveThrowService.selectThrow(dicesThrow, true);
                            ctx.showHistoryThrow(dicesThrow);
                            dismiss();
                        }
                    });
                }

                tableRow.addView(tvDate);

                Hashtable<Dice, DiceInfo> listTypeDice = dicesThrow.getListTypeDice();
                // Dice equality depends only on class, min and max, so each dice type is one key.
                // Sorting uses Dice.compareTo, which orders by max ascending, so keys D24, D6 and
                // D12 read D6, D12, D24.
                ArrayList<Dice> sortedDice = new ArrayList<>(listTypeDice.keySet());
                Collections.sort(sortedDice);

                for (Dice dice : sortedDice) {
                    DiceInfo diceInfo = listTypeDice.get(dice);
                    if (diceInfo != null) {
                        TextView tvTypeResult = new TextView(ctx);
                        tvTypeResult.setBackground(ctx.getResources().getDrawable(R.drawable.stroke_info_bg));
                        tvTypeResult.setTextColor(ctx.getResources().getColor(R.color.white));
                        tvTypeResult.setText("" + diceInfo.getResult());
                        // Any dice other than D12 or D24, such as D6, gets the same default icon.
                        if (dice instanceof D12) {
                            tvTypeResult.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pentagon_dice_12_white_small, 0, 0, 0);
                        } else if (dice instanceof D24) {
                            tvTypeResult.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dice24_dice_24_b_white_small, 0, 0, 0);
                        } else {
                            tvTypeResult.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dice3_white_16_small, 0, 0, 0);
                        }
                        tableRow.addView(tvTypeResult);
                    }
                }
                tlListResult.addView(tableRow);
            }
        } else {
            TableRow tableRow = new TableRow(ctx);
            TextView tvDate = new TextView(ctx);
            tvDate.setText(R.string.emptyHistory);
            tableRow.addView(tvDate);
            tlListResult.addView(tableRow);
        }

        ImageButton btCancel = findViewById(R.id.ibDismissInfoMeasure);
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Bundle onSaveInstanceState() {
        // Dismissing first means the bundle returned by the superclass records the dialog as not
        // showing.
        dismiss();
        return super.onSaveInstanceState();
    }
}
