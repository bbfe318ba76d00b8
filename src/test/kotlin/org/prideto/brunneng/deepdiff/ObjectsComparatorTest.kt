package org.prideto.brunneng.deepdiff

import kotlin.test.Test
import kotlin.test.assertEquals
import org.prideto.brunneng.deepdiff.differences.Differences

class City(var name: String)

class Address(var city: City, var street: String)

class Person(var name: String, var address: Address)

class Car(var model: String, var wheels: Int)

class Boat(var model: String, var sails: Int)

open class Employee(var name: String, var salary: Int)

class Manager(name: String, salary: Int, var team: String) : Employee(name, salary)

private fun person(name: String, city: String) = Person(name, Address(City(city), "Main"))

private fun Differences.paths() = map { it.pathToFirst to it.pathToSecond }

class ObjectsComparatorTest {

    @Test
    fun deepPropertyDifferenceHasItsPathAndMessage() {
        val differences = ObjectsComparator(Configuration()).compare(person("Ann", "Kyiv"), person("Ann", "Lviv"))
        assertEquals(listOf("Not equal values in path <\"address.city.name\">: <Kyiv> != <Lviv>"),
                differences.map { it.toString() })
    }

    @Test
    fun propertiesOnOneSideOnlyFollowTheChosenSide() {
        val car = Car("X", 4)
        val boat = Boat("Y", 2)
        assertEquals(listOf("model" to "model", "wheels" to null, null to "sails"),
                ObjectsComparator(Configuration()).compare(car, boat).paths())
        assertEquals(listOf("model" to "model", "wheels" to null),
                ObjectsComparator(Configuration().compareByPropertiesInFirst()).compare(car, boat).paths())
        assertEquals(listOf("model" to "model"),
                ObjectsComparator(Configuration().compareOnlyCommonProperties()).compare(car, boat).paths())
    }

    @Test
    fun skipBeansLeavesBeanPropertiesOut() {
        val differences = ObjectsComparator(Configuration().skipBeans()).compare(person("Ann", "Kyiv"), person("Bob", "Lviv"))
        assertEquals(listOf("name" to "name"), differences.paths())
    }

    @Test
    fun propertyExcludedOnBaseClassIsExcludedOnSubclassObjects() {
        val configuration = Configuration()
        configuration.beanOfClass(Employee::class.java).excludeProperties("salary")
        val differences = ObjectsComparator(configuration).compare(Manager("A", 1, "T"), Manager("B", 2, "T"))
        assertEquals(listOf("name" to "name"), differences.paths())
    }

    @Test
    fun compareByEqualsOnBeanAndOnProperty() {
        // City has no equals of its own, so two cities of one name are unequal by equals.
        val byBean = Configuration()
        byBean.beanOfClass(City::class.java).applyCompareByEquals()
        assertEquals(listOf("address.city" to "address.city"),
                ObjectsComparator(byBean).compare(person("Ann", "Kyiv"), person("Ann", "Kyiv")).paths())

        val byProperty = Configuration()
        byProperty.beanOfClass(Address::class.java).applyCompareByEqualsOnProperties("city")
        assertEquals(listOf("address.city" to "address.city"),
                ObjectsComparator(byProperty).compare(person("Ann", "Kyiv"), person("Ann", "Kyiv")).paths())
    }
}
