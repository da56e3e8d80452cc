/*
 * Shows a warning dialog that back press and outside taps cannot close, with two buttons and a
 * warning image, built from a layout and view ids looked up by name at runtime. Callers create it
 * with newInstance, chain the listener setters, and then show it. onViewCreated wires each button
 * to its listener only if that listener was already set, and each wired button calls its listener
 * and then dismisses the dialog. Tapping the image only writes a log line.
 */
package com.aldatia.auth.util;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

public class NPGuestWarnDialogFragment extends DialogFragment {

    private String TAG = "NPGuestWarnDialog";

    /**
     * Both listeners are read once, in onViewCreated, so a listener set after the view exists
     * never reaches its button.
     */
    private onPositiveButtonListener positiveButtonListener = null;
    private onNegativeButtonListener negativeButtonListener = null;
    private ImageView imgWarning;
    private Button btnL,btnR;

    public static NPGuestWarnDialogFragment newInstance() {
        return new NPGuestWarnDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        // Back press and outside taps do not close the dialog, so the user leaves it through the
        // buttons.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        View v = inflater.inflate(NPUtil.getIDFromLayout(getActivity(), "np_guestwarn_dialog"), container, false);
        btnR = (Button) v.findViewById(NPUtil.getIDFromID(getActivity(), "np_r_button"));
        btnL = (Button) v.findViewById(NPUtil.getIDFromID(getActivity(), "np_l_button"));
        imgWarning = (ImageView) v.findViewById(NPUtil.getIDFromID(getActivity(), "warning_img"));
        // Title removal and the transparent window background are applied here, before the
        // fragment's view is placed in the dialog window, so only the inflated layout is visible.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The right button carries the positive listener, which runs before dismiss() is called.
        if(positiveButtonListener!=null){
            btnR.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "GuestReind Bind ");
                    positiveButtonListener.onClick(v);
                    dismiss();
                }
            });
        }

        if(negativeButtonListener!=null){
            btnL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "GuestReimnd Confirm");
                    negativeButtonListener.onClick(v);
                    dismiss();
                }
            });
        }

        imgWarning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG,"GuestWarning");
            }
        });
    }

    public interface onPositiveButtonListener {
        void onClick(View v);
    }

    /**
     * Returns this so the setters chain, e.g.
     * newInstance().setPositiveButtonListener(a).setNegativeButtonListener(b), before the dialog
     * is shown.
     */
    public NPGuestWarnDialogFragment setPositiveButtonListener(onPositiveButtonListener listener) {
        positiveButtonListener = listener;
        return this;
    }

    public interface onNegativeButtonListener {
        void onClick(View v);
    }

    public NPGuestWarnDialogFragment setNegativeButtonListener(onNegativeButtonListener listener) {
        negativeButtonListener = listener;
        return this;
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            ((Integer) v.getTag()).intValue();
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d(TAG, "onSaveInstanceState");
    }
}
