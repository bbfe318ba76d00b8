/*
 * Runs ObjectsComparator on small bean graphs and checks the differences, either as toString text
 * or as path pairs. Each test builds its own Configuration, changes bean or property settings on
 * it, then compares. The paths helper turns a result into (pathToFirst, pathToSecond) pairs, with
 * null on a side that lacks the property. Expected lists are in result order: a collection or map
 * difference comes after the element differences it holds, and the first bean's properties come
 * before those found only in the second.
 */
package org.prideto.brunneng.deepdiff

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertTrue
import org.prideto.brunneng.deepdiff.differences.Differences
import org.prideto.brunneng.deepdiff.differences.OnlyOnePathExistsDifference
import org.prideto.brunneng.deepdiff.exceptions.ComparisonException

class City(var name: String)

class Address(var city: City, var street: String)

class Person(var name: String, var address: Address)

class Car(var model: String, var wheels: Int)

class Boat(var model: String, var sails: Int)

open class Employee(var name: String, var salary: Int)

class Manager(name: String, salary: Int, var team: String) : Employee(name, salary)

open class Basket(var items: List<String>)

class FruitBasket(items: List<String>) : Basket(items)

class Item(var id: Int, var name: String)

class Order(var items: List<Item>)

class PriceList(var prices: Map<String, Int>)

class Shelf(var books: List<String>, var width: Int)

class Rack(var books: List<String>, var height: Int)

/**
 * Only the name and the city vary; the street is always "Main".
 */
private fun person(name: String, city: String) = Person(name, Address(City(city), "Main"))

private fun Differences.paths() = map { it.pathToFirst to it.pathToSecond }

class ObjectsComparatorTest {

    @Test
    fun deepPropertyDifferenceHasItsPathAndMessage() {
        // Only the city name differs, three levels down from the root.
        val differences = ObjectsComparator(Configuration()).compare(person("Ann", "Kyiv"), person("Ann", "Lviv"))
        assertEquals(listOf("Not equal values in path <\"address.city.name\">: <Kyiv> != <Lviv>"),
                differences.map { it.toString() })
    }

    @Test
    fun propertiesOnOneSideOnlyFollowTheChosenSide() {
        val car = Car("X", 4)
        val boat = Boat("Y", 2)
        // By default a property on one side only is reported with null for the other path. The
        // second configuration drops those found only in the second object, and the third drops
        // all of them.
        assertEquals(listOf("model" to "model", "wheels" to null, null to "sails"),
                ObjectsComparator(Configuration()).compare(car, boat).paths())
        assertEquals(listOf("model" to "model", "wheels" to null),
                ObjectsComparator(Configuration().compareByPropertiesInFirst()).compare(car, boat).paths())
        assertEquals(listOf("model" to "model"),
                ObjectsComparator(Configuration().compareOnlyCommonProperties()).compare(car, boat).paths())
    }

    @Test
    fun skipBeansLeavesBeanPropertiesOut() {
        // Address is a bean, so it is skipped and only the names' difference stays.
        val differences = ObjectsComparator(Configuration().skipBeans()).compare(person("Ann", "Kyiv"), person("Bob", "Lviv"))
        assertEquals(listOf("name" to "name"), differences.paths())
    }

    @Test
    fun propertyExcludedOnBaseClassIsExcludedOnSubclassObjects() {
        val configuration = Configuration()
        configuration.beanOfClass(Employee::class.java).excludeProperties("salary")
        // salary is excluded on Employee and so also on Manager; team is equal, which leaves name.
        val differences = ObjectsComparator(configuration).compare(Manager("A", 1, "T"), Manager("B", 2, "T"))
        assertEquals(listOf("name" to "name"), differences.paths())
    }

    @Test
    fun compareByEqualsOnBeanAndOnProperty() {
        // City has no equals of its own, so two cities of one name are unequal by equals.
        val byBean = Configuration()
        byBean.beanOfClass(City::class.java).applyCompareByEquals()
        // The names are equal and still differ, since City is compared as a whole by equals.
        assertEquals(listOf("address.city" to "address.city"),
                ObjectsComparator(byBean).compare(person("Ann", "Kyiv"), person("Ann", "Kyiv")).paths())

        val byProperty = Configuration()
        // Here only Address's city property is compared by equals, with the same result.
        byProperty.beanOfClass(Address::class.java).applyCompareByEqualsOnProperties("city")
        assertEquals(listOf("address.city" to "address.city"),
                ObjectsComparator(byProperty).compare(person("Ann", "Kyiv"), person("Ann", "Kyiv")).paths())
    }

    @Test
    fun listComparedByIndex() {
        // Index pairing: items[1] holds b against c, and d has no partner; the element difference
        // comes before the collection difference.
        val differences = ObjectsComparator(Configuration()).compare(Basket(listOf("a", "b")), Basket(listOf("a", "c", "d")))
        assertEquals(listOf("Not equal values in path <\"items[1]\">: <b> != <c>",
                "Different collections in path <\"items\">: <[a, b]> != <[a, c, d]>; different values: <[(b != c)]>; " +
                        "values only in 2nd: <[d]>"),
                differences.map { it.toString() })
    }

    @Test
    fun listComparedIgnoringOrder() {
        val configuration = Configuration()
        configuration.beanOfClass(Basket::class.java).property("items").applyCompareIgnoringOrder()
        val comparator = ObjectsComparator(configuration)
        // The same elements in another order give no difference.
        assertTrue(comparator.compare(Basket(listOf("a", "b")), Basket(listOf("b", "a"))).isEmpty())
        val differences = comparator.compare(Basket(listOf("a", "b")), Basket(listOf("b", "a", "c")))
        assertEquals(listOf("c"), differences.collectionDifferences.single().valuesOnlyInSecond)
        // There is one difference only: c has no equal partner, and the collection difference
        // holds it.
        assertEquals(1, differences.size)
    }

    @Test
    fun ignoringOrderSetOnBaseClassAppliesToSubclassObjects() {
        val configuration = Configuration()
        configuration.beanOfClass(Basket::class.java).property("items").applyCompareIgnoringOrder()
        // FruitBasket gets the ignoring-order setting from Basket.
        assertTrue(ObjectsComparator(configuration).compare(FruitBasket(listOf("a", "b")), FruitBasket(listOf("b", "a"))).isEmpty())
    }

    @Test
    fun beansInCollectionMatchedByIdentifier() {
        val configuration = Configuration()
        configuration.beanOfClass(Item::class.java).setIdentifierProperty("id")
        val comparator = ObjectsComparator(configuration)
        // Ids pair item 1 (index 0 against index 1) and item 2 (index 1 against index 0); only
        // item 2's name changes, from b to B.
        val differences = comparator.compare(Order(listOf(Item(1, "a"), Item(2, "b"))), Order(listOf(Item(2, "B"), Item(1, "a"))))
        val changedName = differences.equalsDifferences.single()
        assertEquals("items[1].name" to "items[0].name", changedName.pathToFirst to changedName.pathToSecond)
        // The equals difference is both in the result and the cause inside the collection
        // difference, which makes two in all.
        assertEquals(listOf(changedName), differences.collectionDifferences.single().differentValues.single().causedDifferences)
        assertEquals(2, differences.size)

        assertFailsWith<ComparisonException> {
            // Id 1 appears twice in the first list, so the comparison throws.
            comparator.compare(Order(listOf(Item(1, "a"), Item(1, "b"))), Order(listOf(Item(1, "a"))))
        }
    }

    @Test
    fun mapWithChangedRemovedAndAddedKeys() {
        val differences = ObjectsComparator(Configuration()).compare(
                PriceList(mapOf("apple" to 1, "pear" to 2)), PriceList(mapOf("apple" to 3, "plum" to 4)))
        // apple changes from 1 to 3, pear is only in the first map, and plum is only in the
        // second.
        assertEquals(listOf("Not equal values in path <\"prices[apple]\">: <1> != <3>",
                "Different maps in path <\"prices\">: <{apple=1, pear=2}> != <{apple=3, plum=4}>; " +
                        "different entries: <[(apple=1 != apple=3)]>; entries only in 1st: <[pear=2]>; " +
                        "entries only in 2nd: <[plum=4]>"),
                differences.map { it.toString() })
    }

    @Test
    fun nullAgainstEmptyCollectionAndMap() {
        val collections = ObjectsComparator(Configuration().considerEmptyCollectionAndNullAsEqual())
        assertTrue(collections.compare(null, emptyList<String>()).isEmpty())
        // An empty map against null still differs when only the collection flag is set.
        assertEquals(1, collections.compare(emptyMap<String, Int>(), null).size)

        val maps = ObjectsComparator(Configuration().considerEmptyMapAndNullAsEqual())
        assertTrue(maps.compare(emptyMap<String, Int>(), null).isEmpty())
        // An empty list against null likewise differs when only the map flag is set.
        assertEquals(1, maps.compare(null, emptyList<String>()).size)
    }

    @Test
    fun differencesFilteredAfterComparison() {
        val differences = ObjectsComparator(Configuration()).compare(Shelf(listOf("a", "b"), 1), Rack(listOf("a", "c"), 2))
        // The element difference comes first, then the collection difference, then width (only in
        // Shelf) and height (only in Rack).
        assertEquals(listOf("books[1]" to "books[1]", "books" to "books", "width" to null, null to "height"), differences.paths())
        // Excluding "books[1]" is expected to remove both books differences.
        assertEquals(listOf("width" to null, null to "height"), differences.excludeProperties("books[1]").paths())
        assertEquals(listOf("books[1]" to "books[1]", "books" to "books", "width" to null),
                differences.excludeMissingPropertiesInFirstObject().paths())
        // Excluding by type removes both differences for properties on one side only.
        assertEquals(listOf("books[1]" to "books[1]", "books" to "books"),
                differences.excludeDifferencesOfType(OnlyOnePathExistsDifference::class.java).paths())
    }
}
