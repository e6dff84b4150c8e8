/*
 * Builds a tree from delimiter-separated paths: "A - B" becomes node A under the root, with leaf B
 * under A. Each node keeps children and a values list in matching order, so values[i] is
 * children[i].value. Inner nodes are reused when an equal value already exists as an inner node;
 * leaves are always added new. The path methods walk up to the root, which they leave out, and
 * return root-to-node order.
 */
package com.zoho.support.util

import java.io.Serializable

class SelectionTree(val value: Any) : Serializable {

    var parent: SelectionTree? = null
        private set

    /**
     * Optional identity used in place of value by getValuePath.
     */
    private var key: Any? = null
    /**
     * True for inner nodes and false for leaves, as buildTree assigns it.
     */
    private var isSelected: Boolean = true

    val values = mutableListOf<Any>()
    val children = mutableListOf<SelectionTree>()

    private fun addChild(
        value: Any,
        key: Any,
        isSelected: Boolean
    ): SelectionTree {
        val child = SelectionTree(value)
        child.key = key
        child.isSelected = isSelected
        this.children.add(child)
        this.values.add(value)
        child.parent = this
        return child
    }

    /**
     * Trace for list ["A", "A - B"]: "A" is added as a leaf; for "A - B", A exists but is a leaf,
     * so a second inner A is added, and B goes under it.
     */
    fun addValue(mValue: Any, mKeyValue: Any, isSelected: Boolean): SelectionTree {
        return if (!isSelected || !values.contains(mValue)) {
            addChild(mValue, mKeyValue, isSelected)
        } else {
            // indexOf finds the first child with this value, so an earlier leaf with the same
            // value blocks reuse.
            val index = values.indexOf(mValue)
            val selectedChild = children[index]
            if (selectedChild.isSelected) {
                children[index]
            } else {
                addChild(mValue, mKeyValue, isSelected)
            }
        }
    }

    /**
     * The root's value, the field name, is never included; on the root itself this returns an
     * empty list.
     */
    fun getValuePath(): List<Any> {
        val path = mutableListOf<Any>()
        var p: SelectionTree? = this
        while (p?.parent != null) {
            path.add(p.key ?: p.value)
            p = p.parent
        }
        return path.reversed()
    }

    fun getValueChain(): List<Any> {
        val path = mutableListOf<Any>()
        var p: SelectionTree? = this
        while (p?.parent != null) {
            path.add(p.value)
            p = p.parent
        }
        return path.reversed()
    }

    fun getNodePath(): List<SelectionTree> {
        val path = mutableListOf<SelectionTree>()
        var p: SelectionTree? = this
        while (p?.parent != null) {
            path.add(p)
            p = p.parent
        }
        return path.reversed()
    }

    override fun equals(other: Any?): Boolean {
        return this.hashCode() == other.hashCode()
    }

    override fun hashCode(): Int {
        // Combines the node's value, its children's values and its flag.
        return value.hashCode() + values.hashCode() + isSelected.hashCode()
    }

    override fun toString(): String {
        var text = this.value.toString()
        if (children.isNotEmpty())
            // A root with child A holding leaf B prints "root {[A {[B] }] }".
            text += " {" + children.map { it.toString() } + " }"
        return text
    }

    companion object {

        fun buildTree(
            fieldName: String,
            listValues: List<String>,
            keyValues: List<String>,
            selectedValue: String?,
            delimiter: String = " - ",
            onGettingSelectedValueTree: (SelectionTree) -> Unit
        ): SelectionTree {

            val tree = SelectionTree(fieldName)

            listValues.forEachIndexed { index, subCategory ->

                val path = subCategory.split(delimiter)
                // keyValues must match listValues by index, and each entry must split into at
                // least as many segments as its path.
                val identity = keyValues[index].split(delimiter)
                val lastPath = path.size

                var node = tree

                repeat(lastPath) { j ->

                    node = node.addValue(
                        mValue = path[j],
                        mKeyValue = identity[j],
                        isSelected = path.indexOf(path[j]) != path.size - 1
                    )
                }
                // Matched against the whole unsplit string; the callback gets the leaf and runs
                // once for each matching entry.
                if (selectedValue == subCategory) {
                    onGettingSelectedValueTree(node)
                }
            }
            return tree
        }
    }
}
