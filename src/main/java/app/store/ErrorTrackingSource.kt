/*
 * Wraps a parsing environment so its templates pass through unchanged, while every error logged
 * through logger() is kept in errors and still reaches the origin's own logger via ErrorRecorder.
 */
package app.store

import app.parsing.ErrorLogger
import app.parsing.ParsingEnvironment
import app.parsing.Template
import app.templates.TemplateProvider

internal class ErrorTrackingSource(origin: ParsingEnvironment) : ParsingEnvironment {
    val listener = origin.logger()
    /**
     * Filled only through ErrorRecorder, in the order errors are logged.
     */
    val errors = mutableListOf<Exception>()

    override fun templates(): TemplateProvider<Template<*>> = items
    override fun logger(): ErrorLogger = forwarder

    private val items = origin.templates()
    private val forwarder = ErrorRecorder(this)
}
