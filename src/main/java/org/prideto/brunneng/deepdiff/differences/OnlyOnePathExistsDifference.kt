/*
 * Marks a path that exists in only one of the two compared objects; the private constructor lets
 * only the two factories build it, so exactly one path is non-null.
 */
package org.prideto.brunneng.deepdiff.differences

class OnlyOnePathExistsDifference : Difference {

    private constructor(pathToFirst: String?, pathToSecond: String?) : super(pathToFirst, pathToSecond) {
        if (pathToFirst != null && pathToSecond != null) {
            throw IllegalArgumentException("Both pathInFirst=$pathToFirst and pathInSecond=${pathToSecond} are not null!")
        } else if (pathToFirst == null && pathToSecond == null) {
            throw IllegalArgumentException("Both pathInFirst and pathInSecond are not null")
        }
    }

    override fun toString(): String {
        // Whichever path is non-null decides the side named in the text.
        return if (pathToFirst != null) {
            "Path <\"$pathToFirst\"> exists only in 1st object"
        } else "Path <\"$pathToSecond\"> exists only in 2nd object"

    }


    companion object {

        @JvmStatic
        fun createPathExistsOnlyInFirst(path: String) = OnlyOnePathExistsDifference(path, null)

        @JvmStatic
        fun createPathExistsOnlyInSecond(path: String) = OnlyOnePathExistsDifference(null, path)
    }
}
