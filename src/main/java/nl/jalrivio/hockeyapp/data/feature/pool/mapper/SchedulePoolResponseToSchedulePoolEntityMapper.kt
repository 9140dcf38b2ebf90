/*
 * Builds a Realm schedule pool entity from a network response. It hands the schedule, sponsor and
 * pool lists to injected mappers and wraps each result as a RealmList through
 * ListToRealmListMapper. The scheduleType must be assigned before transform, and the schedule
 * mapper's teamId is overwritten on every call.
 */
package nl.jalrivio.hockeyapp.data.feature.pool.mapper

import javax.inject.Inject
import nl.jalrivio.framework.data.datasource.mapper.ListToRealmListMapper
import nl.jalrivio.framework.data.mapper.BaseMapper
import nl.jalrivio.hockeyapp.data.feature.pool.datasource.local.SchedulePoolEntity
import nl.jalrivio.hockeyapp.data.feature.pool.datasource.local.ScheduleType
import nl.jalrivio.hockeyapp.data.feature.pool.datasource.network.SchedulePoolResponse
import nl.jalrivio.hockeyapp.data.feature.sponsor.mapper.SponsorResponseToSponsorEntityMapper

class SchedulePoolResponseToSchedulePoolEntityMapper @Inject constructor(
        private val toRealmListMapper: ListToRealmListMapper,
        private val scheduleResponseToScheduleEntityMapper: ScheduleResponseToScheduleEntityMapper,
        private val sponsorResponseToSponsorEntityMapper: SponsorResponseToSponsorEntityMapper,
        private val poolResponseToPoolEntityMapper: PoolResponseToPoolEntityMapper
) : BaseMapper<SchedulePoolResponse, SchedulePoolEntity>() {

    /**
     * A lateinit property, so calling transform before assigning it throws
     * UninitializedPropertyAccessException. Its name is the first part passed to createCombinedId.
     */
    lateinit var scheduleType: ScheduleType

    override fun transform(input: SchedulePoolResponse) = input.let {
        // This is set before the schedule is mapped so that the schedule mapper sees this
        // response's team id. The value stays on that shared mapper after the call returns.
        scheduleResponseToScheduleEntityMapper.teamId = input.teamId

        // Each list goes through its own mapper before conversion to a RealmList.
        SchedulePoolEntity(
                id = createCombinedId(scheduleType.name, input.teamId, input.poolId),
                teamId = it.teamId,
                poolId = it.poolId,
                schedule = toRealmListMapper.changeListToRealmList(scheduleResponseToScheduleEntityMapper.transform(it.schedule)),
                sponsors = toRealmListMapper.changeListToRealmList(sponsorResponseToSponsorEntityMapper.transform(it.sponsors)),
                pools = toRealmListMapper.changeListToRealmList(poolResponseToPoolEntityMapper.transform(it.pools))
        )
    }
}
