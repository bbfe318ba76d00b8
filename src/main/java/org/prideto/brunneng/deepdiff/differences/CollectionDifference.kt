/*
 * Records how two collections differ: pairs of corresponding values that differ, values found only
 * in the first, and values found only in the second, together with both whole collections and
 * their paths. leavingOnlyRemainingDifferences builds a filtered copy, and toString renders a
 * message.
 */
package org.prideto.brunneng.deepdiff.differences

class CollectionDifference(pathToFirst: String,
                           firstCollection: List<Any?>,
                           pathToSecond: String,
                           secondCollection: List<Any?>,
                           val differentValues: List<DifferentValuesPair<Any?>>,
                           val valuesOnlyInFirst: List<Any?>,
                           val valuesOnlyInSecond: List<Any?>)
    : ValuesDifference(pathToFirst, firstCollection, pathToSecond, secondCollection) {

    /**
     * Keeps each pair whose own filtering returns non-null. The only-in-first and only-in-second
     * lists are copied unchanged, so this returns null only when every pair drops out and both of
     * those lists are empty.
     */
    internal fun leavingOnlyRemainingDifferences(remainingDifferences: List<Difference>): CollectionDifference? {
        val newDifferentValues = mutableListOf<DifferentValuesPair<Any?>>();
        for (pair in differentValues) {
            val newPair = pair.leavingOnlyRemainingDifferences(remainingDifferences);
            if (newPair != null) {
                newDifferentValues.add(newPair);
            }
        }
        if (newDifferentValues.isEmpty() && valuesOnlyInFirst.isEmpty() && valuesOnlyInSecond.isEmpty()) {
            return null;
        }
        return CollectionDifference(
                pathToFirst!!, firstValue as List<Any?>,
                pathToSecond!!, secondValue as List<Any?>,
                newDifferentValues, valuesOnlyInFirst, valuesOnlyInSecond);
    }

    override fun toString(): String {
        val sb = StringBuilder();
        // When both paths are equal, one shorter message is used. The detail sections after it are
        // added only when their lists are not empty.
        if (pathToFirst == pathToSecond) {
            sb.append("Different collections in path <\"${pathToFirst}\">: <${firstValue}> != <${secondValue}>")
        } else {
            sb.append("Collection in path of 1st object: <\"${pathToFirst}\"> = <${firstValue}> is different from " +
                    "corresponding collection of 2nd object: <\"${pathToSecond}\"> = <${secondValue}>")
        }
        if (differentValues.isNotEmpty()) {
            sb.append("; different values: <$differentValues>")
        }
        if (valuesOnlyInFirst.isNotEmpty()) {
            sb.append("; values only in 1st: <$valuesOnlyInFirst>")
        }
        if (valuesOnlyInSecond.isNotEmpty()) {
            sb.append("; values only in 2nd: <$valuesOnlyInSecond>");
        }
        return sb.toString();
    }
}
