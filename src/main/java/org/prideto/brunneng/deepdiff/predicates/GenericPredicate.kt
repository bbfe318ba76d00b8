/*
 * Builds a configurable property filter: fluent setters switch flags or add names, each returning
 * the same instance for chaining, and isShouldCompare reads them all to decide whether a pair of
 * properties is compared. Settings only accumulate, since nothing in the class clears a flag or a
 * name set.
 */
package org.prideto.brunneng.deepdiff.predicates

import org.bitbucket.brunneng.introspection.property.PropertyDescription
import org.bitbucket.brunneng.introspection.property.TypeCategory

@Suppress("unused")
class GenericPredicate : PropertiesComparePredicate {

    private var shouldSkipCollections: Boolean = false
    private var shouldSkipMaps: Boolean = false
    private var shouldSkipBeans: Boolean = false
    /**
     * Makes the first object the required side: a property missing from the first object is then
     * not compared.
     */
    private var shouldCompareByPropertiesInFirst: Boolean = false
    private var shouldCompareByPropertiesInSecond: Boolean = false
    /**
     * Requires the property to exist on both sides before it is compared.
     */
    private var shouldCompareOnlyCommonProperties: Boolean = false
    private val skipProperties = HashSet<String>()
    private val compareOnlyProperties = HashSet<String>()

    fun skipProperties(vararg propertiesToSkip: String): GenericPredicate {
        this.skipProperties.addAll(propertiesToSkip)
        return this
    }

    fun compareOnlyProperties(vararg propertiesToCompare: String): GenericPredicate {
        this.compareOnlyProperties.addAll(propertiesToCompare)
        return this
    }

    fun skipCollections(): GenericPredicate {
        this.shouldSkipCollections = true
        return this
    }

    fun skipMaps(): GenericPredicate {
        this.shouldSkipMaps = true
        return this
    }

    fun skipBeans(): GenericPredicate {
        this.shouldSkipBeans = true
        return this
    }

    fun compareByPropertiesInFirst(): GenericPredicate {
        this.shouldCompareByPropertiesInFirst = true
        return this
    }

    fun compareByPropertiesInSecond(): GenericPredicate {
        this.shouldCompareByPropertiesInSecond = true
        return this
    }

    fun compareOnlyCommonProperties(): GenericPredicate {
        this.shouldCompareOnlyCommonProperties = true
        return this
    }

    override fun isShouldCompare(pathToFirst: String?,
                                 firstPropertyDescriptor: PropertyDescription?,
                                 pathToSecond: String?,
                                 secondPropertyDescriptor: PropertyDescription?): Boolean {

        // A side counts as absent when its path or descriptor is null; with only
        // compareByPropertiesInSecond set, a property existing only in the second object still
        // returns true here.
        if (pathToFirst == null || firstPropertyDescriptor == null) {
            return !(shouldCompareByPropertiesInFirst || shouldCompareOnlyCommonProperties)
        }

        if (pathToSecond == null || secondPropertyDescriptor == null) {
            return !(shouldCompareByPropertiesInSecond || shouldCompareOnlyCommonProperties)
        }

        // From here both sides exist, and each category or name check rejects the pair if either
        // side matches it.
        val category1 = firstPropertyDescriptor.propertyAccessorValueType.typeCategory
        val category2 = secondPropertyDescriptor.propertyAccessorValueType.typeCategory

        if (shouldSkipCollections && (category1 == TypeCategory.Collection || category2 == TypeCategory.Collection)) {
            return false
        }

        if (shouldSkipMaps && (category1 == TypeCategory.Map || category2 == TypeCategory.Map)) {
            return false
        }

        if (shouldSkipBeans && (category1 == TypeCategory.Bean || category2 == TypeCategory.Bean)) {
            return false
        }

        // Skipped names are checked before the compare-only list, so a name in both lists is
        // skipped.
        if (skipProperties.isNotEmpty() && (skipProperties.contains(firstPropertyDescriptor.propertyName) || skipProperties.contains(secondPropertyDescriptor.propertyName))) {
            return false
        }

        // A non-empty compare-only list admits only pairs where at least one side's name is in it;
        // with compareOnlyProperties("id"), a pair named id and code is compared.
        if (compareOnlyProperties.isNotEmpty()) {
            return compareOnlyProperties.contains(firstPropertyDescriptor.propertyName) || compareOnlyProperties.contains(secondPropertyDescriptor.propertyName)
        }

        return true
    }
}
