/*
 * Hosts the match-umpire details screen. The companion `create` builds an Intent that carries the
 * umpire id as a string extra, and the activity inflates its data-binding layout for the
 * `ViewModelActivity` base class.
 */
package nl.jalrivio.hockeyapp.features.match.umpire.details

import android.content.Intent
import androidx.databinding.DataBindingUtil
import nl.jalrivio.framework.base.architecture.view.activity.ViewModelActivity
import nl.jalrivio.hockeyapp.R
import nl.jalrivio.hockeyapp.databinding.MatchUmpireDetailsActivityBinding

class MatchUmpireDetailsActivity : ViewModelActivity<MatchUmpireDetailsViewModel, MatchUmpireDetailsActivityBinding>() {

    companion object Factory {
        const val EXTRA_MATCH_UMPIRE_ID = "match_umpire_id"

        /**
         * The returned Intent names no target component, so the caller has to set the activity
         * class before starting it.
         */
        fun create(matchUmpireId: String) = Intent()
            .putExtra(EXTRA_MATCH_UMPIRE_ID, matchUmpireId)
    }

    override fun onCreateViewDataBinding() = DataBindingUtil.setContentView<MatchUmpireDetailsActivityBinding>(this, R.layout.match_umpire_details_activity)
}
