/*
 * Flattens a network match schedule response into a Realm entity, copying the nested home and away
 * team objects into prefixed fields. The entity id depends on the mutable teamId field, so a
 * caller that wants team-specific ids must set that field before it calls transform.
 */
package nl.jalrivio.hockeyapp.data.feature.pool.mapper

import javax.inject.Inject
import nl.jalrivio.framework.data.mapper.BaseMapper
import nl.jalrivio.hockeyapp.data.feature.pool.datasource.local.MatchScheduleEntity
import nl.jalrivio.hockeyapp.data.feature.pool.datasource.network.MatchScheduleResponse

class MatchScheduleResponseToMatchScheduleEntityMapper @Inject constructor() :
        BaseMapper<MatchScheduleResponse, MatchScheduleEntity>() {

    /**
     * This value persists across calls. While it is set, every transform builds a combined id from
     * it. While it is null, the response's own id is turned into text.
     */
    var teamId: String? = null

    /**
     * For each team, federationTeamId is used first, with teamId as the fallback. A missing home
     * or away team object leaves all of that side's fields null. The match time and score status
     * are stored raw.
     */
    override fun transform(input: MatchScheduleResponse) = MatchScheduleEntity(
        id = teamId?.let { createCombinedId(teamId, input.federationMatchNumber, input.matchId) }
                ?: input.id.toString(),
        matchId = input.matchId,
        federationMatchNumber = input.federationMatchNumber,
        homeTeamId = input.homeTeam?.federationTeamId ?: input.homeTeam?.teamId,
        homeTeamName = input.homeTeam?.teamName,
        homeTeamIsSelectedTeam = input.homeTeam?.isSelectedTeam,
        homeTeamIsFavouriteTeam = input.homeTeam?.isFavouriteTeam,
        homeTeamIsPersonalTeam = input.homeTeam?.isPersonalTeam,
        homeTeamShowRoster = input.homeTeam?.showRoster,
        awayTeamId = input.awayTeam?.federationTeamId ?: input.awayTeam?.teamId,
        awayTeamName = input.awayTeam?.teamName,
        awayTeamIsSelectedTeam = input.awayTeam?.isSelectedTeam,
        awayTeamIsFavouriteTeam = input.awayTeam?.isFavouriteTeam,
        awayTeamIsPersonalTeam = input.awayTeam?.isPersonalTeam,
        awayTeamShowRoster = input.awayTeam?.showRoster,
        matchTime = input.matchTime,
        homeGoalsScored = input.homeGoalsScored,
        awayGoalsScored = input.awayGoalsScored,
        homeShootOutsScored = input.homeShootOutsScored,
        awayShootOutsScored = input.awayShootOutsScored,
        scoreStatus = input.scoreStatus
    )
}
