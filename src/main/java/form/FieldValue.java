package form;

/** A ticket form field's type, its view (null for values without one) and its current value. */
public class FieldValue {

    public String type;
    public Object view;
    public String value;

    public FieldValue(String type, Object view, String value) {
        this.type = type;
        this.view = view;
        this.value = value;
    }
}
