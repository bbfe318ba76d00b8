// Stand-in for the bean-introspection library that this project imports and that is not in the
// repository: only what the project calls, written from its callers. See README.
package org.bitbucket.brunneng.introspection.property

import java.lang.reflect.Method

class Getter(val method: Method)
