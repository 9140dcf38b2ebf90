/*
 * Turns a network MemberResponse into the MemberEntity that is persisted. Nested address and geo
 * fields are flattened into columns through safe calls. Each collection is mapped by its own
 * injected mapper and then wrapped by ListToRealmListMapper for storage. Before that, the member's
 * id is written into the phone and email mappers, so those two injected instances carry state from
 * one call to the next.
 */
package nl.jalrivio.hockeyapp.data.feature.member.mapper

import javax.inject.Inject
import nl.jalrivio.framework.data.datasource.mapper.ListToRealmListMapper
import nl.jalrivio.framework.data.mapper.BaseMapper
import nl.jalrivio.hockeyapp.data.feature.member.datasource.local.MemberEntity
import nl.jalrivio.hockeyapp.data.feature.member.datasource.network.MemberResponse

class MemberResponseToMemberEntityMapper @Inject constructor(
    private val toRealmListMapper: ListToRealmListMapper,
    private val phoneResponseToPhoneEntityMapper: PhoneResponseToPhoneEntityMapper,
    private val emailResponseToEmailEntityMapper: EmailResponseToEmailEntityMapper,
    private val playerTeamEntityMapper: PlayerTeamResponseToPlayerTeamEntityMapper,
    private val staffMemberTeamEntityMapper: StaffMemberTeamResponseToStaffMemberTeamEntityMapper,
    private val toFamilyMemberEntityMapper: FamilyMemberResponseToFamilyMemberEntityMapper
) : BaseMapper<MemberResponse, MemberEntity>() {

    override fun transform(input: MemberResponse): MemberEntity {
        // Both ids are set before the phone and email lists are mapped below, so the value is in
        // place while those mappers run. It stays on the shared instances until the next member's
        // transform overwrites it.
        phoneResponseToPhoneEntityMapper.clubMemberId = input.clubMemberId.toString()
        emailResponseToEmailEntityMapper.clubMemberId = input.clubMemberId.toString()

        return MemberEntity(
            clubMemberId = input.clubMemberId.toString(),
            clubMemberLisaId = input.clubMemberLisaId.toString(),
            dateOfBirth = input.dateOfBirth,
            firstName = input.firstName,
            middleName = input.middleName,
            lastName = input.lastName,
            avatarUrl = input.avatarUrl,
            gender = input.gender,
            addressStreet = input.address?.street,
            addressHouseNumber = input.address?.houseNumber,
            addressHouseNumberExt = input.address?.houseNumberExtension,
            addressZipCode = input.address?.zipcode,
            addressCity = input.address?.city,
            addressLatitude = input.address?.geo?.latitude,
            addressLongitude = input.address?.geo?.longitude,
            phoneNumbers = toRealmListMapper.changeListToRealmList(phoneResponseToPhoneEntityMapper.transform(input.phoneNumbers)),
            emailAddresses = toRealmListMapper.changeListToRealmList(emailResponseToEmailEntityMapper.transform(input.emailAddresses)),
            playerTeams = toRealmListMapper.changeListToRealmList(playerTeamEntityMapper.transform(input.playerTeams)),
            staffmemberTeams = toRealmListMapper.changeListToRealmList(staffMemberTeamEntityMapper.transform(input.staffMemberTeams)),
            familyMembers = toRealmListMapper.changeListToRealmList(toFamilyMemberEntityMapper.transform(input.familyMembers)),
            favouritedTeamIds = toRealmListMapper.changeListToRealmList(input.favouritedTeamIds.map { it.toString() }),
            financialManagedTeams = toRealmListMapper.changeListToRealmList(input.financialAdminOfTeams.map { it.toString() })
        )
    }
}
