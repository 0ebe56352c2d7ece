/*
 * Hands edition products from the database list provider to a callback, fetching them inside a
 * coroutine launched on Scopes.main.
 */
package fi.selbenix.editions.internal

import fi.selbenix.common.Scopes
import fi.selbenix.editions.EditionProduct
import fi.selbenix.editions.EditionProductsProvider
import fi.selbenix.editions.internal.provider.EditionsDatabaseListProvider
import kotlinx.coroutines.launch

class EditionProductsProviderImpl(
    private val editionsDatabaseListProvider: EditionsDatabaseListProvider
) : EditionProductsProvider {
    override fun products(callback: (List<EditionProduct>?) -> Unit) {
        Scopes.main.launch {
            // The callback may receive null, as its parameter type allows.
            callback.invoke(editionsDatabaseListProvider.products())
        }
    }
}
