/*
 * Deep-compares two values and collects every difference into one flat list of Difference objects.
 * compare starts compareValues at the empty root path. compareValues chooses equals, bean,
 * collection or map comparison by TypeCategory, and these call compareValues again for each
 * property, element and entry value. One result list is passed down and appended to, so a nested
 * difference is added before the collection or map difference that holds it. Element and entry
 * values are compared into a fresh list through differencesOf, so trial comparisons made while
 * matching elements add nothing to the result.
 */
package org.prideto.brunneng.deepdiff

import org.bitbucket.brunneng.introspection.property.TypeCategory
import org.prideto.brunneng.deepdiff.differences.CollectionDifference
import org.prideto.brunneng.deepdiff.differences.Difference
import org.prideto.brunneng.deepdiff.differences.Differences
import org.prideto.brunneng.deepdiff.differences.DifferentValuesPair
import org.prideto.brunneng.deepdiff.differences.EqualsDifference
import org.prideto.brunneng.deepdiff.differences.KeyValueEntry
import org.prideto.brunneng.deepdiff.differences.MapDifference
import org.prideto.brunneng.deepdiff.differences.OnlyOnePathExistsDifference
import org.prideto.brunneng.deepdiff.exceptions.ComparisonException

/**
 * Walks two object graphs together, as the configuration says, and returns every difference found
 * as one flat list. The root path is "", a property is "parent.name", an element "items[2]" and a
 * map value "prices[apple]".
 */
class ObjectsComparator(private val configuration: Configuration) {

    /**
     * Ignoring order starts false at the root; only a bean property can turn it on for the
     * collection it holds.
     */
    fun compare(first: Any?, second: Any?): Differences {
        val differences = ArrayList<Difference>()
        compareValues("", first, "", second, false, differences)
        return Differences(differences)
    }

    /**
     * ignoringOrder tells that the property holding the two values is a collection compared ignoring
     * the order of its elements.
     */
    private fun compareValues(pathToFirst: String, firstValue: Any?, pathToSecond: String, secondValue: Any?,
                              ignoringOrder: Boolean, differences: MutableList<Difference>) {
        // When both are null, compareByEquals finds them equal and adds nothing. When one is null,
        // only the other is checked: null against an empty list with
        // shouldConsiderEmptyCollectionAndNullAsEqual adds nothing, while null against an empty
        // map under that flag alone gives one EqualsDifference.
        if (firstValue == null || secondValue == null) {
            if (!isConsideredNull(firstValue ?: secondValue)) {
                compareByEquals(pathToFirst, firstValue, pathToSecond, secondValue, differences)
            }
            return
        }
        val category = TypeCategory.of(firstValue.javaClass)
        when {
            // Values of different categories, such as a collection against a bean, are compared by equals.
            category != TypeCategory.of(secondValue.javaClass) || category == TypeCategory.Value ->
                compareByEquals(pathToFirst, firstValue, pathToSecond, secondValue, differences)
            // Both collections are copied to lists so that elements can be reached by index;
            // ignoringOrder is passed on only in this branch.
            category == TypeCategory.Collection -> compareCollections(pathToFirst, (firstValue as Collection<*>).toList(),
                    pathToSecond, (secondValue as Collection<*>).toList(), ignoringOrder, differences)
            // The cast is unchecked; keys are matched later through the maps' own containsKey.
            category == TypeCategory.Map -> compareMaps(pathToFirst, firstValue as Map<Any, Any?>,
                    pathToSecond, secondValue as Map<Any, Any?>, differences)
            else -> compareBeans(pathToFirst, firstValue, pathToSecond, secondValue, differences)
        }
    }

    /**
     * Empty collections and empty maps each have their own flag; a non-empty value or any other
     * type is never considered null.
     */
    private fun isConsideredNull(value: Any?) =
            value is Collection<*> && value.isEmpty() && configuration.shouldConsiderEmptyCollectionAndNullAsEqual ||
                    value is Map<*, *> && value.isEmpty() && configuration.shouldConsiderEmptyMapAndNullAsEqual

    private fun compareByEquals(pathToFirst: String, firstValue: Any?, pathToSecond: String, secondValue: Any?,
                                differences: MutableList<Difference>) {
        // Uses the values' own equals, so two beans that don't override equals differ unless they
        // are the same instance.
        if (firstValue != secondValue) {
            differences.add(EqualsDifference(pathToFirst, firstValue, pathToSecond, secondValue))
        }
    }

    private fun compareBeans(pathToFirst: String, first: Any, pathToSecond: String, second: Any,
                             differences: MutableList<Difference>) {
        val firstBean = configuration.beanOfClass(first.javaClass)
        val secondBean = configuration.beanOfClass(second.javaClass)
        // A request for equals on either side's bean wins over walking its properties.
        if (firstBean.isRequestedCompareByEquals() || secondBean.isRequestedCompareByEquals()) {
            compareByEquals(pathToFirst, first, pathToSecond, second, differences)
            return
        }
        // The union of names has the first bean's names in their order, then the names found only
        // in the second, so each name is visited once and the differences follow that order.
        for (name in firstBean.properties.keys + secondBean.properties.keys) {
            val firstProperty = firstBean.properties[name]
            val secondProperty = secondBean.properties[name]
            // Exclusion on either side skips the name before any difference, even one for a
            // property on one side only, is recorded.
            if (firstProperty?.isExcluded() == true || secondProperty?.isExcluded() == true) {
                continue
            }
            val firstPath = propertyPath(pathToFirst, name)
            val secondPath = propertyPath(pathToSecond, name)
            // The predicate gets null as the path and description of a side that lacks the
            // property, so it can drop properties found on one side only.
            if (!configuration.propertiesComparePredicate.isShouldCompare(
                            firstPath.takeIf { firstProperty != null }, firstProperty?.propertyDescription,
                            secondPath.takeIf { secondProperty != null }, secondProperty?.propertyDescription)) {
                continue
            }
            when {
                // Both sides can't be missing, since every name comes from one of the two beans.
                firstProperty == null -> differences.add(OnlyOnePathExistsDifference.createPathExistsOnlyInSecond(secondPath))
                secondProperty == null -> differences.add(OnlyOnePathExistsDifference.createPathExistsOnlyInFirst(firstPath))
                firstProperty.isRequestedCompareByEquals() || secondProperty.isRequestedCompareByEquals() ->
                    compareByEquals(firstPath, firstProperty.getValue(first), secondPath, secondProperty.getValue(second), differences)
                else -> compareValues(firstPath, firstProperty.getValue(first), secondPath, secondProperty.getValue(second),
                        firstProperty.isRequestedCompareIgnoringOrder() || secondProperty.isRequestedCompareIgnoringOrder(),
                        differences)
            }
        }
    }

    /**
     * At the root, "" and "name" give "name" rather than ".name".
     */
    private fun propertyPath(parentPath: String, name: String) = if (parentPath.isEmpty()) name else "$parentPath.$name"

    /**
     * Pairs the elements by identifier when all of them have one, else ignoring order when asked,
     * else by index. Each pair that differs is reported with its causes, which are in the result too.
     */
    private fun compareCollections(pathToFirst: String, first: List<Any?>, pathToSecond: String, second: List<Any?>,
                                   ignoringOrder: Boolean, differences: MutableList<Difference>) {
        // Each pair holds an index in first and the matching index in second.
        val pairs = ArrayList<Pair<Int, Int>>()
        // Identifier matching needs every element on both sides to be a bean with an identifier
        // property; one null or plain element falls back to the next branches. Two empty lists
        // pass this check and give no pairs.
        if ((first + second).all { identifierOf(it) != null }) {
            val secondIndices = indicesByIdentifier(pathToSecond, second)
            // Pairs follow the order of the first list; an identifier found on one side only stays
            // unpaired.
            indicesByIdentifier(pathToFirst, first).forEach { (identifier, i) -> secondIndices[identifier]?.let { pairs.add(i to it) } }
        } else if (ignoringOrder) {
            // Greedy: each first element takes the first still unmatched second element that
            // deep-compares with no difference. Only equal elements pair, so a changed element
            // shows as one value only in first and one only in second. For [a, b] against [b, a,
            // c], a takes index 1, b takes index 0, and c is left.
            val unmatched = second.indices.toMutableList()
            for (i in first.indices) {
                unmatched.firstOrNull { j -> differencesOf("$pathToFirst[$i]", first[i], "$pathToSecond[$j]", second[j]).isEmpty() }
                        ?.let { unmatched.remove(it); pairs.add(i to it) }
            }
        } else {
            (0 until minOf(first.size, second.size)).forEach { pairs.add(it to it) }
        }
        // Each pair is compared again, this time into the result. With index pairing, [a, b]
        // against [a, c, d] gives pairs (0,0) and (1,1); only (1,1) differs, and d stays only in
        // second.
        val differentValues = pairs.mapNotNull { (i, j) ->
            differentPair(first[i], "$pathToFirst[$i]", first[i], second[j], "$pathToSecond[$j]", second[j], differences)
        }
        // Any index that is in no pair is a value on one side only.
        val matchedInFirst = pairs.map { it.first }.toSet()
        val matchedInSecond = pairs.map { it.second }.toSet()
        val valuesOnlyInFirst = first.filterIndexed { i, _ -> i !in matchedInFirst }
        val valuesOnlyInSecond = second.filterIndexed { j, _ -> j !in matchedInSecond }
        // The collection difference is added after its causes, which differentPair has already
        // appended.
        if (differentValues.isNotEmpty() || valuesOnlyInFirst.isNotEmpty() || valuesOnlyInSecond.isNotEmpty()) {
            differences.add(CollectionDifference(pathToFirst, first, pathToSecond, second,
                    differentValues, valuesOnlyInFirst, valuesOnlyInSecond))
        }
    }

    /**
     * Gives the identifier property, not its value; null for null elements, for non-beans and for
     * beans with no identifier set.
     */
    private fun identifierOf(element: Any?) = element?.takeIf { TypeCategory.of(it.javaClass) == TypeCategory.Bean }
            ?.let { configuration.beanOfClass(it.javaClass).getIdentifierProperty() }

    private fun indicesByIdentifier(path: String, elements: List<Any?>): Map<Any, Int> {
        val indices = LinkedHashMap<Any, Int>()
        elements.forEachIndexed { i, element ->
            val identifier = identifierOf(element)!!.getValue(element!!)
            // put returns the index stored before, so a non-null return means a repeated
            // identifier; the first null or repeated identifier throws, naming that element's
            // path.
            if (identifier == null || indices.put(identifier, i) != null) {
                throw ComparisonException("Null or repeated identifier <$identifier> in path <\"$path[$i]\">")
            }
        }
        return indices
    }

    private fun compareMaps(pathToFirst: String, first: Map<Any, Any?>, pathToSecond: String, second: Map<Any, Any?>,
                            differences: MutableList<Difference>) {
        // Only keys present in both maps are compared, with paths built from the key's toString,
        // as "prices[apple]"; each pair's items are the key with its value on each side.
        val differentEntries = first.filterKeys { second.containsKey(it) }.mapNotNull { (key, value) ->
            differentPair(KeyValueEntry(key, value), "$pathToFirst[$key]", value,
                    KeyValueEntry(key, second[key]), "$pathToSecond[$key]", second[key], differences)
        }
        // Keys on one side only are reported with their values, which are not compared.
        val entriesOnlyInFirst = first.filterKeys { !second.containsKey(it) }.map { KeyValueEntry(it.key, it.value) }
        val entriesOnlyInSecond = second.filterKeys { !first.containsKey(it) }.map { KeyValueEntry(it.key, it.value) }
        if (differentEntries.isNotEmpty() || entriesOnlyInFirst.isNotEmpty() || entriesOnlyInSecond.isNotEmpty()) {
            differences.add(MapDifference(pathToFirst, first, pathToSecond, second,
                    differentEntries, entriesOnlyInFirst, entriesOnlyInSecond))
        }
    }

    /**
     * Compares two values of a collection or map; when they differ, their differences go to the
     * result and the returned pair holds them as its causes.
     */
    private fun <T> differentPair(firstItem: T, pathToFirst: String, firstValue: Any?, secondItem: T, pathToSecond: String,
                                  secondValue: Any?, differences: MutableList<Difference>): DifferentValuesPair<T>? {
        // The same Difference objects go to the result and to the pair, so each cause is found in
        // both places.
        val causes = differencesOf(pathToFirst, firstValue, pathToSecond, secondValue)
        differences.addAll(causes)
        return if (causes.isEmpty()) null else DifferentValuesPair(firstItem, secondItem, causes)
    }

    /**
     * A fresh list leaves the result untouched, so compareCollections can test a match without
     * side effects; ignoring order is never passed to the element level.
     */
    private fun differencesOf(pathToFirst: String, firstValue: Any?, pathToSecond: String, secondValue: Any?) =
            ArrayList<Difference>().also { compareValues(pathToFirst, firstValue, pathToSecond, secondValue, false, it) }
}
