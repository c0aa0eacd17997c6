/*
 * A mutable holder with a setter per field and getters for the title and code, which stay null
 * until set.
 */
package models;

/** A telecom circle of the plan service: its title and code. */
public class CircleItem {

    private String id;
    private String title;
    private String code;

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
