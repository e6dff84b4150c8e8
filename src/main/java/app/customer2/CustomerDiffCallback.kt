/*
 * Compares two field lists for DiffUtil. Items match when they are equal by ==. Contents match
 * when description, position, type and read-only flag all agree. Both lists must hold
 * CustomerField objects, or the casts in areContentsTheSame throw.
 */
package app.customer2

import androidx.recyclerview.widget.DiffUtil
import app.customer.CustomerField

class CustomerDiffCallback(private val oldList: List<Any>, private val newList: List<Any>) :
    DiffUtil.Callback() {
    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    /**
     * DiffUtil calls areContentsTheSame only for pairs where this returns true.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean= oldList[oldItemPosition] == newList[newItemPosition]


    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList[oldItemPosition] as CustomerField
        val newItem = newList[newItemPosition] as CustomerField

return oldItem.description == newItem.description &&
        oldItem.position == newItem.position && oldItem.type == newItem.type && oldItem.isReadOnly == newItem.isReadOnly
    }

}
