/*
 * One call carries the picked amount together with its name and details.
 */
package input;

/** Told of an amount picked on another screen (a plan or an offer), with its name and details. */
public interface InputListener {

    void setAmount(String amount, String name, String details);
}
