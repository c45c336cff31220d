/*
 * Passes each page index from a flow to a PageNavigator, which receives every value unfiltered and
 * unchecked.
 */
package io.ixsadex.ui.screen

import io.ixsadex.ui.pagination.PageNavigator

import kotlinx.coroutines.flow.FlowCollector

/**
 * Forwards each collected page index to [PageNavigator.goToPage].
 */
private class PageNavigatorCollector(private val pageNavigator: PageNavigator) : FlowCollector<Int> {

    override suspend fun emit(value: Int) {
        pageNavigator.goToPage(value)
    }
}
