/*
 * Extension functions on Address that build text and a navigation Intent. getDisplayAddress and
 * getShortAddress append each non-null part with spaces and trim the result.
 * getIntentWithNavigation builds a maps URL from coordinates, or failing those from street and
 * city.
 */
@file:JvmName("AddressExtensionsKt")

package nl.jalrivio.hockeyapp.features.shared.address

import android.content.Intent
import android.net.Uri
import nl.jalrivio.hockeyapp.domain.feature.location.Address

/**
 * This builds a two-line form: street, house number and extension, then ",\n", then zip code and
 * city.
 */
fun Address.getDisplayAddress(): String {
    val addressStringBuilder = StringBuilder()

    street?.let { addressStringBuilder.append(it) }
    houseNumber?.let {
        addressStringBuilder.append(" ")
        addressStringBuilder.append(it)
    }
    houseNumberExt?.let {
        addressStringBuilder.append(" ")
        addressStringBuilder.append(it)
    }
    if (zipCode != null || city != null) {
        // The line break is added only when the first line has text, so an address with only a zip
        // code and city gives a single line.
        if (!addressStringBuilder.toString().isBlank()) {
            addressStringBuilder.append(",\n")
        }

        zipCode?.let {
            addressStringBuilder.append(it)
        }
        city?.let {
            addressStringBuilder.append(" ")
            addressStringBuilder.append(it)
        }
    }

    // trim drops the leading space left when street is null, so house number "12" alone becomes
    // "12".
    return addressStringBuilder.toString().trim()
}

fun Address.getShortAddress(): String {
    val addressStringBuilder = StringBuilder()

    street?.let { addressStringBuilder.append(it) }
    houseNumber?.let {
        addressStringBuilder.append(" ")
        addressStringBuilder.append(it)
    }
    houseNumberExt?.let {
        addressStringBuilder.append(" ")
        addressStringBuilder.append(it)
    }
    // ", " is added even without a street, so a city alone stays as ", X" after trim.
    city?.let {
        addressStringBuilder.append(", ")
        addressStringBuilder.append(it)
    }

    return addressStringBuilder.toString().trim()
}

fun Address.getIntentWithNavigation(): Intent? {
    val builder = StringBuilder("http://maps.google.com/maps?daddr=")
    // Coordinates are used only when both are present. They go in as latitude, then longitude.
    if (longitude != null && latitude != null) {
        builder.append(latitude)
        builder.append(", ")
        builder.append(longitude)
    } else {
        // Street and city must both be non-empty, or the elvis operator returns null and no Intent
        // is made. The extension is joined with "-" and only when a house number is present.
        street?.takeIf { it.isNotEmpty() }
            ?.let { street -> city?.takeIf { it.isNotEmpty() }?.let { city ->
                builder.append(street)
                builder.apply {
                    houseNumber?.takeIf { !it.isBlank() }?.let {
                        builder.append(" ")
                        builder.append(it)
                        houseNumberExt?.takeIf { !it.isBlank() }?.let {
                            builder.append("-")
                            builder.append(it)
                        }
                    }
                }
                builder.append(", ")
                builder.append(city)
            } } ?: return null
    }
    return Intent(Intent.ACTION_VIEW, Uri.parse(builder.toString()))
}
