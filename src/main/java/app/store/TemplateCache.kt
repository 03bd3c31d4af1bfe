/*
 * Builds a template parsing environment over a caching provider and overrides templates() so it
 * returns that provider. It also keeps a BoundedCache built with 25 for callers.
 */
package app.store

import app.cache.BoundedCache
import app.model.ElementTemplate
import app.parsing.TemplateParsingEnvironment
import app.templates.CachingTemplateProvider
import app.templates.TemplateProvider

internal class TemplateCache(val templateProvider: CachingTemplateProvider<ElementTemplate>) :
    TemplateParsingEnvironment<ElementTemplate>(templateProvider) {
    val cache = BoundedCache(25)
    override fun templates(): TemplateProvider<ElementTemplate> = templateProvider
}
