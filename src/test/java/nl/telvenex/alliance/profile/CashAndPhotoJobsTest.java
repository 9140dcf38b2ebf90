/*
 * Robolectric tests for the team cash and the photo albums, built on the MemberSteps helpers for
 * logging in, tapping through screens and reading lists. Each test logs in as a seeded member with
 * a given role and checks what that role may do, both in the UI and by sending the same request
 * directly to ClubBackend with post. A reply of status 0 from such a direct request is what these
 * tests expect when the backend refuses an action. setUp resets the app and the backend, so tests
 * can add, rename and delete data without affecting one another.
 */
package nl.telvenex.alliance.profile;

import static nl.telvenex.alliance.profile.MemberSteps.back;
import static nl.telvenex.alliance.profile.MemberSteps.clickRow;
import static nl.telvenex.alliance.profile.MemberSteps.confirm;
import static nl.telvenex.alliance.profile.MemberSteps.dialog;
import static nl.telvenex.alliance.profile.MemberSteps.ds;
import static nl.telvenex.alliance.profile.MemberSteps.list;
import static nl.telvenex.alliance.profile.MemberSteps.login;
import static nl.telvenex.alliance.profile.MemberSteps.open;
import static nl.telvenex.alliance.profile.MemberSteps.post;
import static nl.telvenex.alliance.profile.MemberSteps.rows;
import static nl.telvenex.alliance.profile.MemberSteps.tap;
import static nl.telvenex.alliance.profile.MemberSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import clubbackend.ClubBackend;
import nl.telvenex.alliance.R;
import nl.telvenex.alliance.TestSupport;
import nl.telvenex.alliance.activities.FinanceActivity;
import nl.telvenex.alliance.activities.FinanceDetailActivity;
import nl.telvenex.alliance.activities.LisaMatchDetailActivity;
import nl.telvenex.alliance.activities.LisaTeamMatchListActivity;
import nl.telvenex.alliance.activities.profile.AlbumManageActivity;
import nl.telvenex.alliance.activities.profile.FinanceChangeActivity;
import nl.telvenex.alliance.activities.profile.LisaPhotosActivity;
import nl.telvenex.alliance.activities.profile.PhotosActivity;
import nl.telvenex.alliance.activities.profile.PhotosDetailActivity;
import nl.telvenex.alliance.activities.profile.PhotosSlideActivity;

/** The team cash and the photo albums. */
@RunWith(RobolectricTestRunner.class)
public class CashAndPhotoJobsTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.freshApp();
		ClubBackend.reset();
	}

	/** Logs in and opens the team cash and one member's bookings in it. */
	private static FinanceDetailActivity bookings(String member, String password, int row) throws Exception {
		// The cash screen lists every member's balance; clicking a row opens that member's
		// bookings.
		Activity profile = login(member, password);
		FinanceActivity cash = tap(profile, R.id.FinanceButton, FinanceActivity.class);
		ListView list = list(cash, R.id.white_bg_listview);
		TestSupport.waitFor("the balances", () -> list.getAdapter() != null);
		clickRow(list, row);
		return TestSupport.follow(FinanceDetailActivity.class);
	}

	@Test
	public void aMemberBooksOnlyOnAZeroBalance() throws Exception {
		Activity profile = login("10001", "Vliet2026");
		FinanceActivity cash = tap(profile, R.id.FinanceButton, FinanceActivity.class);
		ListView list = list(cash, R.id.white_bg_listview);
		TestSupport.waitFor("the balances", () -> list.getAdapter() != null);
		// Amounts are shown in euros with a decimal comma, one member per row, in the order the
		// backend returns them.
		assertEquals("Jeroen van Dijk € 7,50\nThijs de Groot € 0,00\nDaan Mulder € 5,00\nSanne Bakker € 0,00\n", rows(list));
		// The button for changing the manager stays invisible to this member.
		assertEquals(View.INVISIBLE, cash.findViewById(R.id.LisaTeamButton).getVisibility());
		// Row 1 is a member with a zero balance, so booking for them is allowed and the add button
		// opens an amount dialog.
		clickRow(list, 1);
		FinanceDetailActivity detail = TestSupport.follow(FinanceDetailActivity.class);
		detail.findViewById(R.id.AgendaButton).performClick();
		((EditText) shadowOf(dialog()).getView()).setText("2.50");
		confirm();
		ListView bookings = list(detail, R.id.white_bg_listview);
		TestSupport.waitFor("the booking", () -> bookings.getAdapter() != null && bookings.getAdapter().getCount() == 1);
		assertEquals(" € 2,50", text(detail, R.id.finance_amount));
		// A long press on a booking returns false here, so this member gets no delete dialog.
		assertFalse(bookings.getOnItemLongClickListener().onItemLongClick(bookings, null, 0, 0));

		clickRow(list, 0);
		// Row 0 has a balance of 7,50, so the add button is gone from that member's bookings.
		assertEquals(View.GONE, TestSupport.follow(FinanceDetailActivity.class).findViewById(R.id.AgendaButton).getVisibility());
		String more = "<teamid>1011</teamid><money>1,00</money><financememberid>10001</financememberid>";
		// The backend also refuses a direct booking for that member, with status 0.
		assertTrue(post("ADD_FINANCE_URL", more).contains("<status>0</status>"));
	}

	@Test
	public void theFinancialManagerDeletesABooking() throws Exception {
		// Row 0 is the member whose 7,50 balance is 10,00 plus -2,50, the two bookings listed
		// below.
		FinanceDetailActivity detail = bookings("10003", "stickbal", 0);
		ListView bookings = list(detail, R.id.white_bg_listview);
		TestSupport.waitFor("the bookings", () -> bookings.getAdapter() != null);
		assertEquals("1 november 2026 € 10,00\n29 november 2026 € -2,50\n", rows(bookings));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.AgendaButton).getVisibility());
		// For the financial manager a long press is handled and opens a confirmation dialog.
		assertTrue(bookings.getOnItemLongClickListener().onItemLongClick(bookings, null, 0, 0));
		confirm();
		TestSupport.waitFor("the deletion", () -> bookings.getAdapter().getCount() == 1);
		// Deleting the 10,00 booking leaves a total of -2,50.
		assertEquals(" € -2,50", text(detail, R.id.finance_amount));
	}

	@Test
	public void anAssistantAppointsAnotherFinancialManager() throws Exception {
		Activity profile = login("10005", "trainer55");
		FinanceActivity cash = tap(profile, R.id.FinanceButton, FinanceActivity.class);
		FinanceChangeActivity change = tap(cash, R.id.LisaTeamButton, FinanceChangeActivity.class);
		TestSupport.waitFor("the managers", () -> text(change, R.id.finance_current_manager).equals("Lotte Visser"));
		// Submitting before a new manager is picked only shows the no-manager error toast.
		change.findViewById(R.id.album_submit_btn).performClick();
		assertEquals(change.getString(R.string.error_no_manager), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		change.findViewById(R.id.finance_new_manager).performClick();
		ListView choices = dialog().getListView();
		assertEquals("Sanne Bakker\nEva van der Berg\nMarco Jansen\n", rows(choices));
		// Item 1 of the choice dialog is Eva van der Berg.
		choices.performItemClick(choices.getAdapter().getView(1, null, choices), 1, 1);
		change.findViewById(R.id.album_submit_btn).performClick();
		// The change screen finishes once the backend has accepted the new manager, which the
		// direct query on team 1012 then confirms.
		TestSupport.waitFor("the new manager", () -> change.isFinishing());
		assertTrue(post("MANAGE_FINANCE_MANAGE_URL", "<teamid>1012</teamid>").contains("<currentAdmin>Eva van der Berg</currentAdmin>"));
	}

	@Test
	public void albumsAreMadeRenamedAndFilled() throws Exception {
		Activity profile = login("10001", "Vliet2026");
		profile.findViewById(R.id.PhotoButtons).performClick();
		// The controller is kept so that back() can later return to this album list and make it
		// reload.
		ActivityController<PhotosActivity> albums = open(PhotosActivity.class);
		ListView list = list(albums.get(), R.id.white_bg_listview);
		TestSupport.waitFor("the albums", () -> list.getAdapter() != null);
		assertTrue(rows(list).startsWith("Heren 1 - SV Kampong Heren 1"));
		AlbumManageActivity add = tap(albums.get(), R.id.AgendaButton, AlbumManageActivity.class);
		((EditText) add.findViewById(R.id.album_new_name)).setText("Kerst & oud");
		add.findViewById(R.id.album_submit_btn).performClick();
		TestSupport.waitFor("the new album", () -> add.isFinishing());
		back(albums);
		// The new album raises the count from 2 to 3 and is listed first.
		TestSupport.waitFor("the albums", () -> list.getAdapter().getCount() == 3);
		assertTrue(rows(list).startsWith("Kerst & oud"));

		clickRow(list, 0);
		ActivityController<PhotosDetailActivity> album = open(PhotosDetailActivity.class);
		PhotosDetailActivity detail = album.get();
		// A new album shows its no-photos placeholder until the first upload makes the grid
		// visible.
		TestSupport.waitFor("the empty album", () -> detail.findViewById(R.id.album_no_photos).getVisibility() == View.VISIBLE);
		MemberSteps.pickPicture(detail);
		GridView grid = (GridView) detail.findViewById(R.id.Photos_Gallery);
		TestSupport.waitFor("the uploaded photo", () -> grid.getVisibility() == View.VISIBLE && grid.getAdapter().getCount() == 1);

		detail.findViewById(R.id.album_edit_btn).performClick();
		// The intent is captured before following, because the edit screen's result has to be
		// handed back to the album screen by hand with receiveResult.
		Intent started = shadowOf(detail).peekNextStartedActivityForResult().intent;
		AlbumManageActivity edit = TestSupport.follow(AlbumManageActivity.class);
		assertEquals("Kerst & oud", text(edit, R.id.album_new_name));
		((EditText) edit.findViewById(R.id.album_new_name)).setText("Kerstfeest");
		edit.findViewById(R.id.album_submit_btn).performClick();
		TestSupport.waitFor("the renamed album", () -> edit.isFinishing());
		// The rename result is delivered to the album screen so that it updates its title without
		// a reload.
		shadowOf(detail).receiveResult(started, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertEquals("Kerstfeest", text(detail, R.id.album_item_title));
		assertTrue(post("PHOTOS_URL", "").contains("<albumname>Kerstfeest</albumname>"));

		// Back from the viewer after a deletion the album reloads, and its wait ends.
		ds().isBack = true;
		back(album);
		TestSupport.waitFor("the reload and the end of its wait", () -> {
			for (Dialog shown : ShadowDialog.getShownDialogs()) {
				// A dialog wraps the activity in its own context, so the base context is compared
				// to find the album screen's dialogs; the wait passes once none of them is
				// showing.
				if (shown.isShowing() && ((ContextWrapper) shown.getContext()).getBaseContext() == detail) {
					return false;
				}
			}
			return true;
		});
	}

	@Test
	public void theViewerSwipesStepsAndDeletesAPermittedPhoto() throws Exception {
		Activity profile = login("10005", "trainer55");
		PhotosActivity albums = tap(profile, R.id.PhotoButtons, PhotosActivity.class);
		ListView list = list(albums, R.id.white_bg_listview);
		TestSupport.waitFor("the albums", () -> list.getAdapter() != null);
		// Row 1 of the album list holds the album with photos 6601 to 6603.
		clickRow(list, 1);
		PhotosDetailActivity detail = TestSupport.follow(PhotosDetailActivity.class);
		GridView grid = (GridView) detail.findViewById(R.id.Photos_Gallery);
		TestSupport.waitFor("the photos", () -> grid.getAdapter() != null);
		assertEquals(3, grid.getAdapter().getCount());
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		PhotosSlideActivity slide = TestSupport.follow(PhotosSlideActivity.class);

		View image = slide.findViewById(R.id.ImageContainer);
		long t = SystemClock.uptimeMillis();
		// The finger moves left from x 300 to 40, a 260 pixel swipe that steps from photo 0 to
		// photo 1.
		image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
		image.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, 200, 0));
		image.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 40, 200, 0));
		assertEquals(1, ds().selectedPhoto);
		// Next goes to photo 2, and two Previous steps come back to 0.
		slide.findViewById(R.id.NextButton).performClick();
		slide.findViewById(R.id.PreviousButton).performClick();
		slide.findViewById(R.id.PreviousButton).performClick();
		assertEquals(0, ds().selectedPhoto);
		// Tapping the image shows the bottom bar with the delete button.
		image.performClick();
		assertEquals(View.VISIBLE, slide.findViewById(R.id.BottomContainer).getVisibility());

		assertEquals(View.VISIBLE, slide.findViewById(R.id.DeleteButton).getVisibility());
		slide.findViewById(R.id.DeleteButton).performClick();
		// Photo 6601 must disappear from album 6501 at the backend, which is checked by polling
		// its gallery.
		TestSupport.waitFor("the deletion", () -> !post("PHOTOS_GALLRY_URL", "<albumid>6501</albumid>").contains("<id>6601</id>"));
		// After the deletion the list shrinks from 3 to 2 and the index stays 0, so the viewer now
		// shows 6602, the photo that followed.
		TestSupport.waitFor("the next photo", () -> ds().photoList.size() == 2 && ds().selectedPhoto == 0);
		assertEquals("6602", ds().photoList.get(ds().selectedPhoto).getId());
	}

	@Test
	public void othersPhotosCannotBeDeletedByAPlayer() throws Exception {
		PhotosSlideActivity slide = openPhoto("10001", "Vliet2026", 0);
		assertEquals(View.GONE, slide.findViewById(R.id.DeleteButton).getVisibility());
		// The backend refuses the same deletion when it is sent directly by this player, with
		// status 0.
		assertTrue(post("DELETE_IMAGE_URL", "<photoid>6601</photoid>").contains("<status>0</status>"));
	}

	@Test
	public void deleteShowsOnlyOnTheMembersOwnPhotosWhileSwiping() throws Exception {
		PhotosSlideActivity slide = openPhoto("10004", "Keeper4", 2);
		// Index 2 is this member's own photo; stepping back to index 1 hides delete again, so
		// visibility is worked out anew on each step.
		assertEquals(View.VISIBLE, slide.findViewById(R.id.DeleteButton).getVisibility());
		slide.findViewById(R.id.PreviousButton).performClick();
		assertEquals(View.GONE, slide.findViewById(R.id.DeleteButton).getVisibility());
	}

	/** Logs in and opens the photo at this index of the first album in the viewer. */
	private static PhotosSlideActivity openPhoto(String memberId, String password, int index) throws Exception {
		Activity profile = login(memberId, password);
		PhotosActivity albums = tap(profile, R.id.PhotoButtons, PhotosActivity.class);
		ListView list = list(albums, R.id.white_bg_listview);
		TestSupport.waitFor("the albums", () -> list.getAdapter() != null);
		// Row 1 is the same album the viewer tests above use.
		clickRow(list, 1);
		PhotosDetailActivity detail = TestSupport.follow(PhotosDetailActivity.class);
		GridView grid = (GridView) detail.findViewById(R.id.Photos_Gallery);
		TestSupport.waitFor("the photos", () -> grid.getAdapter() != null);
		grid.performItemClick(grid.getAdapter().getView(index, null, grid), index, index);
		return TestSupport.follow(PhotosSlideActivity.class);
	}

	@Test
	public void aMatchsPhotosShowAnUploadAndOpenInTheViewer() throws Exception {
		Activity profile = login("10001", "Vliet2026");
		LisaTeamMatchListActivity matches = tap(profile, R.id.TeamMatches, LisaTeamMatchListActivity.class);
		ListView list = list(matches, R.id.white_bg_listview);
		TestSupport.waitFor("the matches", () -> list.getAdapter() != null);
		clickRow(list, 0);
		LisaMatchDetailActivity card = TestSupport.follow(LisaMatchDetailActivity.class);
		// The match card's photo button opens that match's photos, titled with the match.
		LisaPhotosActivity photos = tap(card, R.id.PhotoButtons, LisaPhotosActivity.class);
		GridView grid = (GridView) photos.findViewById(R.id.lisa_photos_gallery);
		TestSupport.waitFor("the match photos", () -> grid.getAdapter() != null);
		assertEquals("Heren 1 - SV Kampong Heren 1", text(photos, R.id.lisa_photos_title));
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals(View.VISIBLE, photos.findViewById(R.id.PhotoButton).getVisibility());
		MemberSteps.pickPicture(photos);
		// The upload adds a third photo at index 2, and the viewer shows it with the uploader's
		// member id.
		TestSupport.waitFor("the uploaded photo", () -> grid.getAdapter().getCount() == 3);
		grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
		TestSupport.follow(PhotosSlideActivity.class);
		assertEquals("10001", ds().photoList.get(ds().selectedPhoto).getMemberid());
	}
}
