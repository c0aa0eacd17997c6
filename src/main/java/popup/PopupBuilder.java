/*
 * Builder collects the settings over its defaults, and build constructs the popup and shows it at
 * once. The constructor lays out the card in code, then exposes the dialog, texts and buttons as
 * final fields so callers can change them after the popup shows. Many setter aliases on Builder
 * write the same few fields, so among aliases the last call wins.
 */
package popup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The app's popup: an icon, a title and a message on a coloured card, with a negative and a
 * positive button whose callbacks run before the popup closes. Screens name its parts in
 * several ways; each setter of {@link Builder} sets one of them.
 */
public class PopupBuilder {

    /**
     * This dialog is already showing once build returns; callers may dismiss it or alter the views
     * below.
     */
    public final Dialog dialog;
    public final TextView titleView;
    public final TextView messageView;
    public final Button positiveButton;
    public final Button negativeButton;

    private PopupBuilder(Builder b) {
        dialog = new Dialog(b.context);
        // This must come before setContentView, because Android throws if a window feature is
        // requested after content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(b.cancelable);
        LinearLayout card = new LinearLayout(b.context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setGravity(Gravity.CENTER_HORIZONTAL);
        // These sizes are raw pixels, as setPadding and LayoutParams take them, not
        // density-independent units.
        card.setPadding(40, 40, 40, 40);
        card.setBackgroundColor(b.backgroundColor);
        // The icon shows only when one was given and its visibility is Visible. Any other
        // ViewVisibility value leaves it out of the card entirely.
        if (b.icon != null && b.iconVisibility == ViewVisibility.Visible) {
            ImageView iconView = new ImageView(b.context);
            iconView.setImageDrawable(b.icon);
            card.addView(iconView, new LinearLayout.LayoutParams(160, 160));
        }
        titleView = text(b, b.title, 20, b.titleColor);
        card.addView(titleView);
        // The message is always white, whatever title colour is set. The sizes 20 and 16 are
        // scaled sp units.
        messageView = text(b, b.message, 16, Color.WHITE);
        card.addView(messageView);
        LinearLayout buttons = new LinearLayout(b.context);
        // The negative button is added first, so it sits on the left. Each button has zero width
        // and weight 1, so they share the row equally, and a hidden button (GONE) gives its share
        // to the other.
        negativeButton = button(b, b.negativeText, b.negativeColor, b.negative);
        positiveButton = button(b, b.positiveText, b.positiveColor, b.positive);
        buttons.addView(negativeButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(positiveButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        card.addView(buttons);
        dialog.setContentView(card);
        // getWindow can be null for a dialog with no window. The transparent background lets the
        // card's own colour show without the default frame.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setWindowAnimations(b.animation == DialogAnimation.POP
                    ? android.R.style.Animation_Dialog : android.R.style.Animation_Translucent);
        }
    }

    private static TextView text(Builder b, String value, int size, int color) {
        TextView view = new TextView(b.context);
        view.setText(value);
        view.setTextSize(size);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 16, 0, 16);
        return view;
    }

    /**
     * This is an instance method because the click lambda needs dialog, which the constructor has
     * already assigned before calling it.
     */
    private Button button(Builder b, String text, int color, ActionCallback callback) {
        Button button = new Button(b.context);
        button.setText(text);
        button.setBackgroundColor(color);
        button.setTextColor(Color.WHITE);
        // A null text hides the button. With neither text set and cancelable false, the popup then
        // can only be closed through the dialog field.
        button.setVisibility(text == null ? View.GONE : View.VISIBLE);
        // The callback runs first and dismiss second, so the callback still sees the dialog on
        // screen. If the callback throws, dismiss is never reached and the popup stays open.
        button.setOnClickListener(v -> {
            if (callback != null) {
                callback.onAction();
            }
            dialog.dismiss();
        });
        return button;
    }

    /** Builds and shows a popup. */
    public static class Builder {
        final Context context;
        String title;
        String message;
        String positiveText;
        String negativeText;
        /**
         * These defaults apply when no setter is called. Only the message colour and the button
         * text colour are fixed.
         */
        int backgroundColor = Color.parseColor("#37474F");
        int titleColor = Color.WHITE;
        int positiveColor = Color.parseColor("#2E7D32");
        int negativeColor = Color.parseColor("#C62828");
        /**
         * With cancelable true, a back press or a tap outside closes the dialog without calling
         * either callback.
         */
        boolean cancelable = true;
        Drawable icon;
        /**
         * Visible is the default, but with icon null nothing shows until setIcon or setImage
         * supplies a drawable.
         */
        ViewVisibility iconVisibility = ViewVisibility.Visible;
        DialogAnimation animation = DialogAnimation.POP;
        ActionCallback positive;
        ActionCallback negative;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setBackgroundColor(int color) {
            this.backgroundColor = color;
            return this;
        }

        public Builder setTitleColor(int color) {
            this.titleColor = color;
            return this;
        }

        /**
         * positiveText is null by default, so the positive button stays hidden unless a text
         * setter or setOnConfirmListener provides one. The negative button works the same way
         * through setNegativeText and its aliases.
         */
        public Builder setPositiveText(String text) {
            this.positiveText = text;
            return this;
        }

        public Builder setPositiveButtonText(String text) {
            return setPositiveText(text);
        }

        public Builder setPositiveBtnText(String text) {
            return setPositiveText(text);
        }

        public Builder setNegativeText(String text) {
            this.negativeText = text;
            return this;
        }

        public Builder setNegativeButtonText(String text) {
            return setNegativeText(text);
        }

        public Builder setNegativeBtnText(String text) {
            return setNegativeText(text);
        }

        public Builder setPositiveColor(int color) {
            this.positiveColor = color;
            return this;
        }

        public Builder setPositiveButtonColor(int color) {
            return setPositiveColor(color);
        }

        public Builder setPositiveBtnBackground(int color) {
            return setPositiveColor(color);
        }

        public Builder setNegativeColor(int color) {
            this.negativeColor = color;
            return this;
        }

        public Builder setNegativeButtonColor(int color) {
            return setNegativeColor(color);
        }

        public Builder setNegativeBtnBackground(int color) {
            return setNegativeColor(color);
        }

        public Builder setAnimation(DialogAnimation animation) {
            this.animation = animation;
            return this;
        }

        /**
         * The value is read only when build runs, so changing it later does not affect a popup
         * already showing.
         */
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCancellable(boolean cancelable) {
            return setCancelable(cancelable);
        }

        /**
         * Both values are stored together; with a null icon nothing shows, whatever visibility is
         * passed.
         */
        public Builder setIcon(Drawable icon, ViewVisibility visibility) {
            this.icon = icon;
            this.iconVisibility = visibility;
            return this;
        }

        /**
         * A later call replaces the earlier callback, and only the last one runs on click; the
         * same holds for onNegativeClicked.
         */
        public Builder onPositiveClicked(ActionCallback callback) {
            this.positive = callback;
            return this;
        }

        public Builder onNegativeClicked(ActionCallback callback) {
            this.negative = callback;
            return this;
        }

        /** Builds the popup and shows it. */
        public PopupBuilder build() {
            // Every call makes and shows a new Dialog, so calling build twice shows two separate
            // popups.
            PopupBuilder popup = new PopupBuilder(this);
            popup.dialog.show();
            return popup;
        }

        /**
         * show is another name for build and shows the popup at once.
         */
        public PopupBuilder show() {
            return build();
        }

        // Account screens.
        public Builder setPositiveAction(ActionCallback callback) {
            return onPositiveClicked(callback);
        }

        public Builder setNegativeAction(ActionCallback callback) {
            return onNegativeClicked(callback);
        }

        // QR code, scan and pay, UPI.
        public Builder setHeaderColor(int color) {
            // The header colour tints the whole card, because it is simply the background colour.
            return setBackgroundColor(color);
        }

        public Builder setPositiveCallback(ActionCallback callback) {
            return onPositiveClicked(callback);
        }

        public Builder setNegativeCallback(ActionCallback callback) {
            return onNegativeClicked(callback);
        }

        // Money transfer through IPay.
        public Builder setStyle(DialogAnimation animation) {
            // setStyle changes only the entry animation, nothing else about the popup.
            return setAnimation(animation);
        }

        // Money transfer through Clare.
        public Builder setDescription(String description) {
            return setMessage(description);
        }

        public Builder setImage(Drawable icon, ViewVisibility visibility) {
            return setIcon(icon, visibility);
        }

        /** A second line under the title. */
        public Builder setSubtitle(String subtitle) {
            // The subtitle is appended after a newline: title Paid followed by subtitle Ref 12
            // gives "Paid\nRef 12". If it is called before setTitle, the later setTitle replaces
            // it, and calling it twice adds two lines.
            this.title = title == null ? subtitle : title + "\n" + subtitle;
            return this;
        }

        public Builder setCancelText(String text) {
            return setNegativeText(text);
        }

        public Builder setCancelColor(int color) {
            return setNegativeColor(color);
        }

        public Builder setConfirmColor(int color) {
            return setPositiveColor(color);
        }

        /** The confirm button, labelled OK unless a text was given. */
        public Builder setOnConfirmListener(ActionCallback callback) {
            // OK is filled in only when no positive text has been set yet, and it comes from the
            // platform strings. For example, setPositiveText("Done") followed by this call keeps
            // Done, and a later setPositiveText still overrides OK.
            if (positiveText == null) {
                positiveText = context.getString(android.R.string.ok);
            }
            return onPositiveClicked(callback);
        }

        public Builder setOnCancelListener(ActionCallback callback) {
            return onNegativeClicked(callback);
        }

        // The start.
        public Builder setPositiveListener(ActionCallback callback) {
            // Like the other listener aliases, this sets the same callback field as
            // onPositiveClicked.
            return onPositiveClicked(callback);
        }

        public Builder setNegativeListener(ActionCallback callback) {
            return onNegativeClicked(callback);
        }
    }
}
