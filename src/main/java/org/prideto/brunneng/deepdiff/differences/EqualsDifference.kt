/*
 * Reports two values found unequal at their paths; toString prints a shorter message when both
 * paths are the same string.
 */
package org.prideto.brunneng.deepdiff.differences

class EqualsDifference(
        pathToFirst: String,
        firstValue: Any?,
        pathToSecond: String,
        secondValue: Any?)
    : ValuesDifference(pathToFirst, firstValue, pathToSecond, secondValue) {

    override fun toString(): String {
        // The comparison is equals on the strings, so equal paths give the single-path form.
        if (pathToFirst != pathToSecond) {
            return "The value in path of 1st object: <\"" + pathToFirst + "\"> = <" + firstValue + "> isn't equal to the " +
                    "corresponding value of 2nd object: <\"" + pathToSecond + "\"> = <" + secondValue + ">"
        } else {
            return "Not equal values in path <\"" + pathToFirst + "\">: <" + firstValue + "> != <" + secondValue + ">"
        }
    }
}
