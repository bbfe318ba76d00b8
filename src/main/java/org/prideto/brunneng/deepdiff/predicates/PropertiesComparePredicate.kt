/*
 * Decides for each property pair whether it is compared; either side's path and descriptor may be
 * null, which GenericPredicate treats as that side lacking the property.
 */
package org.prideto.brunneng.deepdiff.predicates

import org.bitbucket.brunneng.introspection.property.PropertyDescription

interface PropertiesComparePredicate {

    fun isShouldCompare(pathToFirst: String?, firstPropertyDescriptor: PropertyDescription?,
                        pathToSecond: String?, secondPropertyDescriptor: PropertyDescription?): Boolean
}
