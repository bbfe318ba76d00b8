/*
 * Open unchecked exception carrying only a message, so callers need not declare it.
 */
package org.prideto.brunneng.deepdiff.exceptions

open class ConfigurationException(message: String) : RuntimeException(message)
