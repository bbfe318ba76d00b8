// Stand-in for the bean-introspection library that this project imports and that is not in the
// repository: only what the project calls, written from its callers. See README.
package org.bitbucket.brunneng.introspection.property

class PropertyDescription(val propertyName: String, val propertyAccessorValueType: ValueType)

/** The declared type of a property's getter. */
class ValueType(type: Class<*>) {
    val typeCategory = TypeCategory.of(type)
}
