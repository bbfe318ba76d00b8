package org.prideto.brunneng.deepdiff.differences

class DifferentValuesPair<T> (
        val firstValue: T,
        val secondValue: T,
        val causedDifferences: List<Difference>)
{

    /**
     * Returns the copy of this object that has only those differences from causedDifferences that are presented in
     * the remainingDifferences list. If none of the items from causedDifferences is presented in the
     * remainingDifferences, it returns null.
     *
     */
    internal fun leavingOnlyRemainingDifferences(remainingDifferences: List<Difference>): DifferentValuesPair<T>? {

        // Membership uses each Difference's equals, with a linear scan per cause.
        val newCausedDifferences = causedDifferences.filter { remainingDifferences.contains(it) }

        if (newCausedDifferences.isNotEmpty()) {
            return DifferentValuesPair<T>(firstValue, secondValue, newCausedDifferences)
        }

        return null
    }

    /**
     * causedDifferences is ignored, so a truncated copy equals the pair it came from.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as DifferentValuesPair<*>

        if (firstValue != other.firstValue) return false
        if (secondValue != other.secondValue) return false

        return true
    }

    override fun hashCode(): Int {
        // Null values hash to 0, so a pair of two nulls hashes to 0.
        var result = firstValue?.hashCode() ?: 0
        result = 31 * result + (secondValue?.hashCode() ?: 0)
        return result
    }

    override fun toString() = "($firstValue != $secondValue)"
}
