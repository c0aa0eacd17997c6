/*
 * Builds the payment screens' confirmation dialog from a fixed layout. A screen chains setters on
 * ConfirmDialogBuilder to store texts, colour resources, the icon and listeners, then calls build,
 * which inflates the layout, fills each view and wires the buttons. Empty lines are hidden, a zero
 * colour keeps the layout's own colour, and a button without a listener just dismisses the dialog.
 * The returned Dialog is not shown, so the caller must call show on it.
 */
package dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ellavex.R;

/**
 * The confirmation dialog of the payment screens: an icon on a coloured header, a title (the
 * amount), up to three lines (operator, number, remark) and a cancel and a confirm button.
 * Screens name the same parts differently (subtitle or message, details or description, negative
 * or cancel, positive or confirm); each name sets the same part.
 */
public final class DialogLibrary {

    private DialogLibrary() {
    }

    /** Told that the cancel button was pressed; the listener dismisses the dialog. */
    public interface CancelListener {
        void onCancel(View view, Dialog dialog);
    }

    /** Told that the confirm button was pressed; the listener dismisses the dialog. */
    public interface ConfirmListener {
        void onConfirm(View view, Dialog dialog);
    }

    /**
     * Keeps every setting until build is called; build can be called again, and each call makes a
     * new Dialog from the same settings.
     */
    public static class ConfirmDialogBuilder {

        private final Context context;
        private Drawable icon;
        /**
         * cancelText and confirmText start as empty strings, not null, so by default the cancel
         * button is shown with no text; only an explicit null hides it.
         */
        private CharSequence title, subtitle, message, description, cancelText = "", confirmText = "";
        /**
         * These fields hold colour resource ids, not colour values; 0 means none was set, and the
         * layout's colour then stays.
         */
        private int titleColor, messageColor, descriptionColor, headerColor, cancelColor, confirmColor;
        /**
         * Defaults to true, so the back key can close the dialog unless a screen turns this off.
         */
        private boolean cancelable = true;
        private CancelListener cancelListener;
        private ConfirmListener confirmListener;

        public ConfirmDialogBuilder(Context context) {
            this.context = context;
        }

        public ConfirmDialogBuilder setIcon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        public ConfirmDialogBuilder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public ConfirmDialogBuilder setTitleColor(int colorRes) {
            titleColor = colorRes;
            return this;
        }

        public ConfirmDialogBuilder setSubtitle(CharSequence subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public ConfirmDialogBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public ConfirmDialogBuilder setMessageColor(int colorRes) {
            messageColor = colorRes;
            return this;
        }

        public ConfirmDialogBuilder setDescription(CharSequence description) {
            this.description = description;
            return this;
        }

        public ConfirmDialogBuilder setDetails(CharSequence details) {
            return setDescription(details);
        }

        public ConfirmDialogBuilder setDescriptionColor(int colorRes) {
            descriptionColor = colorRes;
            return this;
        }

        public ConfirmDialogBuilder setHeaderColor(int colorRes) {
            headerColor = colorRes;
            return this;
        }

        public ConfirmDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** A null text leaves the dialog without a cancel button. */
        public ConfirmDialogBuilder setCancelText(CharSequence text) {
            cancelText = text;
            return this;
        }

        public ConfirmDialogBuilder setCancelColor(int colorRes) {
            cancelColor = colorRes;
            return this;
        }

        public ConfirmDialogBuilder setCancelListener(CancelListener listener) {
            cancelListener = listener;
            return this;
        }

        public ConfirmDialogBuilder setNegativeText(CharSequence text) {
            return setCancelText(text);
        }

        public ConfirmDialogBuilder setNegativeColor(int colorRes) {
            return setCancelColor(colorRes);
        }

        public ConfirmDialogBuilder setNegativeListener(CancelListener listener) {
            return setCancelListener(listener);
        }

        public ConfirmDialogBuilder setConfirmText(CharSequence text) {
            confirmText = text;
            return this;
        }

        public ConfirmDialogBuilder setConfirmColor(int colorRes) {
            confirmColor = colorRes;
            return this;
        }

        public ConfirmDialogBuilder setConfirmListener(ConfirmListener listener) {
            confirmListener = listener;
            return this;
        }

        public ConfirmDialogBuilder setPositiveText(CharSequence text) {
            return setConfirmText(text);
        }

        public ConfirmDialogBuilder setPositiveColor(int colorRes) {
            return setConfirmColor(colorRes);
        }

        public ConfirmDialogBuilder setPositiveListener(ConfirmListener listener) {
            return setConfirmListener(listener);
        }

        public Dialog build() {
            // Makes a new Dialog on each call, bound to the builder's context, which must be able
            // to host a window, such as an Activity.
            final Dialog dialog = new Dialog(context);
            // The title bar must be removed before setContentView, because requesting a window
            // feature after the content is set throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_confirm);
            dialog.setCancelable(cancelable);
            // The header colour is applied only if one was set, and it is resolved through
            // ContextCompat because the field holds a resource id.
            if (headerColor != 0) {
                dialog.findViewById(R.id.confirm_header).setBackgroundColor(ContextCompat.getColor(context, headerColor));
            }
            ((ImageView) dialog.findViewById(R.id.confirm_icon)).setImageDrawable(icon);
            line(dialog, R.id.confirm_title, title, titleColor);
            // The subtitle has no colour setter, so 0 is passed and the subtitle keeps the
            // layout's colour.
            line(dialog, R.id.confirm_subtitle, subtitle, 0);
            line(dialog, R.id.confirm_message, message, messageColor);
            line(dialog, R.id.confirm_description, description, descriptionColor);
            Button cancel = dialog.findViewById(R.id.confirm_cancel);
            // Only null hides the cancel button; an empty text still shows an empty button.
            if (cancelText == null) {
                cancel.setVisibility(View.GONE);
            } else {
                button(cancel, cancelText, cancelColor);
                // When a listener is set, dismissing is left to it, so the listener must call
                // dismiss or the dialog stays open.
                cancel.setOnClickListener(v -> {
                    if (cancelListener != null) {
                        cancelListener.onCancel(v, dialog);
                    } else {
                        dialog.dismiss();
                    }
                });
            }
            // The confirm button has no hiding rule and is always shown, even with empty text.
            Button confirm = dialog.findViewById(R.id.confirm_ok);
            button(confirm, confirmText, confirmColor);
            confirm.setOnClickListener(v -> {
                if (confirmListener != null) {
                    confirmListener.onConfirm(v, dialog);
                } else {
                    dialog.dismiss();
                }
            });
            return dialog;
        }

        /**
         * Hides a line whose text is null or empty, so a remark of "" makes confirm_description
         * GONE. Otherwise it shows the line and applies the colour resource if it is non-zero.
         */
        private void line(Dialog dialog, int id, CharSequence text, int colorRes) {
            TextView view = dialog.findViewById(id);
            view.setText(text);
            view.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
            if (colorRes != 0) {
                view.setTextColor(ContextCompat.getColor(context, colorRes));
            }
        }

        /**
         * Unlike line, this never changes the button's visibility.
         */
        private void button(Button button, CharSequence text, int colorRes) {
            button.setText(text);
            if (colorRes != 0) {
                button.setTextColor(ContextCompat.getColor(context, colorRes));
            }
        }
    }
}
