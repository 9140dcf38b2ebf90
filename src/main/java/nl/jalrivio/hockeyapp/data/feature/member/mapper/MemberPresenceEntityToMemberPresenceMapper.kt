/*
 * Builds a domain MemberPresence from a stored presence row. It copies the row's identity and
 * display fields, and each result starts with Presence.createUnknown() whatever the row holds.
 */
package nl.jalrivio.hockeyapp.data.feature.member.mapper

import javax.inject.Inject
import nl.jalrivio.framework.data.mapper.BaseMapper
import nl.jalrivio.hockeyapp.data.feature.member.datasource.local.MemberPresenceEntity
import nl.jalrivio.hockeyapp.domain.feature.member.MemberPresence
import nl.jalrivio.hockeyapp.domain.feature.presence.Presence

class MemberPresenceEntityToMemberPresenceMapper @Inject constructor() :
    BaseMapper<MemberPresenceEntity, MemberPresence>() {

    override fun transform(input: MemberPresenceEntity): MemberPresence {
        // The !! throws NullPointerException for a row without clubMemberId, so only rows that
        // have one may be mapped.
        val clubMemberId = input.clubMemberId!!
        return MemberPresence(
            clubMemberId = clubMemberId,
            avatarUrl = input.avatarUrl,
            displayName = input.displayName,
            disabled = input.disabled ?: false,
            staffRole = input.staffRole,
            presence = Presence.createUnknown()
        )
    }
}
