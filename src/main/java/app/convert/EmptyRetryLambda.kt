/*
 * One shared no-op callback, passed as a retry handler.
 */
package app.convert

internal object EmptyRetryLambda {
    val Instance: () -> Unit = { }
}
