/*
 * All of the dialog's data travels in the arguments Bundle that newInstance fills, so a dialog the
 * system recreates shows the same message and buttons. No listener object is stored. Each button
 * and onCancel look up the hosting activity when the event happens and call it only if it
 * implements Callbacks. They pass the stored id, so one activity can tell several dialogs apart.
 */
package com.priravik.priravik.ui.fragments

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * A message with up to three buttons (a null text leaves a button out). The answer goes to the
 * activity's Callbacks with the dialog's listener id.
 */
class MessageDialogFragment : DialogFragment() {

    interface Callbacks {
        fun onPositive(listenerId: Int)
        fun onNegative(listenerId: Int)
        fun onNeutral(listenerId: Int)
        fun onCancel(listenerId: Int)
    }

    /**
     * Read from the arguments on each use; getInt gives 0 if the key is absent.
     */
    private val listenerId get() = requireArguments().getInt("id")
    /**
     * Null when the activity does not implement Callbacks or the fragment is detached, and then
     * the answer is dropped.
     */
    private val callbacks get() = activity as? Callbacks

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        return AlertDialog.Builder(requireContext())
            .setTitle(args.getString("title"))
            .setMessage(args.getString("message"))
            .setPositiveButton(args.getString("positive")) { _, _ -> callbacks?.onPositive(listenerId) }
            .setNegativeButton(args.getString("negative")) { _, _ -> callbacks?.onNegative(listenerId) }
            .setNeutralButton(args.getString("neutral")) { _, _ -> callbacks?.onNeutral(listenerId) }
            .create()
    }

    /**
     * Reached by back or an outside touch only when isCancelable is true. A button press dismisses
     * without calling onCancel.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        callbacks?.onCancel(listenerId)
    }

    companion object {
        @JvmStatic
        fun newInstance(title: String?, message: String?, cancelable: Boolean, positive: String?,
                        negative: String?, neutral: String?, listenerId: Int) =
            MessageDialogFragment().apply {
                arguments = Bundle().apply {
                    putString("title", title)
                    putString("message", message)
                    putString("positive", positive)
                    putString("negative", negative)
                    putString("neutral", neutral)
                    putInt("id", listenerId)
                }
                // Set on the fragment, so the DialogFragment applies it to every dialog it
                // creates, including a recreated one.
                isCancelable = cancelable
            }
    }
}
