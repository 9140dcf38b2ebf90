/*
 * Builds the recycler rows of one player's profile screen from lifecycle-driven data fetches.
 * ON_CREATE runs GetMyMember, and each ON_RESUME runs GetPlayerProfile for clubMemberId. The
 * profile result or failure is posted to playerProfileState, which rowArray observes, so every new
 * state rebuilds the whole list. A loaded member yields header, balance, contact, team and staff
 * sections; an HTTP 400 replaces the list with a single error row; any other failure is only
 * logged. ON_DESTROY disposes both use cases.
 */
package nl.jalrivio.hockeyapp.features.player.profile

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
import nl.jalrivio.framework.domain.base.execute
import nl.jalrivio.hockeyapp.App
import nl.jalrivio.hockeyapp.R
import nl.jalrivio.hockeyapp.base.architecture.BaseViewModel
import nl.jalrivio.hockeyapp.base.architecture.ViewModelContext
import nl.jalrivio.hockeyapp.domain.feature.member.Member
import nl.jalrivio.hockeyapp.domain.feature.member.contact.Contact
import nl.jalrivio.hockeyapp.domain.feature.member.contact.ContactType
import nl.jalrivio.hockeyapp.domain.feature.member.usecase.GetMyMember
import nl.jalrivio.hockeyapp.domain.feature.member.usecase.GetPlayerProfile
import nl.jalrivio.hockeyapp.domain.feature.session.usecase.SessionManager
import nl.jalrivio.hockeyapp.domain.feature.team.PlayerTeam
import nl.jalrivio.hockeyapp.domain.feature.team.StaffMemberTeam
import nl.jalrivio.hockeyapp.domain.feature.team.TeamAware
import nl.jalrivio.hockeyapp.features.player.profile.row.LoadingPlayerErrorViewModel
import nl.jalrivio.hockeyapp.features.profile.ProfileCashRowViewModel
import nl.jalrivio.hockeyapp.features.profile.ProfileContactTitleRowViewModel
import nl.jalrivio.hockeyapp.features.profile.ProfileEmailRowViewModel
import nl.jalrivio.hockeyapp.features.profile.ProfileHeaderViewModel
import nl.jalrivio.hockeyapp.features.profile.ProfilePhoneRowViewModel
import nl.jalrivio.hockeyapp.features.profile.ProfileSectionHeaderViewModel
import nl.jalrivio.hockeyapp.features.profile.ProfileTextRowViewModel
import nl.jalrivio.hockeyapp.features.profile.cash.ProfileCashActivity
import nl.jalrivio.hockeyapp.ui.mvvm.SpaceRowViewModel
import retrofit2.HttpException
import timber.log.Timber

/**
 * ViewModel for a page which shows certain players profile rows
 * @param teamId The id of the team
 * @param teamName The name of the team
 * @param clubMemberId The memberId whose profile page is shown
 * @param profileHeaderViewModelFactory The factory for the ProfileHeaderViewModel
 * @param sectionHeaderViewModelFactory The factory for the ProfileSectionHeaderViewModel
 * @param sessionManager The SessionManager holds the current information about the authenticated user
 */
class PlayerProfileViewModel @Inject constructor(
    app: App,
    viewModelContext: ViewModelContext,
    private val profileHeaderViewModelFactory: ProfileHeaderViewModel.Factory,
    private val sectionHeaderViewModelFactory: ProfileSectionHeaderViewModel.Factory,
    private val profileCashRowViewModelFactory: ProfileCashRowViewModel.Factory,
    private val profilePhoneRowViewModelFactory: ProfilePhoneRowViewModel.Factory,
    private val profileEmailRowViewModelFactory: ProfileEmailRowViewModel.Factory,
    private val profileTextRowViewModelFactory: ProfileTextRowViewModel.Factory,
    private val spaceRowViewModelFactory: SpaceRowViewModel.Factory,
    private val loadingPlayerErrorViewModelFactory: LoadingPlayerErrorViewModel.Factory,
    private val profileContactTitleRowViewModelFactory: ProfileContactTitleRowViewModel.Factory,
    @Named("team_id") private val teamId: String,
    @Named("team_name") private val teamName: String,
    @Named("club_member_id") private val clubMemberId: String,
    val rowArray: RowArray,
    private val getPlayerProfile: GetPlayerProfile,
    private val getMyMember: GetMyMember,
    private val sessionManager: SessionManager
) : BaseViewModel(app, viewModelContext) {
    /**
     * Holds the latest outcome of the profile fetch. Each value set here triggers a full rebuild
     * through the source registered in init.
     */
    private val playerProfileState = MutableLiveData<PlayerProfileState>()

    init {
        // A null state is ignored, so the current rows stay as they are.
        rowArray.addSource(playerProfileState) { state -> state?.let { buildRows(it) } }
    }

    /**
     * @return The DelegatesRegisterer for profile page row types
     */
    fun getDelegateRegisterer(): BindingRecyclerAdapter.DelegatesRegisterer = PlayerProfileDelegateRegisterer()

    /**
     * Fetches the own member after creation
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    private fun fetchMyMember() {
        // The anonymous observer overrides nothing, so its result is not kept here. Only the base
        // DataRequestObserver behaviour applies, with failures reported through
        // dataResponseErrorState.
        getMyMember.execute(object : DataRequestObserver<Member>(dataResponseErrorState) {})
    }

    /**
     * Fetches person from API after the page is resumed
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun fetchPlayerProfile() {
        // Because this runs on every resume, returning to the screen (for example from the cash
        // page) refetches the profile and rebuilds all rows.
        getPlayerProfile.execute(
            object : DataRequestObserver<Member>(dataResponseErrorState, dataRequestProgressState) {
                override fun onNext(t: Member) {
                    // The base handler runs before the state is posted, so its progress and error
                    // states are updated first.
                    super.onNext(t)
                    playerProfileState.value = PlayerProfileState.Loaded(t)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // The Error state reaches handleError through buildRows.
                    playerProfileState.value = PlayerProfileState.Error(e)
                }
            },
            clubMemberId)
    }

    override fun getAnalyticsScreenName(): String {
        return "player"
    }

    private fun buildRows(playerProfileState: PlayerProfileState) {
        when (playerProfileState) {
            is PlayerProfileState.Loaded -> buildPlayerProfileLoadedView(playerProfileState.member)
            is PlayerProfileState.Error -> handleError(playerProfileState.cause)
        }
    }

    private fun handleError(error: Throwable) {
        // Only status 400 shows the error row. A 404 or a non-HTTP exception goes to
        // handleUnknownError, which leaves the previously built rows on screen, or none on the
        // first load.
        if (error is HttpException) {
            when (error.code()) {
                BAD_REQUEST -> buildCanNotShowPlayerDataView()
                else -> handleUnknownError(error)
            }
        } else {
            handleUnknownError(error)
        }
    }

    private fun buildCanNotShowPlayerDataView() {
        // The existing rows are cleared before the single error row is added, so no profile rows
        // remain.
        rowArray.use(diffUtilEnabled = false) {
            clear()
            add(loadingPlayerErrorViewModelFactory.create())
        }
    }

    private fun handleUnknownError(error: Throwable) {
        // Only logs the failure; rowArray is not touched.
        Timber.e(error)
    }

    private fun buildPlayerProfileLoadedView(member: Member) {
        // The order of the adds below is the order on screen. The contact section header is added
        // even when the member has no phones or emails.
        rowArray.use(diffUtilEnabled = false) {
            clear()
            // Shadows the injected clubMemberId, so the balance rows use the id carried by the
            // loaded member.
            val clubMemberId = member.clubMemberId
            //Row: header
            add(profileHeaderViewModelFactory.create(member) { })

            //Rows: teams balance
            addTeamsBalanceRows(this, member.teamAwareList, clubMemberId)

            //Row: Section header for contact info
            add(sectionHeaderViewModelFactory.create(translationsRepository.getString("contactEditProfile")))

            //Row: Phone number
            addPhoneRows(this, member.phoneNumbers)

            //Row: Email address
            addEmailRows(this, member.emailAddresses)

            //Row: Section header for teams
            addTeamsRows(this, member.playerTeams)

            //Row: Section header for staff members
            addStaffMembersRows(this, member.staffMemberTeams)

            //Row: Space for visual bottom padding
            add(spaceRowViewModelFactory.create(R.dimen.dp20))
        }
    }

    private fun addTeamsBalanceRows(rows : MutableList<Any>, teamAwareList: List<TeamAware>, clubMemberId: String) {
        // The header depends only on the list being non-empty. If every entry is dropped later for
        // a null deposit or a null displayName, the header appears with no rows under it.
        if (teamAwareList.isNotEmpty()) {
            rows.add(sectionHeaderViewModelFactory.create(translationsRepository.getString("balanceProfile")))
            // The filter leaves only entries whose totalDepositAmount is non-null at the !! below,
            // provided the property returns the same value on each read.
            teamAwareList.filter({ teamAware -> teamAware.totalDepositAmount != null})
                    .forEach { teamAware ->
                        teamAware.displayName?.let { displayName ->
                            rows.add(profileCashRowViewModelFactory.create(displayName, teamAware.totalDepositAmount!!) {
                                // A tap opens the cash page for this row's team, passing the team
                                // id, its display name and the member's id.
                                navigator.start(ProfileCashActivity.Factory.create(teamAware.teamId, displayName, clubMemberId), ProfileCashActivity::class.java)
                            })
                        }
                    }
        }

    }

    private fun addPhoneRows(rows: MutableList<Any>, phones: List<Contact.Phone>) {
        // Landline numbers come first, then mobile numbers, and each type gets its own title row.
        // Phones of any other type are left out.
        addSingleSectionPhoneRows(rows, phones.filter { phone -> phone.type == ContactType.PHONE_NUMBER })
        addSingleSectionPhoneRows(rows, phones.filter { phone -> phone.type == ContactType.MOBILE_PHONE_NUMBER })
    }

    private fun addSingleSectionPhoneRows(rows: MutableList<Any>, phones: List<Contact.Phone>) {
        phones.takeIf { it.isNotEmpty() }?.let {
            // The title comes from the first entry's type; the filter guarantees every entry
            // shares that type.
            rows.add(profileContactTitleRowViewModelFactory.create(it[0].type.getNameOfType(translationsRepository)))
        }
        // Entries with a null textType are skipped, but the title has already been added. A list
        // holding one such phone therefore gives a title with no rows.
        phones.forEach { phone ->
            phone.textType?.let {
                rows.add(profilePhoneRowViewModelFactory.create(it, onPhoneClick))
            }
        }
    }

    private fun addEmailRows(rows: MutableList<Any>, emails: List<Contact.Email>) {
        // Primary addresses are listed before secondary ones, with the same title-then-rows rule
        // as the phone sections.
        addSingleSectionEmailRows(rows, emails.filter { email -> email.type == ContactType.PRIMARY_EMAIL_ADDRESS })
        addSingleSectionEmailRows(rows, emails.filter { email -> email.type == ContactType.SECONDARY_EMAIL_ADDRESS })
    }

    private fun addSingleSectionEmailRows(rows: MutableList<Any>, emails: List<Contact.Email>) {
        emails.takeIf { it.isNotEmpty() }?.let {
            rows.add(profileContactTitleRowViewModelFactory.create(it[0].type.getNameOfType(translationsRepository)))
        }
        emails.forEach { email ->
            email.textType?.let {
                rows.add(profileEmailRowViewModelFactory.create(it, onEmailClick))
            }
        }
    }

    private fun addTeamsRows(rows: MutableList<Any>, playerTeams: List<PlayerTeam>) {
        if (playerTeams.isNotEmpty()) {
            //Row: Section header
            rows.add(sectionHeaderViewModelFactory.create(translationsRepository.getString("teamsProfile")))

            //Rows: teams
            playerTeams.forEach { playerTeam ->
                playerTeam.teamName?.let {
                    // Teams without a name get no row. The section header is still shown when
                    // every team lacks a name.
                    rows.add(profileTextRowViewModelFactory.create(it, onTeamClick(playerTeam)))
                }
            }
        }
    }

    private fun addStaffMembersRows(rows: MutableList<Any>, staffMemberTeams: List<StaffMemberTeam>) {
        if (staffMemberTeams.isNotEmpty()) {
            //Row: Section header
            rows.add(sectionHeaderViewModelFactory.create(translationsRepository.getString("supportProfile")))

            //Rows: staff members
            staffMemberTeams.forEach {
                // Every staff entry gets a row using displayNameWithRole. Both player teams and
                // staff teams are TeamAware, so both share the same click handling.
                rows.add(profileTextRowViewModelFactory.create(it.displayNameWithRole, onTeamClick(it)))
            }
        }
    }

    /**
     * Wraps the team and this ViewModel in a PlayerProfileTeamClick object, which is returned as
     * the row's click function.
     */
    private fun onTeamClick(teamAware: TeamAware): () -> Unit = PlayerProfileTeamClick(teamAware, this)

    /**
     * The phone and email handlers are created once per ViewModel and shared by every phone or
     * email row.
     */
    private val onPhoneClick: (phoneNumber: String) -> Unit = { phoneNumber -> navigator.startForPhone(phoneNumber) }
    private val onEmailClick: (email: String) -> Unit = { email -> navigator.startForEmail(email) }

    /**
     * Disposes the GetPlayerProfile and GetMyMember use cases
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun onDestroy() {
        // Pairs with the execute calls made on ON_CREATE and ON_RESUME.
        getPlayerProfile.dispose()
        getMyMember.dispose()
    }

    fun backClicked() {
        // Back navigation closes the screen through the navigator.
        navigator.stop()
    }

    private companion object {
        /**
         * The HTTP status Bad Request, the only code that shows the can-not-show-player row.
         */
        const val BAD_REQUEST = 400
    }
}
