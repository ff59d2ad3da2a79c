/*
 * The message and the button text go through the arguments Bundle, while the confirm action is a
 * plain field set after newInstance. The negative button uses the platform's cancel string and
 * only closes the dialog.
 */
package com.priravik.priravik.ui.widgets;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Asks to confirm an action; the confirm listener runs on the positive button. The listener is not
 * kept across recreation, so a recreated screen closes a leftover dialog.
 */
public class ConfirmDialog extends DialogFragment {

    private View.OnClickListener onConfirmListener;

    public static ConfirmDialog newInstance(ConfirmDialogArgs args) {
        Bundle bundle = new Bundle();
        bundle.putString("message", args.message);
        bundle.putString("positive", args.positiveButton);
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setOnConfirmListener(View.OnClickListener listener) {
        onConfirmListener = listener;
    }

    public void close() {
        dismiss();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setMessage(requireArguments().getString("message"))
                .setPositiveButton(requireArguments().getString("positive"), (dialog, which) -> {
                    // A recreated dialog has a null listener, so confirming then only closes it.
                    // Otherwise the pressed positive button is handed over as the clicked view.
                    if (onConfirmListener != null) onConfirmListener.onClick(((AlertDialog) dialog).getButton(which));
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
