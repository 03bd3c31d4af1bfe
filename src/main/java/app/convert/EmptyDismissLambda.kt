/*
 * One shared no-op callback, used as a dialog's dismiss handler.
 */
package app.convert

internal object EmptyDismissLambda {
    val Instance: () -> Unit = { }
}
