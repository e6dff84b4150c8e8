/*
 * Persistent hash map from PersistentKey to PersistentValue built on an immutable trie. A write
 * returns a new map around the changed root, and the Builder collects edits before producing a map
 * again.
 */
package app.runtime

import app.compose.PersistentKey
import app.compose.PersistentMapLike
import app.compose.PersistentValue
import app.compose.read
import immutable.ownership.OwnershipToken
import immutable.trie.PersistentHashMap
import immutable.trie.PersistentHashMapBuilder
import immutable.trie.TrieNode

class PersistentMap(
    node: TrieNode<PersistentKey<Any?>, PersistentValue<Any?>>,
    size: Int
) : PersistentHashMap<PersistentKey<Any?>, PersistentValue<Any?>>(node, size), PersistentMapLike {

    override fun <T> get(key: PersistentKey<T>): T = read(key)

    override fun putValue(key: PersistentKey<Any?>, value: PersistentValue<Any?>): PersistentMapLike {
        // A null result means the node was left unchanged
        val result = node.put(key.hashCode(), key, value, 0) ?: return this
        // The new map takes the changed root and adjusts its size by the delta the trie reports.
        return PersistentMap(result.node, size + result.sizeDelta)
    }

    override fun builder(): Builder =
        Builder(this)

    class Builder(private var map: PersistentMap) :
        PersistentHashMapBuilder<PersistentKey<Any?>, PersistentValue<Any?>>(map), PersistentMapLike.Builder {

        override fun build(): PersistentMap {
            // When the builder's root is still the one it started from, the previous map is
            // returned as it is.
            map = if (node === map.node) {
                map
            } else {
                // A new ownership token is taken before the current root and size are wrapped in a
                // new map.
                ownership = OwnershipToken()
                PersistentMap(node, size)
            }
            return map
        }
    }

    companion object {
        /**
         * Unchecked cast of the shared empty trie; since it holds no entries, no value of a wrong
         * type can come out of it.
         */
        @Suppress("UNCHECKED_CAST")
        val empty =
            PersistentMap(
                node = TrieNode.EMPTY as TrieNode<PersistentKey<Any?>, PersistentValue<Any?>>,
                size = 0
            )
    }
}
