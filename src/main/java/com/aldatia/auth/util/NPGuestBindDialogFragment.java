package com.aldatia.auth.util;

import android.app.DialogFragment;

/**
 * The dialog that binds a guest account from the tool list's member page. The page only keeps a
 * field of this type; nothing in the app opens it.
 */
public class NPGuestBindDialogFragment extends DialogFragment {
}
