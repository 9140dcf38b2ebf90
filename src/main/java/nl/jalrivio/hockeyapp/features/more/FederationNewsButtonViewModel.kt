/*
 * Item model for the federation-news button on the "more" screen, created through an injectable
 * factory that wraps the click callback.
 */
package nl.jalrivio.hockeyapp.features.more

import dagger.Reusable
import javax.inject.Inject

class FederationNewsButtonViewModel private constructor(val onFederationNewsClick: () -> Unit) {

    /**
     * Equality ignores the callback, so any two instances are equal and share hash 33; list
     * diffing treats them as the same item.
     */
    override fun equals(other: Any?): Boolean {
        return other is FederationNewsButtonViewModel
    }

    override fun hashCode(): Int {
        return 33
    }

    @Reusable
    class Factory @Inject constructor() {

        fun create(onFederationNewsClick: () -> Unit) = FederationNewsButtonViewModel(onFederationNewsClick)
    }
}
