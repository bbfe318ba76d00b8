/*
 * Holds the settings a deep comparison reads: two flags for treating an empty collection or map as
 * equal to null, one shared predicate that decides which properties are compared, and per-type
 * Bean and per-property Property settings. The fluent methods change this instance and return it,
 * so calls can be chained. Bean and Property keep their settings as nullable values, where null
 * means "not set here". An unset value is taken from the parent bean introspector or parent bean
 * property, and is false when no ancestor sets it.
 */
package org.prideto.brunneng.deepdiff

import java.lang.reflect.Type

import org.prideto.brunneng.deepdiff.exceptions.ConfigurationException
import org.prideto.brunneng.deepdiff.predicates.GenericPredicate
import org.bitbucket.brunneng.introspection.AbstractBeanIntrospector
import org.bitbucket.brunneng.introspection.AbstractIntrospector
import org.bitbucket.brunneng.introspection.AbstractProperty
import org.bitbucket.brunneng.introspection.property.Getter
import org.bitbucket.brunneng.introspection.property.Setter
import org.bitbucket.brunneng.introspection.property.TypeCategory

class Configuration : AbstractIntrospector<Configuration.Bean.Property, Configuration.Bean>() {

    /**
     * Both flags start false and can only be switched on, because the private setters are reached
     * only through the fluent methods below.
     */
    internal var shouldConsiderEmptyCollectionAndNullAsEqual = false
        private set
    internal var shouldConsiderEmptyMapAndNullAsEqual = false
        private set
    /**
     * One predicate per Configuration, and every skip and compareBy method writes into it, so
     * their settings add up on this same object.
     */
    internal val propertiesComparePredicate = GenericPredicate()

    /**
     * Calling this again has no further effect, since the flag is only ever set to true.
     */
    fun considerEmptyCollectionAndNullAsEqual(): Configuration {
        this.shouldConsiderEmptyCollectionAndNullAsEqual = true
        return this
    }

    fun considerEmptyMapAndNullAsEqual(): Configuration {
        this.shouldConsiderEmptyMapAndNullAsEqual = true
        return this
    }

    fun skipCollections(): Configuration {
        propertiesComparePredicate.skipCollections()
        return this
    }

    fun skipMaps(): Configuration {
        propertiesComparePredicate.skipMaps()
        return this
    }

    fun skipBeans(): Configuration {
        propertiesComparePredicate.skipBeans()
        return this
    }

    /**
     * These three methods only pass the request to the predicate, so how they combine is decided
     * inside GenericPredicate.
     */
    fun compareByPropertiesInFirst(): Configuration {
        propertiesComparePredicate.compareByPropertiesInFirst()
        return this
    }

    fun compareByPropertiesInSecond(): Configuration {
        propertiesComparePredicate.compareByPropertiesInSecond()
        return this
    }

    fun compareOnlyCommonProperties(): Configuration {
        propertiesComparePredicate.compareOnlyCommonProperties()
        return this
    }

    /**
     * Being inner, each Bean is tied to the Configuration that created it and passes that
     * Configuration to the base introspector.
     */
    inner class Bean(beanType: Type) : AbstractBeanIntrospector<Bean.Property, Bean>(beanType, this@Configuration) {

        private var identifierProperty: Property? = null
        /**
         * Null means inherit from the parent bean, while true means this bean asked for it.
         */
        private var requestedCompareByEquals: Boolean? = null

        /**
         * First uses this bean's own identifier. Otherwise it takes the parent's identifier name
         * and looks it up with property(), so the result belongs to this bean and not to the
         * parent. Returns null when neither bean has one.
         */
        fun getIdentifierProperty(): Property? {
            if (identifierProperty != null) {
                return identifierProperty;
            }
            // Fall back to the parent bean's identifier, resolved in this bean
            val parent = parentBeanIntrospector
            if (parent != null) {
                val parentIdentifier = parent.getIdentifierProperty()
                if (parentIdentifier != null) {
                    return property(parentIdentifier.name)
                }
            }
            return null
        }

        /**
         * Overwrites any identifier set earlier, because markAsIdentifier assigns the bean field
         * directly.
         */
        fun setIdentifierProperty(propertyName: String) {
            property(propertyName).markAsIdentifier()
        }

        /**
         * Each name is looked up with property() and flagged, so calling with no names changes
         * nothing.
         */
        fun excludeProperties(vararg propertiesToExclude: String) {
            for (p in propertiesToExclude) {
                property(p).exclude()
            }
        }

        fun applyCompareByEqualsOnProperties(vararg propertiesToCompareByEquals: String) {
            for (p in propertiesToCompareByEquals) {
                property(p).applyCompareByEquals()
            }
        }

        fun applyCompareByEquals() {
            requestedCompareByEquals = true;
        }

        /**
         * Example: if this bean never set a value and its parent called applyCompareByEquals, the
         * result is true. With no parent it is false.
         */
        fun isRequestedCompareByEquals() : Boolean {
            if (requestedCompareByEquals == null && parentBeanIntrospector != null) {
                return parentBeanIntrospector!!.isRequestedCompareByEquals();
            }
            return requestedCompareByEquals ?: false;
        }

        /**
         * Overridden so that the properties the base introspector builds are Property objects that
         * carry these inheritable flags.
         */
        override fun createProperty(name: String, getters: List<Getter>, setters: List<Setter>): Property {
            return Property(name, getters, setters);
        }

        inner class Property(name: String, getters: List<Getter>, setters: List<Setter>)
            : AbstractProperty<Bean.Property, Bean>(name, getters, setters, this@Bean) {

            /**
             * All three flags are tri-state. Null means ask parentBeanProperty, and no method here
             * sets them back to false or null.
             */
            private var requestedCompareIgnoringOrder : Boolean? = null
            private var requestedCompareByEquals : Boolean? = null
            private var excluded : Boolean? = null

            fun markAsIdentifier() {
                this@Bean.identifierProperty = this
            }

            fun exclude() {
                this.excluded = true;
            }

            fun isExcluded() : Boolean {
                // Walks up the parent property chain until it finds an explicit value, or reaches
                // a root that has none, which gives false.
                if (this.excluded == null && parentBeanProperty != null) {
                    return parentBeanProperty!!.isExcluded();
                }
                return this.excluded ?: false;
            }

            fun applyCompareByEquals() {
                this.requestedCompareByEquals = true;
            }

            fun isRequestedCompareByEquals() : Boolean {
                if (this.requestedCompareByEquals == null && parentBeanProperty != null) {
                    return parentBeanProperty!!.isRequestedCompareByEquals();
                }
                return this.requestedCompareByEquals ?: false;
            }

            fun applyCompareIgnoringOrder() {
                // Only a Collection type category is accepted. For any other category it throws
                // ConfigurationException before the flag is set, so the setting stays unchanged.
                val typeCategory = propertyDescription.propertyAccessorValueType.typeCategory;
                if (typeCategory != TypeCategory.Collection) {
                    throw ConfigurationException("Property ${name} should be collection to apply 'compare " +
                            "ignoring order', but actually it's ${typeCategory}")
                }
                requestedCompareIgnoringOrder = true
            }

            fun isRequestedCompareIgnoringOrder(): Boolean {
                if (this.requestedCompareIgnoringOrder == null && parentBeanProperty != null) {
                    return parentBeanProperty!!.isRequestedCompareIgnoringOrder();
                }
                return this.requestedCompareIgnoringOrder ?: false;
            }
        }
    }

    /**
     * Overrides the base factory so the beans this introspector creates are Bean instances bound
     * to this Configuration.
     */
    override fun createBean(beanType: Type): Configuration.Bean {
        return Bean(beanType);
    }

}
