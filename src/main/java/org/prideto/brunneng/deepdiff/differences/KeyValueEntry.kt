/*
 * Data class pairing a key with its value, printed as key=value.
 */
package org.prideto.brunneng.deepdiff.differences

data class KeyValueEntry(val key: Any, val value: Any?) {
    override fun toString() = "$key=$value"

}
