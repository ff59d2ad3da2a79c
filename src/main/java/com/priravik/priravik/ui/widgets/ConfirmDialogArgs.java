package com.priravik.priravik.ui.widgets;

/** What a ConfirmDialog asks and the text of its confirm button. */
public class ConfirmDialogArgs {

    public String message;
    public String positiveButton;
}
