/*
 * Moves one entry of a layout order list from the position behind a source slot to the position
 * behind a target slot. reorderLayout gets the slot-to-position pairs from buildIndexPairs and
 * passes the two positions to moveElement, which edits a copy so the caller's list stays
 * unchanged.
 */
package app.layout2

object LayoutOrderCalculator {

    private fun buildIndexPairs(count: Int, layoutOrder: List<Int>): Pair<List<Int>, List<Int>> {
        val clonedOrder = layoutOrder.toMutableList() as ArrayList<Int>
        val indexes = mutableListOf<Int>()
        val values = mutableListOf<Int>()

        // Equal sizes mean slot i is simply position i.
        if(count==layoutOrder.size) {
            for (index in 0..<count) {
                indexes.add(index)
            }
            return indexes to indexes
        }

        // Every entry that is smaller than another entry is marked with -1; the marked
        // positions are then numbered in their order.
        for (i in 0..<count) {
            for (x in layoutOrder.indices) {
                var hasLargerValue=false
                for (y in layoutOrder.indices) {
                    if (clonedOrder[x] < clonedOrder[y] && clonedOrder[x] != -1) {
                        hasLargerValue=true
                        break
                    }
                }
                if (hasLargerValue) {
                    clonedOrder[x] = -1
                }
            }
        }

        // Example: [3,1,5,2] with count 2 becomes [-1,-1,5,-1], which gives slots [0,1,2] for
        // positions [0,1,3].
        var greater = 0
        for (i in clonedOrder.indices) {
            if (clonedOrder[i] == -1) {
                values.add(i)
                indexes.add(greater++)
            }
        }
        return indexes to values
    }

    private fun moveElement(
        startingPos: Int, targetPos: Int,
        newLayoutOrder: List<Int>
    ): ArrayList<Int> {
        val clonedLayoutOrder = newLayoutOrder.toMutableList() as ArrayList<Int>
        val sourceValue = clonedLayoutOrder[startingPos]

        clonedLayoutOrder.removeAt(startingPos)
        // Removal happens first, so targetPos is the final index: moving 0 to 2 in [a,b,c,d] gives
        // [b,c,a,d].
        clonedLayoutOrder.add(targetPos, sourceValue)
        return clonedLayoutOrder
    }

    fun reorderLayout(layoutOrder: List<Int>, count: Int, source: Int, target: Int): ArrayList<Int> {
        val pair = buildIndexPairs(count, layoutOrder)
        val map =  mutableMapOf<Int,Int>()
        var ind=0;
        for(i in pair.first){
            map.put(i, pair.second[ind++])
        }
        // A slot missing from the map, such as any slot when both lists are empty, makes the !!
        // throw.
        val startingPos = map[source]!!
        val targetPos = map[target]!!
        return moveElement(startingPos, targetPos, layoutOrder)
    }
}
