package com.zenbefen.android.factory.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.EditText;

/**
 * Dialogs on android.app.AlertDialog: a confirm alert, a list of choices (action sheet) and a
 * one-line input.
 */
public class MMAlert {
    /**
     * Default button texts, OK and Cancel.
     */
    private static final String OK = "确定";
    private static final String CANCEL = "取消";

    /** The answer of a confirm or input dialog. */
    public interface OnDialogClick {
        /** OK: the input's text ("" for a plain alert). */
        void onOkListener(String content);

        /** Before an input dialog shows: fill or set up its field. */
        void onClickPreListener(EditText editText);

        /** Cancel: the input's field (null for a plain alert). */
        void onCancelListener(EditText editText);
    }

    /** The choice picked from a list dialog, by its index. */
    public interface OnAlertSelectId {
        void onClick(int whichButton);
    }

    /** A confirm alert; empty button texts mean OK and Cancel. */
    public static AlertDialog showAlert(Context context, Drawable icon, String message, String title, String okText, String cancelText,
                                        final OnDialogClick listener, boolean cancelable) {
        // Either button also closes the dialog. With a null listener the buttons only close it.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setIcon(icon)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(TextUtils.isEmpty(okText) ? OK : okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            // This alert has no field, so OK always reports an empty string.
                            listener.onOkListener("");
                        }
                    }
                })
                .setNegativeButton(TextUtils.isEmpty(cancelText) ? CANCEL : cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            // Null, because there is no field to hand back.
                            listener.onCancelListener(null);
                        }
                    }
                });
        return builder.show();
    }

    /** A confirm alert with OK and Cancel buttons and their own listeners (either may be null). */
    public static AlertDialog showAlert(Context context, Drawable icon, String message, String title,
                                        DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener,
                                        boolean cancelable) {
        // A null listener leaves its button only closing the dialog.
        return new AlertDialog.Builder(context)
                .setIcon(icon)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(OK, okListener)
                .setNegativeButton(CANCEL, cancelListener)
                .show();
    }

    /** A list of choices with a closing button (exitText, else Cancel) under it. */
    public static AlertDialog showAlert(Context context, String title, String[] items, String exitText, final OnAlertSelectId listener) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onClick(which);
                        }
                    }
                })
                .setNegativeButton(TextUtils.isEmpty(exitText) ? CANCEL : exitText, null)
                .show();
    }

    /** A one-line input under the title; inputType 0 keeps plain text. */
    public static AlertDialog showInputDialog(Context context, Bitmap icon, String title, int inputType, final OnDialogClick listener) {
        final EditText editText = new EditText(context);
        // Single line, so Enter does not add a line break to the input.
        editText.setSingleLine(true);
        // 0 is TYPE_NULL, which would take no keyboard text input, so it keeps the default plain
        // text instead.
        if (inputType != 0) {
            editText.setInputType(inputType);
        }
        if (listener != null) {
            // Runs before the dialog is built, so the listener can prefill text or set a hint
            // before the field is shown.
            listener.onClickPreListener(editText);
        }
        return new AlertDialog.Builder(context)
                .setIcon(icon == null ? null : new BitmapDrawable(context.getResources(), icon))
                .setTitle(title)
                .setView(editText)
                .setPositiveButton(OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            // Leading and trailing spaces are trimmed; an empty field gives "".
                            listener.onOkListener(editText.getText().toString().trim());
                        }
                    }
                })
                .setNegativeButton(CANCEL, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            // Hands back the field itself rather than its text.
                            listener.onCancelListener(editText);
                        }
                    }
                })
                .show();
    }
}
