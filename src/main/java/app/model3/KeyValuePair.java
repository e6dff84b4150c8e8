/*
 * Holds one string key and one string value, set at construction, with no accessors.
 */
package app.model3;

public class KeyValuePair {
    private String key;
    private String value;

    public KeyValuePair(String key,String value){
        this.key=key;
        this.value=value;
    }
}
