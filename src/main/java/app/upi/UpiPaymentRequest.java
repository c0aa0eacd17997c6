/*
 * Collects payee, amount and transaction details into a Upi object through a builder that checks
 * each value as it is set. Required fields are checked again at build time. The built request
 * registers a listener with the shared registry and starts UpiPaymentActivity, passing the Upi
 * object and the order reply as intent extras. Callers register the listener first and then
 * launch.
 */
package app.upi;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.bhimapp.upisdk.model.OrderUpiResponse;
import com.bhimapp.upisdk.model.TRANSACTION_MODE;
import com.bhimapp.upisdk.model.Upi;
import com.bhimapp.upisdk.ui.UpiPaymentActivity;

import listeners.ListenerRegistry;
import listeners.UpiPaymentListener;

public class UpiPaymentRequest {

    /**
     * Public fields, set once by the constructor from the builder's state.
     */
    public AppCompatActivity activity;
    public Upi upi;
    public OrderUpiResponse orderUpi;

    /**
     * Replaces whatever listener the singleton registry held; the request itself keeps no
     * reference to it.
     */
    public void registerListener(UpiPaymentListener callback) {
        ListenerRegistry.getInstance().setListener(callback);
    }

    public void launchActivity() {
        // Both objects must be Serializable or Parcelable for putExtra to accept them; they are
        // stored under the keys upi and orderUpi.
        Intent i = new Intent(activity, UpiPaymentActivity.class);
        i.putExtra("upi", upi);
        i.putExtra("orderUpi", orderUpi);
        activity.startActivity(i);
    }

    public UpiPaymentRequest(AppCompatActivity activity, Upi upi, OrderUpiResponse orderUpi) {
        this.activity = activity;
        this.upi = upi;
        this.orderUpi = orderUpi;
    }

    public static final class Builder {

        public AppCompatActivity activity;
        public Upi upi;
        public OrderUpiResponse orderUpi;

        public Builder(AppCompatActivity activity, OrderUpiResponse orderUpi) {
            this.activity = activity;
            // Starts with an empty Upi, so each setter below fills one field of this same object.
            upi = new Upi();
            this.orderUpi = orderUpi;
        }

        /**
         * Required fields are the activity, payee address, name, amount and description;
         * transaction id, ref id and mode are not checked here. Optional ids are checked only when
         * set: the organisation id must be exactly 6 characters, and the merchant, store and
         * terminal ids at most 20.
         */
        public UpiPaymentRequest build() {
            if (activity == null) {
                throw new IllegalStateException("Activity must be specified using with() call before build()");
            } else if (upi == null) {
                throw new IllegalStateException("Payment Details must be initialized before build()");
            } else if (upi.getVpa() == null) {
                throw new IllegalStateException("Must call setPayeeVpa() before build().");
            } else if (upi.getName() == null) {
                throw new IllegalStateException("Must call setPayeeName() before build().");
            } else if (upi.getAmount() == null) {
                throw new IllegalStateException("Must call setAmount() before build().");
            } else if (upi.getDescription() == null) {
                throw new IllegalStateException("Must call setDescription() before build().");
            } else if (upi.getOrganizationId() != null && upi.getOrganizationId().length() != 6) {
                throw new IllegalStateException("Organization ID should be less than 20 digit");
            } else if (upi.getMerchantId() != null && upi.getMerchantId().length() > 20) {
                throw new IllegalStateException("Merchant ID should be less than 20 digit");
            } else if (upi.getMerchantStoreId() != null && upi.getMerchantStoreId().length() > 20) {
                throw new IllegalStateException("Merchant Store ID should be less than 20 digit");
            } else if (upi.getMerchantTerminalId() != null && upi.getMerchantTerminalId().length() > 20) {
                throw new IllegalStateException("Merchant Terminal ID should be less than 20 digit");
            }
            return new UpiPaymentRequest(activity, upi, orderUpi);
        }

        public Builder amount(String amount) {
            // Only a dot is required: "100.00" and "100.0" pass, "100" throws. Digits are not
            // checked, and a null amount throws NullPointerException.
            if (amount.contains(".")) {
                upi.setAmount(amount);
            } else {
                throw new IllegalStateException("Amount should be in decimal format XX.XX (For e.g. 100.00)");
            }
            return this;
        }

        public Builder description(String description) {
            // Blank text after trimming is rejected, but the untrimmed text is what gets stored.
            if (description.trim().length() == 0) {
                throw new IllegalStateException("Description Should be Valid!");
            }
            upi.setDescription(description);
            return this;
        }

        public Builder mode(TRANSACTION_MODE mode) {
            // No check is made, so a null mode is stored as given.
            upi.setMode(mode);
            return this;
        }

        public Builder payeeName(String payeeName) {
            if (payeeName.trim().length() == 0) {
                throw new IllegalStateException("Payee Name Should be Valid!");
            }
            upi.setName(payeeName);
            return this;
        }

        public Builder payeeVpa(String payeeVpa) {
            // Only the presence of an at sign is checked: "a@b" passes and "ab" throws.
            if (payeeVpa.contains("@")) {
                upi.setVpa(payeeVpa);
            } else {
                throw new IllegalStateException("Payee VPA address should be valid (For e.g. example@vpa)");
            }
            return this;
        }

        public Builder transactionId(String transactionId) {
            // Same blank check as refId, with no length limit.
            if (transactionId.trim().length() == 0) {
                throw new IllegalStateException("Transaction ID Should be Valid!");
            }
            upi.setTxnId(transactionId);
            return this;
        }

        public Builder refId(String refId) {
            if (refId.trim().length() == 0) {
                throw new IllegalStateException("RefId Should be Valid!");
            }
            upi.setTxnRefId(refId);
            return this;
        }
    }
}
