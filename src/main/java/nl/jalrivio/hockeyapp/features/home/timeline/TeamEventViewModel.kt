/*
 * Wraps one TeamEvent as a timeline row, exposing its title, time range, participants and presence
 * flags, plus two presence sub-view-models that exist only when the event has presence data. The
 * two sub-models are wired through callbacks. A visibility change on the button turns on
 * auto-presence in the presence model. A selection in the presence model goes to onPresenceClick
 * and is then applied to the button. The member name is mapped live from the shared currentMember.
 * Instances are built only through Factory, which supplies the time formatter.
 */
package nl.jalrivio.hockeyapp.features.home.timeline

import androidx.databinding.BaseObservable
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import dagger.Reusable
import javax.inject.Inject
import kotlin.Pair
import nl.jalrivio.framework.base.configuration.time.DateTimeFormatterFactory
import nl.jalrivio.hockeyapp.domain.feature.event.TeamEvent
import nl.jalrivio.hockeyapp.domain.feature.member.Member
import nl.jalrivio.hockeyapp.domain.feature.presence.PresenceType
import nl.jalrivio.hockeyapp.features.home.timeline.extensions.getTimeRange
import nl.jalrivio.hockeyapp.features.home.timeline.ui.HasMemberName
import nl.jalrivio.hockeyapp.features.home.timeline.ui.HasPresenceButton
import nl.jalrivio.hockeyapp.features.home.timeline.ui.PresenceButtonViewModel
import nl.jalrivio.hockeyapp.features.shared.PresenceViewModel
import nl.jalrivio.hockeyapp.features.shared.extensions.getParticipantsText
import org.threeten.bp.format.DateTimeFormatter

class TeamEventViewModel private constructor(
    val teamEvent: TeamEvent,
    currentMember: MutableLiveData<Member>,
    private val timeFormatter: DateTimeFormatter,
    private val onSelectClick: (TeamEvent) -> Unit,
    private val onPresenceClick: (Pair<TeamEvent, PresenceType>, () -> Unit) -> Unit,
    presenceViewModelFactory: PresenceViewModel.Factory,
    presenceButtonViewModelFactory: PresenceButtonViewModel.Factory,
    private val onPresenceWidgetVisible: ((TeamEventViewModel, Boolean) -> Unit)?
) : BaseObservable(), HasPresenceButton, HasMemberName {

    /**
     * The lambda reads presenceViewModel when it runs, not when it is built; if that field is
     * still null at that moment, the safe call skips it.
     */
    override val presenceButtonViewModel = teamEvent.presence?.let {
        presenceButtonViewModelFactory.create(it) { isVisible ->
            onPresenceWidgetVisible?.invoke(this@TeamEventViewModel, isVisible)
            presenceViewModel?.turnAutoPresent()
        }
    }

    override val presenceViewModel = teamEvent.presence?.let {
        // The rollback handed to onPresenceClick resets both sub-models through rollbackPresence,
        // while the presence model's own rollback goes only to the button.
        presenceViewModelFactory.create(it) { selectedPresence, rollback ->
            // The callback lets the click handler undo the optimistic selection
            onPresenceClick(teamEvent to selectedPresence, { rollbackPresence() })
            presenceButtonViewModel?.onPresenceTypeSelected(selectedPresence, rollback)
        }
    }

    /**
     * Recomputed each time currentMember emits a new member.
     */
    override val memberName: LiveData<String> = Transformations.map(currentMember) { member ->
        teamEvent.getMemberName(member)
    }

    /**
     * Null, empty or whitespace-only names all hide the member name.
     */
    override val memberNameVisibility: LiveData<Boolean> = Transformations.map(memberName) { !it.isNullOrBlank() }

    val title
        get() = teamEvent.title

    val time
        get() = teamEvent.getTimeRange(timeFormatter)

    val participants
        get() = teamEvent.presence?.getParticipantsText()

    val presenceVisible
        get() = teamEvent.presence != null

    /**
     * True only when presence exists and its showPresenceToggle equals true.
     */
    val presenceToggleVisible
        get() = teamEvent.presence != null && teamEvent.presence?.showPresenceToggle == true

    fun onSelectClicked() = onSelectClick(teamEvent)

    /**
     * Resets the button first, then the presence model; when the event has no presence, neither
     * call does anything.
     */
    internal fun rollbackPresence() {
        presenceButtonViewModel?.rollbackPresence()
        presenceViewModel?.rollbackPresence()
    }

    /**
     * Equality depends only on teamEvent, so two models for the same event compare equal even with
     * different members or callbacks.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TeamEventViewModel) return false

        if (teamEvent != other.teamEvent) return false

        return true
    }

    /**
     * Kept consistent with equals by hashing only teamEvent.
     */
    override fun hashCode(): Int = teamEvent.hashCode()

    @Reusable
    class Factory
    @Inject constructor(
        private val dateTimeFormatterFactory: DateTimeFormatterFactory,
        private val presenceViewModelFactory: PresenceViewModel.Factory,
        private val presenceButtonViewModelFactory: PresenceButtonViewModel.Factory
    ) {

        // Each call builds a new instance whose formatter comes from getTimeFormat();
        // onPresenceWidgetVisible may be null, and then visibility changes only trigger
        // auto-presence.
        fun create(
            teamEvent: TeamEvent,
            currentMember: MutableLiveData<Member>,
            onSelectClick: (TeamEvent) -> Unit,
            onPresenceClick: (Pair<TeamEvent, PresenceType>, () -> Unit) -> Unit,
            onPresenceWidgetVisible: ((TeamEventViewModel, Boolean) -> Unit)?
        ) = TeamEventViewModel(
            teamEvent,
            currentMember,
            dateTimeFormatterFactory.getTimeFormat(),
            onSelectClick,
            onPresenceClick,
            presenceViewModelFactory,
            presenceButtonViewModelFactory,
            onPresenceWidgetVisible
        )
    }
}
