/*
 * Base for all differences, holding nullable paths into both compared objects.
 */
package org.prideto.brunneng.deepdiff.differences

abstract class Difference(val pathToFirst: String?,
                          val pathToSecond: String?) {

}
