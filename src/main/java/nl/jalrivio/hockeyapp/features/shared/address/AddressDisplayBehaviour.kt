/*
 * Exposes an address's short form and whether it has anything worth showing, built through an
 * injected Factory.
 */
package nl.jalrivio.hockeyapp.features.shared.address

import dagger.Reusable
import javax.inject.Inject
import nl.jalrivio.hockeyapp.domain.feature.location.Address

class AddressDisplayBehaviour private constructor(private val _address: Address?) {

    @Reusable
    class Factory @Inject constructor() {
        fun create(address: Address?) = AddressDisplayBehaviour(address)
    }

    val address
        get() = _address?.getShortAddress()

    /**
     * Commas are removed before the blank check. For example, an empty city with no street gives
     * "," and is hidden. A null address is also hidden.
     */
    val addressVisible
        get() = !address?.replace(",".toRegex(), "").isNullOrBlank()

}
