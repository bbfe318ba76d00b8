// Stand-in for the bean-introspection library that this project imports and that is not in the
// repository: only what the project calls, written from its callers. See README.
package org.bitbucket.brunneng.introspection

import java.lang.reflect.Type

/**
 * Creates one bean per type through createBean and keeps it, so settings made on a bean are found
 * again later.
 */
abstract class AbstractIntrospector<P : AbstractProperty<P, B>, B : AbstractBeanIntrospector<P, B>> {

    private val beans = HashMap<Type, B>()

    abstract fun createBean(beanType: Type): B

    fun beanOfClass(beanClass: Class<*>): B = beans.getOrPut(beanClass) { createBean(beanClass) }
}
