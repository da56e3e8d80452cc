package com.aldatia.auth.util;

import android.app.DialogFragment;

/**
 * The dialog that prompts a guest to bind an account. The SDK only keeps a reference to close it
 * when the game stops; nothing in the app opens it.
 */
public class NPGuestPromptDialogFragment extends DialogFragment {
}
