package com.zoho.support.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 *
 * DependencyChangeListener notify changes made for dependency values in child
 */

public interface DependencyChangeListener {

    /**
     * Change the Default Child Values
     * @param defaultChildValues    Values
     * @param selectAll   Select All / Deselected All
     */
    void changeDefaultChildValues(Vector<String> defaultChildValues, boolean selectAll);

    /**
     * Change the Dependency Child Values
     * @param dependencyChildvalues    Values
     * @param selectAll   Select All / Deselected All
     */
    void changeDependencyChildValues(HashMap<String,ArrayList<String>> dependencyChildvalues, boolean selectAll);
}
