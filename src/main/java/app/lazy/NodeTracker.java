/*
 * Holds the owner passed at construction, plus four lists: one of c_2 nodes, one of LayoutNode
 * objects and two of LazyValue objects.
 */
package app.lazy;

import androidx.compose.ui.node.LayoutNode;
import androidx.compose.ui.node.m1_2;

public final class NodeTracker {

    private final m1_2 owner;

    // Internal lists used for tracking and processing nodes
    private final d1.c_2 nodeList       = new d1.c_2(new androidx.compose.ui.node.c_2[16], 0);
    /**
     * Like nodeList, each list is built from its own new 16-element array and 0, so no two lists
     * share storage.
     */
    private final d1.c_2 measureList       = new d1.c_2(new LazyValue[16], 0);
    private final d1.c_2 layoutNodeList    = new d1.c_2(new LayoutNode[16], 0);
    private final d1.c_2 lookaheadList     = new d1.c_2(new LazyValue[16], 0);

    public NodeTracker(m1_2 owner) {
        this.owner = owner;
    }


}
