/*
 * onCreateDialog reads the arguments each time the dialog is built and adds only the buttons whose
 * labels are present. Each click is forwarded to the matching listener field, which is read at
 * click time, so a listener set after the dialog is built still applies. The listeners are plain
 * fields, not arguments, so a fragment that the system recreates has none; its buttons then only
 * close the dialog.
 */
package com.aldatia.toollist_three.tool;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * The tool list's confirm dialog. Its arguments give the text ("content") and the buttons:
 * "leftbtn" is the confirming (positive) button, "rightbtn" the cancelling (negative) one and
 * "canterbtn" a single centre button. A button is shown only when its label is given; each
 * reports to the listener set for it.
 */
public class NPDialogFragment extends DialogFragment {

    /**
     * The three interfaces share one shape; they are kept separate so each setter takes its own
     * type.
     */
    public interface onPositiveButtonListener {
        void onClick(DialogInterface dialog, int which);
    }

    public interface onNegativeButtonListener {
        void onClick(DialogInterface dialog, int which);
    }

    public interface onCenterButtonListener {
        void onClick(DialogInterface dialog, int which);
    }

    private onPositiveButtonListener positiveButtonListener;
    private onNegativeButtonListener negativeButtonListener;
    private onCenterButtonListener centerButtonListener;

    public void setPositiveButtonListener(onPositiveButtonListener listener) {
        this.positiveButtonListener = listener;
    }

    public void setNegativeButtonListener(onNegativeButtonListener listener) {
        this.negativeButtonListener = listener;
    }

    public void setCenterButtonListener(onCenterButtonListener listener) {
        this.centerButtonListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without arguments the message is empty and no button is added.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(args.getString("content", ""));

        // The key names reflect the buttons' intended places; where each button actually appears
        // follows AlertDialog's own order.
        String left = args.getString("leftbtn");
        if (left != null) {
            builder.setPositiveButton(left, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // A missing listener makes the button only close the dialog.
                    if (positiveButtonListener != null) {
                        positiveButtonListener.onClick(dialog, which);
                    }
                }
            });
        }
        String right = args.getString("rightbtn");
        if (right != null) {
            builder.setNegativeButton(right, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (negativeButtonListener != null) {
                        negativeButtonListener.onClick(dialog, which);
                    }
                }
            });
        }
        // The key "canterbtn" is read as spelled here and maps to the neutral button.
        String center = args.getString("canterbtn");
        if (center != null) {
            builder.setNeutralButton(center, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (centerButtonListener != null) {
                        centerButtonListener.onClick(dialog, which);
                    }
                }
            });
        }
        return builder.create();
    }
}
