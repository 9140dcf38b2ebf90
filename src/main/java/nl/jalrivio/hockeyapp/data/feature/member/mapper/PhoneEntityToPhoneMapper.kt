/*
 * Maps a stored PhoneEntity to a domain Contact.Phone. Id and number are required, and the type
 * text is read as a ContactType constant name.
 */
package nl.jalrivio.hockeyapp.data.feature.member.mapper

import javax.inject.Inject
import nl.jalrivio.framework.data.mapper.BaseMapper
import nl.jalrivio.hockeyapp.data.feature.member.datasource.local.PhoneEntity
import nl.jalrivio.hockeyapp.domain.feature.member.contact.Contact
import nl.jalrivio.hockeyapp.domain.feature.member.contact.ContactType

class PhoneEntityToPhoneMapper @Inject constructor() : BaseMapper<PhoneEntity, Contact.Phone>() {

    override fun transform(input: PhoneEntity) = Contact.Phone(
        id = input.id!!,
        type =  input.type?.let { ContactType.valueOf(it.toUpperCase()) } ?: ContactType.PHONE_NUMBER,
        phoneNumber = input.phoneNumber!!
    )
}
