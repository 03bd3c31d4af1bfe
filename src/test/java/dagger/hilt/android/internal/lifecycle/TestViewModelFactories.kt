package dagger.hilt.android.internal.lifecycle

import dagger.hilt.android.internal.builders.ViewModelComponentBuilder

/**
 * Builds Hilt's view-model factory source for a test host; its constructor is package-private.
 */
fun testInternalFactoryFactory(
    viewModelKeys: Set<String>,
    builder: ViewModelComponentBuilder,
): DefaultViewModelFactories.InternalFactoryFactory =
    DefaultViewModelFactories.InternalFactoryFactory(viewModelKeys, builder)
