/*
 * Builds and maintains the rows of a team event details list and sends presence changes for its
 * members. When the screen resumes, the event is fetched and turned into a title, an info row, and
 * player and staff sections, each with a header that counts who is present. Tapping a presence on
 * a member row sends an update. The result is compared with the row's previous state, and the
 * matching member row and its section header are swapped in place. If nothing changed or the
 * request fails, the row's own rollback callback runs.
 */
package nl.jalrivio.hockeyapp.features.event.details

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent

import javax.inject.Inject
import javax.inject.Named

import nl.jalrivio.framework.base.architecture.viewmodel.navigator
import nl.jalrivio.framework.base.architecture.viewmodel.translationsRepository
import nl.jalrivio.framework.base.recycler.RowArray
import nl.jalrivio.framework.base.recycler.adapter.BindingRecyclerAdapter
import nl.jalrivio.framework.base.request.DataRequestObserver
import nl.jalrivio.framework.base.ui.event.SingleEvent
import nl.jalrivio.hockeyapp.App
import nl.jalrivio.hockeyapp.base.architecture.BaseViewModel
import nl.jalrivio.hockeyapp.base.architecture.ViewModelContext
import nl.jalrivio.hockeyapp.base.viewmodel.addProgressStateIf
import nl.jalrivio.hockeyapp.domain.feature.event.TeamEventDetail
import nl.jalrivio.hockeyapp.domain.feature.event.usecase.GetTeamEvent
import nl.jalrivio.hockeyapp.domain.feature.event.usecase.UpdatePresenceForTeamEventDetails
import nl.jalrivio.hockeyapp.domain.feature.member.MemberPresence
import nl.jalrivio.hockeyapp.domain.feature.presence.PresenceType
import nl.jalrivio.hockeyapp.features.shared.MemberPresenceRowViewModel
import nl.jalrivio.hockeyapp.features.shared.SectionHeaderViewModel
import nl.jalrivio.hockeyapp.features.shared.TimeRangeableHeaderSeparatedDateViewModel

/**
 * Team and event ids are injected by name and are reused for every fetch, and rowArray is the
 * shared list the recycler adapter shows.
 */
class TeamEventDetailsViewModel @Inject constructor(
    app: App,
    viewModelContext: ViewModelContext,
    @Named("team_id") private val teamId: String,
    @Named("team_event_id") private val teamEventId: String,
    private val getTeamEvent: GetTeamEvent,
    private val updatePresenceForTeamEventDetails: UpdatePresenceForTeamEventDetails,
    internal val timeRangeableHeaderSeparatedDateViewModelFactory: TimeRangeableHeaderSeparatedDateViewModel.Factory,
    internal val teamEventInfoViewModelFactory: TeamEventInfoViewModel.Factory,
    private val sectionHeaderViewModelFactory: SectionHeaderViewModel.Factory,
    private val memberPresenceRowViewModelFactory: MemberPresenceRowViewModel.Factory,
    val rowArray: RowArray
) : BaseViewModel(app, viewModelContext) {
    /**
     * Hold the header instances currently in the list so an update can find them by equality and
     * replace them. They stay null when a section was never built, and then no header swap is
     * queued.
     */
    private var presencePlayersHeaderViewModel: SectionHeaderViewModel? = null
    private var presenceStaffMembersHeaderViewModel: SectionHeaderViewModel? = null

    /**
     * The index is wrapped in a SingleEvent so an observer acts on each scroll request once.
     */
    val scrollToPosition = MutableLiveData<SingleEvent<Int>>()

    override val analyticsScreenName: String = "team_event_details"

    /**
     * A new registerer is created on every read.
     */
    val delegateRegisterer: BindingRecyclerAdapter.DelegatesRegisterer
        get() = TeamEventDetailsDelegatesRegisterer()

    /**
     * Runs on every resume, so coming back to the screen refetches the event.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun fetchEvent() {
        getTeamEvent.execute(
            // show progress while list is empty (init of page)
            object : DataRequestObserver<TeamEventDetail>(dataResponseErrorState, addProgressStateIf(rowArray.isEmpty())) {
                override fun onNext(teamEventDetail: TeamEventDetail) {
                    super.onNext(teamEventDetail)

                    initRows(teamEventDetail)
                    // Loading is cleared only after the rows are built, so the indicator covers
                    // row construction too.
                    dataRequestProgressState.removeLoading()
                }
            },
            GetTeamEvent.Params(teamId, teamEventId)
        )
    }

    /**
     * Both use cases are disposed when the owner is destroyed, ending any request still running
     * for this screen.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun onDestroy() {
        getTeamEvent.dispose()
        updatePresenceForTeamEventDetails.dispose()
    }

    private fun initRows(teamEventDetail: TeamEventDetail) {
        // The block receives a mutable row list, and rows are added in display order: title, info,
        // then players, then staff.
        rowArray.use {
            // Team event details
            add(createTitle(teamEventDetail))
            add(teamEventInfoViewModelFactory.create(teamEventDetail))

            // players
            addPlayers(this, teamEventDetail)

            // staff members
            addStaffMembers(this, teamEventDetail)
        }
    }

    /**
     * Each call builds a new header and overwrites the stored field, so the field always points at
     * the latest header. With 7 of 12 players present, the count reads "7/12".
     */
    private val setPlayersPresenceHeader: (TeamEventDetail) -> SectionHeaderViewModel = { teamEventDetail ->
        presencePlayersHeaderViewModel = sectionHeaderViewModelFactory.create(
            translationsRepository.getString("teamPlayers"),
            String.format("%s/%s", teamEventDetail.totalPlayersPresent, teamEventDetail.totalPlayers)
        )
        presencePlayersHeaderViewModel!!
    }
    private val setStaffMembersPresenceHeader: (TeamEventDetail) -> SectionHeaderViewModel = { teamEventDetail ->
        presenceStaffMembersHeaderViewModel = sectionHeaderViewModelFactory.create(
            translationsRepository.getString("teamEventDetailsStaffMembersTitle"),
            String.format("%s/%s", teamEventDetail.totalStaffMembersPresent, teamEventDetail.totalStaffMembers)
        )
        presenceStaffMembersHeaderViewModel!!
    }

    /**
     * With team name "H1" and title "Training" this gives "H1: Training". A null or blank team
     * name leaves just "Training".
     */
    private fun createTitle(teamEventDetail: TeamEventDetail): String {
        return if (!teamEventDetail.teamName.isNullOrBlank())
            String.format("%s: %s", teamEventDetail.teamName, teamEventDetail.title)
        else
            teamEventDetail.title
    }

    /**
     * An empty player list adds no header, so presencePlayersHeaderViewModel stays null for that
     * event.
     */
    private fun addPlayers(rows: MutableList<Any>, teamEventDetail: TeamEventDetail) {
        if (teamEventDetail.players.isNotEmpty()) {
            rows.add(setPlayersPresenceHeader(teamEventDetail))
            addMembersViews(rows, teamEventDetail, teamEventDetail.players)
        }
    }

    private fun addStaffMembers(rows: MutableList<Any>, teamEventDetail: TeamEventDetail) {
        if (teamEventDetail.staffMembers.isNotEmpty()) {
            rows.add(setStaffMembersPresenceHeader(teamEventDetail))
            addMembersViews(rows, teamEventDetail, teamEventDetail.staffMembers)
        }
    }

    private fun addMembersViews(rows: MutableList<Any>, teamEventDetail: TeamEventDetail, members: List<MemberPresence>) {
        // Each row's presence callback captures this memberPresence and this event. It passes the
        // selected presence and a rollback hook through to updateTeamEventPresence.
        rows += members.map { memberPresence ->
            memberPresenceRowViewModelFactory.create(memberPresence, onPlayerClick, onPresenceWidgetVisible = onPresenceWidgetVisible) { selectedPresence, onRollbackPresence ->
                // update team event presence here
                updateTeamEventPresence(teamEventDetail, memberPresence, selectedPresence, onRollbackPresence)
            }
        }
    }

    /**
     * indexOf returns -1 when the row is no longer in the list, and then no scroll is sent. A row
     * at index 4 scrolls to 5, the row just below its widget.
     */
    private val onPresenceWidgetVisible: (MemberPresenceRowViewModel, Boolean) -> Unit = { row, added ->
        if (added) {
            // scroll to the row below the presence widget that became visible
            rowArray.rows.indexOf(row).takeIf { it >= 0 }?.also { scrollToPosition.value = SingleEvent(it + 1) }
        }
    }

    private fun updateTeamEventPresence(
        teamEventDetail: TeamEventDetail,
        memberPresence: MemberPresence,
        presenceType: PresenceType,
        onRollbackPresence: () -> Unit
    ) {
        updatePresenceForTeamEventDetails.execute(
            // show loading progress
            object : DataRequestObserver<TeamEventDetail>(dataResponseErrorState, dataRequestProgressState) {
                override fun onNext(updatedTeamEventDetails: TeamEventDetail) {
                    super.onNext(updatedTeamEventDetails)
                    // Collects (match, replace) pairs for the player and staff lists. The header
                    // fields are read here, before updatePresenceViews replaces them.
                    val updateViews = mutableListOf<Pair<(Any) -> Boolean, (Any) -> Any>>()
                    updatePresenceViews(updatedTeamEventDetails.players, memberPresence, updateViews, updatedTeamEventDetails, presencePlayersHeaderViewModel, setPlayersPresenceHeader)
                    updatePresenceViews(updatedTeamEventDetails.staffMembers, memberPresence, updateViews, updatedTeamEventDetails, presenceStaffMembersHeaderViewModel, setStaffMembersPresenceHeader)
                    // An empty list means the server's copy of the member equals the one sent, or
                    // the member is missing, so the optimistic selection is undone.
                    if (updateViews.isNotEmpty()) {
                        rowArray edit updateViews
                    } else {
                        onRollbackPresence()
                    }
                }

                override fun onError(error: Throwable) {
                    super.onError(error)
                    onRollbackPresence()
                }
            },
            UpdatePresenceForTeamEventDetails.Params(teamEventDetail.teamId, teamEventDetail.id, memberPresence.clubMemberId, presenceType)
        )
    }

    private fun updatePresenceViews(memberPresences : List<MemberPresence>, memberPresence: MemberPresence, rowsToUpdate: MutableList<Pair<(Any) -> Boolean, (Any) -> Any>>,
                                    teamEventDetail: TeamEventDetail, presenceHeaderViewModel: SectionHeaderViewModel?, setPresenceHeader: (TeamEventDetail) -> SectionHeaderViewModel) {
        // Picks the member in the updated list with the same clubMemberId. takeIf drops it when it
        // equals the member the row was built from, meaning the presence did not change.
        memberPresences
            .firstOrNull { it.clubMemberId == memberPresence.clubMemberId }
            ?.takeIf { it != memberPresence }
            ?.also { updatePresenceMember ->
                rowsToUpdate.addAll(
                    createMemberPresenceViewsToUpdate(
                        teamEventDetail, updatePresenceMember.copy(presence = memberPresence.presence), updatePresenceMember,
                        presenceHeaderViewModel, setPresenceHeader
                    )
                )
            }
    }

    private fun createMemberPresenceViewsToUpdate(
        teamEventDetail: TeamEventDetail, oldMemberPresence: MemberPresence, newMemberPresence: MemberPresence,
        presenceHeaderViewModel: SectionHeaderViewModel?, setPresenceHeader: (TeamEventDetail) -> SectionHeaderViewModel
    ): MutableList<Pair<(Any) -> Boolean, (Any) -> Any>> {
        return mutableListOf<Pair<(Any) -> Boolean, (Any) -> Any>>().apply {
            add(isPresenceMemberPrediction(oldMemberPresence) to updatePresenceMemberView(newMemberPresence, teamEventDetail))
            // only edit if it contains a model (not null value)
            presenceHeaderViewModel?.also { header ->
                val updatedHeader = setPresenceHeader(teamEventDetail)
                add({ row: Any -> row == header } to { _: Any -> updatedHeader })
            }
        }
    }

    private fun isPresenceMemberPrediction(oldMemberPresence: MemberPresence) =
        { row: Any -> row is MemberPresenceRowViewModel && row.memberPresence.let { it.clubMemberId == oldMemberPresence.clubMemberId && it.staffRole == oldMemberPresence.staffRole } }

    /**
     * Each call of the returned function builds a new row whose callback captures
     * newMemberPresence. A later tap then compares against the latest state.
     */
    private fun updatePresenceMemberView(newMemberPresence: MemberPresence, teamEventDetail: TeamEventDetail): (Any) -> MemberPresenceRowViewModel = {
        memberPresenceRowViewModelFactory.create(newMemberPresence, onPlayerClick, onPresenceWidgetVisible = onPresenceWidgetVisible) { selectedPresence, onRollbackPresence ->
            updateTeamEventPresence(teamEventDetail, newMemberPresence, selectedPresence, onRollbackPresence)
        }
    }

    private val onPlayerClick: (String) -> Unit = {
    }

    fun backClicked() {
        navigator.stop()
    }
}
