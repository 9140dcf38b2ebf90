/*
 * Turns a stored match schedule entity back into the domain MatchSchedule, copying most fields as
 * they are and converting only the match id, the match time and the score status.
 */
package nl.jalrivio.hockeyapp.data.feature.pool.mapper

import javax.inject.Inject
import nl.jalrivio.framework.data.mapper.BaseMapper
import nl.jalrivio.framework.data.mapper.DateToLocalDateTimeMapper
import nl.jalrivio.hockeyapp.data.feature.pool.datasource.local.MatchScheduleEntity
import nl.jalrivio.hockeyapp.domain.feature.pool.MatchSchedule
import nl.jalrivio.hockeyapp.domain.feature.pool.ScoreStatus

/**
 * Created by injection, with the date mapper used for the match time.
 */
class MatchScheduleEntityToMatchScheduleMapper @Inject constructor(
    private val localDateTimeMapper: DateToLocalDateTimeMapper
) : BaseMapper<MatchScheduleEntity, MatchSchedule>() {

    /**
     * The !! reads throw NullPointerException when the id, a team name or any of the eight home or
     * away team flags is null. A null match time, match id or score status stays null. The score
     * status is upper-cased and then looked up with ScoreStatus.valueOf, so a stored "x" becomes
     * "X", and a name that is not an enum constant throws IllegalArgumentException.
     */
    override fun transform(input: MatchScheduleEntity) = MatchSchedule(
        id = input.id!!,
        matchId = input.matchId?.toString(),
        federationMatchNumber = input.federationMatchNumber,
        homeTeamId = input.homeTeamId,
        homeTeamName = input.homeTeamName!!,
        homeTeamIsSelectedTeam = input.homeTeamIsSelectedTeam!!,
        homeTeamIsFavouriteTeam = input.homeTeamIsFavouriteTeam!!,
        homeTeamIsPersonalTeam = input.homeTeamIsPersonalTeam!!,
        homeTeamShowRoster = input.homeTeamShowRoster!!,
        awayTeamId = input.awayTeamId,
        awayTeamName = input.awayTeamName!!,
        awayTeamIsSelectedTeam = input.awayTeamIsSelectedTeam!!,
        awayTeamIsFavouriteTeam = input.awayTeamIsFavouriteTeam!!,
        awayTeamIsPersonalTeam = input.awayTeamIsPersonalTeam!!,
        awayTeamShowRoster = input.awayTeamShowRoster!!,
        date = input.matchTime?.let { localDateTimeMapper.transform(input = it) },
        homeGoalsScored = input.homeGoalsScored,
        awayGoalsScored = input.awayGoalsScored,
        homeShootoutsScored = input.homeShootOutsScored,
        awayShootoutsScored = input.awayShootOutsScored,
        scoreStatus = input.scoreStatus?.toUpperCase()?.let(ScoreStatus::valueOf)
    )
}
