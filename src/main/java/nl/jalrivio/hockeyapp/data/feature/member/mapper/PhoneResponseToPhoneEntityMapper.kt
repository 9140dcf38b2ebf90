/*
 * Copies a network phone entry into a PhoneEntity, converting its id to a string.
 */
package nl.jalrivio.hockeyapp.data.feature.member.mapper

import javax.inject.Inject
import nl.jalrivio.framework.data.mapper.BaseMapper
import nl.jalrivio.hockeyapp.data.feature.member.datasource.local.PhoneEntity
import nl.jalrivio.hockeyapp.data.feature.member.datasource.network.PhoneResponse

class PhoneResponseToPhoneEntityMapper @Inject constructor() : BaseMapper<PhoneResponse, PhoneEntity>() {

    /**
     * Assigned by MemberResponseToMemberEntityMapper with the current member's id before that
     * member's phones are mapped.
     */
    lateinit var clubMemberId: String

    override fun transform(input: PhoneResponse) = PhoneEntity(
        id = input.id.toString(),
        phoneNumber = input.phoneNumber,
        type = input.type
    )
}
