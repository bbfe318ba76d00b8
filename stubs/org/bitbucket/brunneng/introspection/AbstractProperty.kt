// Stand-in for the bean-introspection library that this project imports and that is not in the
// repository: only what the project calls, written from its callers. See README.
package org.bitbucket.brunneng.introspection

import org.bitbucket.brunneng.introspection.property.Getter
import org.bitbucket.brunneng.introspection.property.PropertyDescription
import org.bitbucket.brunneng.introspection.property.Setter
import org.bitbucket.brunneng.introspection.property.ValueType

abstract class AbstractProperty<P : AbstractProperty<P, B>, B : AbstractBeanIntrospector<P, B>>(
        val name: String, val getters: List<Getter>, setters: List<Setter>, val bean: B) {

    /** The property of the same name in the parent bean, if any. */
    val parentBeanProperty: P?
        get() = bean.parentBeanIntrospector?.properties?.get(name)

    val propertyDescription: PropertyDescription
        get() = PropertyDescription(name, ValueType(getters.first().method.returnType))

    fun getValue(obj: Any): Any? = getters.first().method.invoke(obj)
}
