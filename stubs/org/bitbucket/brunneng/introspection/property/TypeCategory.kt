// Stand-in for the bean-introspection library that this project imports and that is not in the
// repository: only what the project calls, written from its callers. See README.
package org.bitbucket.brunneng.introspection.property

enum class TypeCategory {
    /** Primitives and their boxes, strings, enums and the other classes of the JDK and of Kotlin. */
    Value,
    Collection,
    Map,
    Bean;

    companion object {
        fun of(type: Class<*>): TypeCategory = when {
            kotlin.collections.Collection::class.java.isAssignableFrom(type) -> Collection
            kotlin.collections.Map::class.java.isAssignableFrom(type) -> Map
            type.isPrimitive || Enum::class.java.isAssignableFrom(type) ||
                    listOf("java.", "javax.", "kotlin.").any { type.name.startsWith(it) } -> Value
            else -> Bean
        }
    }
}
