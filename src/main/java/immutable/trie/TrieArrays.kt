/*
 * Builds new arrays for trie node buffers that keep key/value pairs in adjacent slots ahead of
 * child nodes. Every helper returns a fresh array and leaves its input unchanged. The internal
 * functions are thin entry points onto the private copy routines.
 */
package immutable.trie

internal fun insertKeyValue(array: Array<Any?>, index: Int, key: Any?, value: Any?): Array<Any?> = insertKeyValueArray(array, index, key, value)

internal fun removeKeyValue(array: Array<Any?>, index: Int): Array<Any?> = removeKeyValueArray(array, index)

internal fun removeValue(array: Array<Any?>, index: Int): Array<Any?> = removeValueArray(array, index)

internal fun replaceKeyValueWithNode(array: Array<Any?>, index: Int, keyValueEnd: Int, node: TrieNode<*, *>): Array<Any?> = replaceWithNodeArray(array, index, keyValueEnd, node)

internal fun insertKeyValueAt(
    array: Array<Any?>,
    index: Int,
    keyValueEnd: Int,
    key: Any?,
    value: Any?
): Array<Any?> = insertKeyValueArrayAt(array, index, keyValueEnd, key, value)

// 5-bit slice of the hash at the given shift
internal fun indexSegment(hash: Int, shift: Int): Int {
    // The result is always 0 to 31; for hash 100, shift 0 gives 4 and shift 5 gives 3.
    return (hash shr shift) and 0x1f
}






/**
 * Grows by two: [k0,v0,N] with index 2 becomes [k0,v0,k,v,N].
 */
private fun insertKeyValueArray(array: Array<Any?>, index: Int, key: Any?, value: Any?): Array<Any?> {
    val result = arrayOfNulls<Any?>(array.size + 2)

    array.copyInto(result, 0, 0, index)
    array.copyInto(result, index + 2, index, array.size)

    result[index] = key
    result[index + 1] = value

    return result
}

private fun removeKeyValueArray(array: Array<Any?>, index: Int): Array<Any?> {
    val result = arrayOfNulls<Any?>(array.size - 2)

    array.copyInto(result, 0, 0, index)
    array.copyInto(result, index, index + 2, array.size)

    return result
}

private fun removeValueArray(array: Array<Any?>, index: Int): Array<Any?> {
    val result = arrayOfNulls<Any?>(array.size - 1)

    array.copyInto(result, 0, 0, index)
    array.copyInto(result, index, index + 1, array.size)
    return result
}

/**
 * Moves the pair at index out of the key region and puts a node right after the remaining pairs,
 * leaving the array one slot shorter: [k0,v0,k1,v1,N1] with index 0 and keyValueEnd 4 gives
 * [k1,v1,node,N1].
 */
private fun replaceWithNodeArray(array: Array<Any?>, index: Int, keyValueEnd: Int, node: TrieNode<*, *>): Array<Any?> {
    val result = arrayOfNulls<Any?>(array.size - 1)

    array.copyInto(result, 0, 0, index)
    array.copyInto(result, index, index + 2, keyValueEnd)

    result[keyValueEnd - 2] = node
    array.copyInto(result, keyValueEnd - 1, keyValueEnd, array.size)

    return result
}

private fun insertKeyValueArrayAt(
    array: Array<Any?>,
    index: Int,
    keyValueEnd: Int,
    key: Any?,
    value: Any?
): Array<Any?> {
    // Drops the slot at index and puts a new pair at keyValueEnd. The tail shift must run first,
    // because the second copy overwrites slot index+1. For example, [k0,v0,N0,N1] with keyValueEnd
    // 2 and index 3 gives [k0,v0,k,v,N0].
    val result = array.copyOf(array.size + 1)

    result.copyInto(result, index + 2, index + 1, array.size)
    result.copyInto(result, keyValueEnd + 2, keyValueEnd, index)

    result[keyValueEnd] = key
    result[keyValueEnd + 1] = value

    return result
}
