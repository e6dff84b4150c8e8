/*
 * Callback that reports the index of a selected checkbox position.
 */
package richtext.ui;

public interface IndexListener {

    void onIndexSelected(int checkBoxPos);
}
