package com.ellavex.secure;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.ellavex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A view to show the current pin code as a row of checkboxes, one per digit.
 * The view contains the code entered as both a visual representation and a text string.
 */
public class PinPFCodeView extends LinearLayout {

    //The text representation of the inputted code
    public String code = "";

    //The amount of digits in the code.
    public int codeLength = 4;

    //The list of checkboxes as a visual representation of the code.
    public List<CheckBox> checkBoxes = new ArrayList<CheckBox>();

    /**
     * Public constructor that initializes the PinCodeView with a context and an attribute set.
     *
     * @param context The context of the view
     * @param attrs   The attributes used to initialize the view.
     */
    public PinPFCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    /**
     * Inflates the layout for the view.
     */
    public final void inflateLayout() {
        // Inflate the actual layout.
        View.inflate(getContext(), R.layout.view_code_pin_lockscreen, this);
        buildCheckBoxes();
    }

    /**
     * Builds the necessary checkbox items as a visual representation of the pin code entered by
     * a user.
     */
    public final void buildCheckBoxes() {
        //remove existing views.
        this.removeAllViews();
        //clear the existing list.
        checkBoxes.clear();
        //reset the entered code.
        code = "";

        //get the inflater
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // One checkbox per digit. Box i is checked exactly when the code holds more than i digits.
        for (int i = 0; i < codeLength; i++) {
            // Inflated without a parent, so its layout params are set by hand below.
            CheckBox checkBox = (CheckBox) inflater.inflate(R.layout.view_pin_code_checkbox, null);

            //set the layout params for the checkbox
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);

            // The same margin is applied on all four sides.
            int margin = getResources().getDimensionPixelSize(R.dimen.code_fp_margin);

            params.setMargins(margin, margin, margin, margin);
            checkBox.setLayoutParams(params);

            //uncheck the checkbox
            checkBox.setChecked(false);

            //add the view to the layout.
            this.addView(checkBox);

            //add the view to the list.
            checkBoxes.add(checkBox);
        }
    }

    /**
     * Returns the code that was input by the user.
     *
     * @return The code that was input by the user.
     */
    public String getCode() {
        return code;
    }

    /**
     * Clears the input code.
     */
    public void clear() {
        // Uses setChecked(false) rather than toggle, so every box ends unchecked whatever its
        // state.
        code = "";
        for (CheckBox c : checkBoxes) {
            c.setChecked(false);
        }
    }

    /**
     * Appends the digit if the code is shorter than the max length of the code and toggles the
     * checkbox of that digit.
     *
     * @param s The digit to add to the code
     * @return The new length of the code.
     */
    public int appendDigit(String s) {
        // At full length the digit is dropped and the length returned unchanged, e.g. codeLength 4
        // and code "1234" return 4.
        if (code.length() == codeLength) {
            return code.length();
        } else {
            //check the checkbox of the current code digit.
            checkBoxes.get(code.length()).toggle();
            // The toggle uses the index before appending, so it hits the box for the new digit:
            // "12" toggles box 2 and becomes "123". s is expected to be one character, because
            // longer text would let the code outgrow the boxes.
            code += s;
        }
        return code.length();
    }

    /**
     * Removes the last digit of the current code.
     *
     * @return the new length of the current code.
     */
    public int deleteLast() {
        //if the code already has a length of 0, there is nothing to do.
        if (code.length() == 0) {
            return code.length();
        }
        // The code is shortened first so that code.length() is the index of the removed digit's
        // box: "123" becomes "12" and box 2 is toggled off.
        code = code.substring(0, code.length() - 1);
        //uncheck the corresponding checkbox.
        checkBoxes.get(code.length()).toggle();
        return code.length();
    }

    /**
     * Returns the current input length of the code.
     *
     * @return The current input length of the code.
     */
    public int getInputCodeLength() {
        return code.length();
    }

    /**
     * Sets the code length to a given value and rebuilds the checkboxes, which resets the
     * entered code.
     *
     * @param length The length to which the code length should be set.
     */
    public void setCodeLength(int length) {
        // Must be zero or more. The rebuild also discards any entered code.
        codeLength = length;
        buildCheckBoxes();
    }

    /**
     * Accepts a listener for the view; it is currently not used.
     *
     * @param l The listener.
     */
    public void setListener(PinCodeListener l) {
    }

    public interface PinCodeListener {

    }
}
