/*
 * Records how two maps found at given paths differ: entries whose values differ, and entries
 * present only in the first or only in the second map. It can be pruned against a list of
 * remaining differences, and its text names the path or paths, then each non-empty group of
 * entries.
 */
package org.prideto.brunneng.deepdiff.differences

class MapDifference(pathToFirst: String,
                    firstMap: Map<Any, Any?>,
                    pathToSecond: String,
                    secondMap: Map<Any, Any?>,
                    val differentEntries: List<DifferentValuesPair<KeyValueEntry>>,
                    val entriesOnlyInFirst: List<KeyValueEntry>,
                    val entriesOnlyInSecond: List<KeyValueEntry>) : ValuesDifference(pathToFirst, firstMap, pathToSecond, secondMap) {

    // Returns null when no differences remain in this map.
    internal fun leavingOnlyRemainingDifferences(remainingDifferences: List<Difference>): MapDifference? {
        // Each differing entry pair is pruned on its own, and pairs that return null are dropped
        // from the new list.
        val newDifferentEntries = differentEntries.mapNotNull { it.leavingOnlyRemainingDifferences(remainingDifferences) }
        val noDifferencesRemain = newDifferentEntries.isEmpty() && entriesOnlyInFirst.isEmpty() && entriesOnlyInSecond.isEmpty()
        return if (!noDifferencesRemain) {
            // Only the entry pairs are replaced; the only-in lists are carried over unchanged, so
            // any entry in them keeps the map in the result.
            MapDifference(pathToFirst!!, firstValue as Map<Any, Any?>, pathToSecond!!, secondValue as Map<Any, Any?>, newDifferentEntries, entriesOnlyInFirst, entriesOnlyInSecond)
        } else null
    }

    override fun toString(): String {
        val sb = StringBuilder()
        // When both sides sit at the same path, one path is printed; otherwise each path is
        // printed with its own map.
        if (pathToFirst == pathToSecond) {
            sb.append("Different maps in path <\"$pathToFirst\">: <$firstValue> != <$secondValue>")
        } else {
            sb.append("Map in path of 1st object: <\"$pathToFirst\"> = <$firstValue> is different from corresponding map of 2nd object: <\"$pathToSecond\"> = <$secondValue>")
        }
        if (!differentEntries.isEmpty()) {
            sb.append("; different entries: <$differentEntries>")
        }
        if (!entriesOnlyInFirst.isEmpty()) {
            sb.append("; entries only in 1st: <$entriesOnlyInFirst>")
        }
        if (!entriesOnlyInSecond.isEmpty()) {
            sb.append("; entries only in 2nd: <$entriesOnlyInSecond>")
        }
        return sb.toString()
    }
}
