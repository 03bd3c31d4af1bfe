/*
 * Supplies one shared callback that takes no arguments and does nothing.
 */
package app.convert

internal object EmptyActionLambda {
    val Instance: () -> Unit = { }
}
