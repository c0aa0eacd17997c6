/*
 * Wraps SweetAlertDialog so that every setter returns MessageDialog, which lets a screen chain
 * calls under whichever name it uses. Each alias only forwards to one overridden setter, which
 * calls the library's version and returns this. Button listeners take the app's own interface and
 * are adapted to the library's click listener before being handed over.
 */
package dialog;

import android.content.Context;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * The app's message dialog: a {@link SweetAlertDialog} of a type (0 plain, 1 error, 2 success,
 * 3 warning) built in one chain. Screens name its parts in several ways; each setter goes to the
 * dialog's title, message, buttons or their listeners.
 */
public class MessageDialog extends SweetAlertDialog {

    /** Told when a button of the dialog is pressed. */
    public interface DialogButtonListener {
        void onClick(MessageDialog dialog);
    }

    /** Another name of {@link DialogButtonListener}. */
    public interface OnButtonClickListener extends DialogButtonListener {
    }

    public MessageDialog(Context context, int type) {
        super(context, type);
    }

    /**
     * Adapts an app listener to the library's OnSweetClickListener. The cast holds because the
     * library passes back the dialog the listener was set on, which is this MessageDialog. A null
     * listener stays null, so the library gets no listener.
     */
    private static OnSweetClickListener wrap(DialogButtonListener listener) {
        return listener == null ? null : dialog -> listener.onClick((MessageDialog) dialog);
    }

    /**
     * Overridden with a covariant return type so a chain keeps the MessageDialog type, and the
     * other overridden setters follow the same pattern.
     */
    @Override
    public MessageDialog setTitleText(String title) {
        super.setTitleText(title);
        return this;
    }

    public MessageDialog setTitle(String title) {
        return setTitleText(title);
    }

    @Override
    public MessageDialog setContentText(String message) {
        super.setContentText(message);
        return this;
    }

    public MessageDialog setMessage(String message) {
        return setContentText(message);
    }

    @Override
    public MessageDialog setConfirmText(String text) {
        super.setConfirmText(text);
        return this;
    }

    public MessageDialog setPositiveButton(String text) {
        return setConfirmText(text);
    }

    public MessageDialog setPositiveText(String text) {
        return setConfirmText(text);
    }

    public MessageDialog setPositiveButtonText(String text) {
        return setConfirmText(text);
    }

    @Override
    public MessageDialog setCancelText(String text) {
        super.setCancelText(text);
        return this;
    }

    public MessageDialog setNegativeButton(String text) {
        return setCancelText(text);
    }

    public MessageDialog setNegativeText(String text) {
        return setCancelText(text);
    }

    public MessageDialog setNegativeButtonText(String text) {
        return setCancelText(text);
    }

    @Override
    public MessageDialog showCancelButton(boolean show) {
        super.showCancelButton(show);
        return this;
    }

    public MessageDialog setShowCancel(boolean show) {
        return showCancelButton(show);
    }

    /**
     * This is not an override, because the parameter type differs: it takes the app's listener,
     * wraps it and passes it to the library's setter of the same name.
     */
    public MessageDialog setConfirmClickListener(DialogButtonListener listener) {
        super.setConfirmClickListener(wrap(listener));
        return this;
    }

    public MessageDialog setPositiveListener(DialogButtonListener listener) {
        return setConfirmClickListener(listener);
    }

    public MessageDialog setConfirmListener(DialogButtonListener listener) {
        return setConfirmClickListener(listener);
    }

    public MessageDialog setButtonListener(DialogButtonListener listener) {
        return setConfirmClickListener(listener);
    }

    public MessageDialog setCancelClickListener(DialogButtonListener listener) {
        super.setCancelClickListener(wrap(listener));
        return this;
    }

    public MessageDialog setNegativeListener(DialogButtonListener listener) {
        return setCancelClickListener(listener);
    }

    /** Closes the dialog with its animation. */
    public void close() {
        // All three close methods use the animated dismissal, so the dialog closes after its exit
        // animation rather than at once.
        dismissWithAnimation();
    }

    public void dismissDialog() {
        dismissWithAnimation();
    }

    public void closeDialog() {
        dismissWithAnimation();
    }
}
