/*
 * Function object that ignores its argument and always returns null.
 */
package localui

object NullValueLambda : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = null
}
