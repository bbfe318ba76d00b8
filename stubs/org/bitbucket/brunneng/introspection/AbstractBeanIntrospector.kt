// Stand-in for the bean-introspection library that this project imports and that is not in the
// repository: only what the project calls, written from its callers. See README.
package org.bitbucket.brunneng.introspection

import java.beans.Introspector
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import org.bitbucket.brunneng.introspection.property.Getter
import org.bitbucket.brunneng.introspection.property.Setter

/**
 * The readable properties of one type, found from its public getters (getClass aside) and setters,
 * ordered by name.
 */
abstract class AbstractBeanIntrospector<P : AbstractProperty<P, B>, B : AbstractBeanIntrospector<P, B>>(
        val beanType: Type, private val introspector: AbstractIntrospector<P, B>) {

    private val beanClass = (if (beanType is ParameterizedType) beanType.rawType else beanType) as Class<*>

    val properties: Map<String, P> by lazy {
        Introspector.getBeanInfo(beanClass).propertyDescriptors
                .filter { it.name != "class" && it.readMethod != null }
                .sortedBy { it.name }
                .associate { it.name to createProperty(it.name, listOf(Getter(it.readMethod)), listOfNotNull(it.writeMethod).map(::Setter)) }
    }

    /** The introspector's bean of the superclass; none above Object. */
    val parentBeanIntrospector: B? by lazy {
        beanClass.superclass?.takeIf { it != Any::class.java }?.let { introspector.beanOfClass(it) }
    }

    fun property(name: String): P = properties[name]
            ?: throw IllegalArgumentException("Property '$name' not found in ${beanType.typeName}")

    abstract fun createProperty(name: String, getters: List<Getter>, setters: List<Setter>): P
}
