package org.prideto.brunneng.deepdiff

import org.bitbucket.brunneng.introspection.property.TypeCategory
import org.prideto.brunneng.deepdiff.differences.Difference
import org.prideto.brunneng.deepdiff.differences.Differences
import org.prideto.brunneng.deepdiff.differences.EqualsDifference
import org.prideto.brunneng.deepdiff.differences.OnlyOnePathExistsDifference

/**
 * Walks two object graphs together, as the configuration says, and returns every difference found
 * as one flat list. The root path is "", a property is "parent.name", an element "items[2]" and a
 * map value "prices[apple]".
 */
class ObjectsComparator(private val configuration: Configuration) {

    fun compare(first: Any?, second: Any?): Differences {
        val differences = ArrayList<Difference>()
        compareValues("", first, "", second, differences)
        return Differences(differences)
    }

    private fun compareValues(pathToFirst: String, firstValue: Any?, pathToSecond: String, secondValue: Any?,
                              differences: MutableList<Difference>) {
        if (firstValue == null || secondValue == null) {
            compareByEquals(pathToFirst, firstValue, pathToSecond, secondValue, differences)
            return
        }
        val category = TypeCategory.of(firstValue.javaClass)
        // Values of different categories, such as a collection against a bean, are compared by equals.
        if (category != TypeCategory.of(secondValue.javaClass) || category != TypeCategory.Bean) {
            compareByEquals(pathToFirst, firstValue, pathToSecond, secondValue, differences)
        } else {
            compareBeans(pathToFirst, firstValue, pathToSecond, secondValue, differences)
        }
    }

    private fun compareByEquals(pathToFirst: String, firstValue: Any?, pathToSecond: String, secondValue: Any?,
                                differences: MutableList<Difference>) {
        if (firstValue != secondValue) {
            differences.add(EqualsDifference(pathToFirst, firstValue, pathToSecond, secondValue))
        }
    }

    private fun compareBeans(pathToFirst: String, first: Any, pathToSecond: String, second: Any,
                             differences: MutableList<Difference>) {
        val firstBean = configuration.beanOfClass(first.javaClass)
        val secondBean = configuration.beanOfClass(second.javaClass)
        if (firstBean.isRequestedCompareByEquals() || secondBean.isRequestedCompareByEquals()) {
            compareByEquals(pathToFirst, first, pathToSecond, second, differences)
            return
        }
        for (name in firstBean.properties.keys + secondBean.properties.keys) {
            val firstProperty = firstBean.properties[name]
            val secondProperty = secondBean.properties[name]
            if (firstProperty?.isExcluded() == true || secondProperty?.isExcluded() == true) {
                continue
            }
            val firstPath = if (pathToFirst.isEmpty()) name else "$pathToFirst.$name"
            val secondPath = if (pathToSecond.isEmpty()) name else "$pathToSecond.$name"
            if (!configuration.propertiesComparePredicate.isShouldCompare(
                            firstPath.takeIf { firstProperty != null }, firstProperty?.propertyDescription,
                            secondPath.takeIf { secondProperty != null }, secondProperty?.propertyDescription)) {
                continue
            }
            when {
                firstProperty == null -> differences.add(OnlyOnePathExistsDifference.createPathExistsOnlyInSecond(secondPath))
                secondProperty == null -> differences.add(OnlyOnePathExistsDifference.createPathExistsOnlyInFirst(firstPath))
                firstProperty.isRequestedCompareByEquals() || secondProperty.isRequestedCompareByEquals() ->
                    compareByEquals(firstPath, firstProperty.getValue(first), secondPath, secondProperty.getValue(second), differences)
                else -> compareValues(firstPath, firstProperty.getValue(first), secondPath, secondProperty.getValue(second), differences)
            }
        }
    }
}
