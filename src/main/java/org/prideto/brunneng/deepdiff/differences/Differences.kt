/*
 * Holds a list of Difference results and narrows it. The typed properties pick out one subclass
 * each, and every exclude method only builds a predicate for applyFilter. applyFilter returns a
 * new Differences and leaves this one unchanged. Filtering is repeated so that collection and map
 * differences keep only causes that are still present, and are dropped when that call yields null.
 */
package org.prideto.brunneng.deepdiff.differences

class Differences(diffs: Collection<Difference>) : ArrayList<Difference>(diffs) {

    val onlyOnePathExistsDifferences: List<OnlyOnePathExistsDifference>
        get() = this.filterIsInstance<OnlyOnePathExistsDifference>()

    val equalsDifferences: List<EqualsDifference>
        get() = this.filterIsInstance<EqualsDifference>()

    val collectionDifferences: List<CollectionDifference>
        get() = this.filterIsInstance<CollectionDifference>()

    val mapDifferences: List<MapDifference>
        get() = this.filterIsInstance<MapDifference>()

    fun excludeFirstObjectProperties(vararg properties: String) = applyFilter { !properties.contains(it.pathToFirst) }

    fun excludeSecondObjectProperties(vararg properties: String) = applyFilter { !properties.contains(it.pathToSecond) }

    /**
     * A difference is dropped if either its first or its second path is listed, matched as exact
     * strings.
     */
    fun excludeProperties(vararg properties: String) = applyFilter {
        !properties.contains(it.pathToFirst) && !properties.contains(it.pathToSecond)
    }

    /**
     * This keeps an OnlyOnePathExistsDifference only when its first path is non-null, so a
     * property absent from the first object is dropped; other types always pass.
     */
    fun excludeMissingPropertiesInFirstObject() = applyFilter {
        if (it is OnlyOnePathExistsDifference) it.pathToFirst != null else true
    }

    fun excludeMissingPropertiesInSecondObject() = applyFilter {
        if (it is OnlyOnePathExistsDifference) it.pathToSecond != null else true
    }

    /**
     * isAssignableFrom also drops subclasses of the given type, not just exact matches.
     */
    fun excludeDifferencesOfType(differenceType: Class<out Difference>) = applyFilter {
        !differenceType.isAssignableFrom(it.javaClass)
    }

    fun applyFilter(predicate: (Difference) -> Boolean): Differences {
        var remainingDifferences = this.filter(predicate)

        // Composite differences keep only their still remaining causes; repeat until nothing more drops out.
        do {
            // For example, if the predicate removes the only cause of a map difference, that
            // difference yields null and the count falls. Another pass then runs, because some
            // other composite may have listed it as a cause.
            val currRemainingDifferencesCount = remainingDifferences.size

            val truncatedDifferences = ArrayList<Difference>()

            remainingDifferences.forEach {
                when (it) {
                    is CollectionDifference -> it.leavingOnlyRemainingDifferences(remainingDifferences)
                    is MapDifference -> it.leavingOnlyRemainingDifferences(remainingDifferences)
                    else -> it
                }?.let {truncatedDifferences.add(it)}
            }

            remainingDifferences = truncatedDifferences

        } while (remainingDifferences.size != currRemainingDifferencesCount)

        return Differences(remainingDifferences)
    }

}
