/*
 * Checks two configuration rules: ignoring order is accepted on a list property but refused with
 * ConfigurationException on a String property, and an identifier set on a base class is seen from
 * a subclass bean as that bean's own property.
 */
package org.prideto.brunneng.deepdiff

import kotlin.test.Test
import kotlin.test.assertFailsWith
import kotlin.test.assertSame
import kotlin.test.assertTrue
import org.prideto.brunneng.deepdiff.exceptions.ConfigurationException

open class Animal {
    var id: Long = 0
    var name: String = ""
    var tags: List<String> = listOf()
}

class Dog : Animal()

class ConfigurationTest {

    @Test
    fun compareIgnoringOrderIsAcceptedOnlyOnCollectionProperties() {
        val bean = Configuration().beanOfClass(Animal::class.java)
        assertFailsWith<ConfigurationException> { bean.property("name").applyCompareIgnoringOrder() }
        bean.property("tags").applyCompareIgnoringOrder()
        assertTrue(bean.property("tags").isRequestedCompareIgnoringOrder())
    }

    @Test
    fun identifierSetOnBaseClassIsTheSubclassOwnProperty() {
        val configuration = Configuration()
        configuration.beanOfClass(Animal::class.java).setIdentifierProperty("id")
        val dogBean = configuration.beanOfClass(Dog::class.java)
        // assertSame checks identity: the result must be Dog's own id property, not Animal's.
        assertSame(dogBean.property("id"), dogBean.getIdentifierProperty())
    }
}
