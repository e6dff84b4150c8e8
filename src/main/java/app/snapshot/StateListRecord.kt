/*
 * Holds a persistent list with its size and modification count. attach copies all three from
 * another record under snapshotLock, and findNode starts a record on the same list with both
 * counts at zero.
 */
package app.snapshot

import persistent.list.PersistentList

class StateListRecord(id: Long, var list: PersistentList<Any?>) : ChainNode(id) {
    var size = 0
    var modification = 0

    override fun attach(value: ChainNode) = synchronized(snapshotLock()) {
        val source = value as StateListRecord
        list = source.list
        size = source.size
        modification = source.modification
        Unit
    }

    override fun findNode(id: Long): ChainNode {
        return StateListRecord(id, list)
    }
}
