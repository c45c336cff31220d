/*
 * Lets a widget switch the page of a paged form by index.
 */
package io.ixsadex.ui.pagination

/**
 * Moves a paged form to the page with the given index.
 */
interface PageNavigator {
    fun goToPage(page: Int)
}
