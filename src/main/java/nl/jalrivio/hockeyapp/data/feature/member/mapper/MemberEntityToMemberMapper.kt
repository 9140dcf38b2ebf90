/*
 * Converts a stored MemberEntity into the domain Member. toString is applied to both ids, and the
 * birth date goes through the injected date mapper only when it is present. The flat address
 * columns are regrouped into one Address. Each nested collection is passed whole to its own
 * injected mapper. The transform is a single expression and keeps no state between calls.
 */
package nl.jalrivio.hockeyapp.data.feature.member.mapper

import javax.inject.Inject
import nl.jalrivio.framework.data.mapper.BaseMapper
import nl.jalrivio.hockeyapp.data.feature.member.datasource.local.MemberEntity
import nl.jalrivio.hockeyapp.data.mapper.BirthdayDateToLocalDateMapper
import nl.jalrivio.hockeyapp.domain.feature.location.Address
import nl.jalrivio.hockeyapp.domain.feature.member.Member

class MemberEntityToMemberMapper @Inject constructor(
    private val phoneEntityToPhoneMapper: PhoneEntityToPhoneMapper,
    private val emailEntityToEmailMapper: EmailEntityToEmailMapper,
    private val playerTeamEntityMapper: PlayerTeamEntityToPlayerTeamMapper,
    private val staffMemberTeamEntityMapper: StaffMemberTeamEntityToStaffMemberTeamMapper,
    private val localDateMapper: BirthdayDateToLocalDateMapper,
    private val toFamilyMemberMapper: FamilyMemberEntityToFamilyMemberMapper
) : BaseMapper<MemberEntity, Member>() {

    /**
     * A null dateOfBirth stays null and never reaches localDateMapper. An Address object is always
     * built, even when every address column is null. Team id lists are passed through as stored,
     * with no mapping.
     */
    override fun transform(input: MemberEntity) = Member(
        clubMemberId = input.clubMemberId.toString(),
        clubMemberLisaId = input.clubMemberLisaId.toString(),
        dateOfBirth = input.dateOfBirth?.let { localDateMapper.transform(it) },
        firstName = input.firstName,
        middleName = input.middleName,
        lastName = input.lastName,
        avatarUrl = input.avatarUrl,
        gender = input.gender,
        address = Address(
            street = input.addressStreet,
            number = input.addressHouseNumber,
            numberExt = input.addressHouseNumberExt,
            zipcode = input.addressZipCode,
            city = input.addressCity,
            latitude = input.addressLatitude,
            longitude = input.addressLongitude),
        phoneNumbers = phoneEntityToPhoneMapper.transform(input.phoneNumbers),
        emailAddresses = emailEntityToEmailMapper.transform(input.emailAddresses),
        playerTeams = playerTeamEntityMapper.transform(input.playerTeams),
        staffMemberTeams = staffMemberTeamEntityMapper.transform(input.staffmemberTeams),
        familyMembers = toFamilyMemberMapper.transform(input.familyMembers),
        favouritedTeamIds = input.favouritedTeamIds,
        financialAdminOfTeams = input.financialManagedTeams
    )
}
