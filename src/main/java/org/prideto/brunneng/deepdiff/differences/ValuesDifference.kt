/*
 * Base for differences that keep, besides both paths, the two values found at them.
 */
package org.prideto.brunneng.deepdiff.differences

abstract class ValuesDifference(pathToFirst: String,
                                val firstValue: Any?,
                                pathToSecond: String,
                                val secondValue: Any?) : Difference(pathToFirst, pathToSecond)
