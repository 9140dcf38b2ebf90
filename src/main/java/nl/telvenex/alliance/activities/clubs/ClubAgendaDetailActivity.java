/*
 * Shows one agenda entry and lets the user step to the previous or next entry with two arrow
 * buttons. The position is kept in DataStore's shared clubagendaItemIndex, so stepping here also
 * changes which entry the list screen last selected. Each click moves the index by one step. If
 * the new entry is a section header, the click handler calls itself again to move another step,
 * then re-renders through initDetial. At the ends a button is disabled and its arrow dimmed to
 * alpha 150, and it is restored to 255 once the index moves away.
 */
package nl.telvenex.alliance.activities.clubs;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.activities.CustomActivity;
import nl.telvenex.alliance.beens.clubs.ClubAgenda;
import nl.telvenex.alliance.util.DataStore;
import nl.telvenex.alliance.util.Utils;

public class ClubAgendaDetailActivity extends CustomActivity {
	Button leftButton, rightButton;
	private Activity currentActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentActivity = this;
		uploadCutomHeader(R.layout.agenda_detial_top_bar);
		uploadNewView(R.layout.agenda_detail);
		setTabSelection(4);
		initDetial();
		initNextButton();
		initPreviousButton();
	}

	private void initDetial() {
		currentActivity = this;
		// The entry at the shared index, which was set by the list screen or by an arrow click.
		ClubAgenda agenda = DataStore.getDataSource().clubagendaList
				.get(DataStore.getDataSource().clubagendaItemIndex);
		TextView title = (TextView) findViewById(R.id.Agenda_Title);
		title.setText(agenda.getAgendatitle());
		TextView date = (TextView) findViewById(R.id.Agenda_Date);
		// If the start and end date strings match, ignoring case, one formatted date is shown;
		// otherwise both are shown, joined by " tot ".
		if (agenda.getAgendastartdate().equalsIgnoreCase(agenda
				.getAgendaenddate())) {
			date.setText(Utils.getFormatedDate(agenda.getAgendastartdate()));
		} else {
			date.setText(Utils.getFormatedDate(agenda.getAgendastartdate())
					+ " tot "
					+ Utils.getFormatedDate(agenda.getAgendaenddate()));
		}
		TextView time = (TextView) findViewById(R.id.Agenda_Time);
		time.setText(agenda.getAgendastarttime() + " - "+ agenda.getAgendaendtime());
	
		TextView orgnization = (TextView) findViewById(R.id.Agenda_Orgnization);
		orgnization.setText(agenda.getAgendaorganisation());
		
		TextView location = (TextView) findViewById(R.id.Agenda_Location);
		// A location that, once trimmed, is nothing but the label gets fixed placeholder text
		// instead.
		if(agenda.getAgendalocation().trim().equals("Locatie:") )
			location.setText("Locatie: n.n.b");
		else
			location.setText(agenda.getAgendalocation());
	}

	@TargetApi(11)
	private void initPreviousButton() {
		leftButton = (Button) findViewById(R.id.LeftButton);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: at index 3 with entry 2 a header, a click moves to 2, finds a header
				// and calls onClick again, moves to 1 and shows it; the left button is then
				// disabled because the index is ≤ 1.
				int clubAgenda = DataStore.getDataSource().clubagendaItemIndex;
				// At index 0 the index stays put, and the clubAgenda == 0 test below ends the
				// recursion even if entry 0 is a header.
				if (clubAgenda > 0)
					clubAgenda = --DataStore.getDataSource().clubagendaItemIndex;
				if (!DataStore.getDataSource().clubagendaList
						.get(clubAgenda).isSection
						|| clubAgenda == 0
						|| clubAgenda == DataStore.getDataSource().clubagendaList
								.size()) {
					// The left arrow is disabled at index 1 or below, not only at 0.
					if (DataStore.getDataSource().clubagendaItemIndex <= 1){
						leftButton.setEnabled(false);
						Drawable image = getResources().getDrawable(
								R.drawable.left_arrow);
						image.setAlpha(150);
						// Replaces the button background with the dimmed arrow.
						leftButton.setBackgroundDrawable(image);
					}
					else if (!leftButton.isEnabled()) {
						leftButton.setEnabled(true);
						Drawable image = getResources().getDrawable(
								R.drawable.left_arrow);
						image.setAlpha(255);
						leftButton.setBackgroundDrawable(image);
					}
					// Stepping back from the last entry re-enables a disabled right arrow.
					if (DataStore.getDataSource().clubagendaItemIndex < DataStore
							.getDataSource().clubagendaList.size() - 1) {
						if (!rightButton.isEnabled()) {
							Drawable image = getResources().getDrawable(
									R.drawable.right_arrow);
							image.setAlpha(255);
							rightButton.setBackgroundDrawable(image);
							rightButton.setEnabled(true);
						}
					}
					initDetial();
				} else {
					// skip section headers
					onClick(v);
				}
			}
		});
		// Starting state when the screen opens at index 0 or 1.
		if (DataStore.getDataSource().clubagendaItemIndex<= 1){
			leftButton.setEnabled(false);
			Drawable image = getResources().getDrawable(
					R.drawable.left_arrow);
			image.setAlpha(150);
			leftButton.setBackgroundDrawable(image);
		}
	}

	@TargetApi(11)
	private void initNextButton() {
		rightButton = (Button) findViewById(R.id.RightButton);
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: in a list of 8 at index 2 with entry 3 a header, a click moves to 3,
				// calls onClick again, moves to 4 and shows it, and re-enables the left arrow.
				int clubAgenda = DataStore.getDataSource().clubagendaItemIndex;
				if (clubAgenda < DataStore
						.getDataSource().clubagendaList.size() - 1)
					clubAgenda = ++DataStore.getDataSource().clubagendaItemIndex;
				if (!DataStore.getDataSource().clubagendaList
						.get(clubAgenda).isSection
						|| clubAgenda == 0
						|| clubAgenda == DataStore.getDataSource().clubagendaList
								.size()) {
					// Reaching index size − 1 disables and dims the right arrow.
					if (DataStore.getDataSource().clubagendaItemIndex >= DataStore
							.getDataSource().clubagendaList.size() - 1){
						rightButton.setEnabled(false);
						Drawable image = getResources().getDrawable(
								R.drawable.right_arrow);
						image.setAlpha(150);
						rightButton.setBackgroundDrawable(image);					
					} else {
						if (!rightButton.isEnabled()) {
							rightButton.setEnabled(true);
							Drawable image = getResources().getDrawable(
									R.drawable.right_arrow);
							image.setAlpha(255);
							rightButton.setBackgroundDrawable(image);
						}
					}
					// Any index above 0 re-enables a disabled left arrow at full alpha.
					if (DataStore.getDataSource().clubagendaItemIndex > 0) {
						if (!leftButton.isEnabled()) {
							Drawable image = getResources().getDrawable(
									R.drawable.left_arrow);
							image.setAlpha(255);
							leftButton.setBackgroundDrawable(image);
							leftButton.setEnabled(true);
						}
					}
					initDetial();
				} else {
					// skip section headers
					onClick(v);
				}
			}
		});
		// Starting state when the screen opens at the last entry.
		if (DataStore.getDataSource().clubagendaItemIndex >= DataStore
				.getDataSource().clubagendaList.size() - 1) {
			rightButton.setEnabled(false);
			Drawable image = getResources().getDrawable(R.drawable.right_arrow);
			image.setAlpha(150);
			rightButton.setBackgroundDrawable(image);
		}
	}
}
