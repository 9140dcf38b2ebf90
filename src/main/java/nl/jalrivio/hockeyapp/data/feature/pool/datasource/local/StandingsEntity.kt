/*
 * Realm record that holds table rows, sponsors and pools for one team and pool pair, keyed by id.
 */
package nl.jalrivio.hockeyapp.data.feature.pool.datasource.local

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import nl.jalrivio.hockeyapp.data.feature.sponsor.datasource.local.SponsorEntity

/**
 * Realm needs an open class with a default for every property, so that it can create instances
 * without arguments.
 */
open class StandingsEntity(
    @PrimaryKey var id: String? = null,
    var teamId: String? = null,
    var poolId: String? = null,
    var table: RealmList<TableEntity> = RealmList(),
    var sponsors: RealmList<SponsorEntity> = RealmList(),
    var pools: RealmList<PoolEntity> = RealmList()
) : RealmObject()
