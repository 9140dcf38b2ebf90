/*
 * Holds the app's shared screen state in one process-wide instance: lists of loaded items, the
 * currently selected items, list positions and navigation flags, all as public mutable fields that
 * any code reads and writes directly. Callers reach it through getDataSource, which creates the
 * instance lazily. saveDataSource writes the whole instance to a file in the cache directory with
 * Java serialization, and loadDataSource reads it back and replaces the shared instance, so state
 * can outlive the process. clearCache empties most of the lists for reuse.
 */
package nl.telvenex.alliance.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import nl.telvenex.alliance.beens.agenda.Agenda;
import nl.telvenex.alliance.beens.agenda.AgendaDetailTaken;
import nl.telvenex.alliance.beens.agenda.AgendaDetailTaskItem;
import nl.telvenex.alliance.beens.agenda.AgendaDetailTeamMember;
import nl.telvenex.alliance.beens.agenda.AgendaTempItem;
import nl.telvenex.alliance.beens.cashless.Cashless;
import nl.telvenex.alliance.beens.clubs.Acties;
import nl.telvenex.alliance.beens.clubs.Club;
import nl.telvenex.alliance.beens.clubs.ClubAgenda;
import nl.telvenex.alliance.beens.clubs.ClubLogo;
import nl.telvenex.alliance.beens.clubs.ClubResult;
import nl.telvenex.alliance.beens.clubs.ClubResultDetail;
import nl.telvenex.alliance.beens.clubs.FavouriteTeam;
import nl.telvenex.alliance.beens.clubs.Match;
import nl.telvenex.alliance.beens.clubs.MatchOfDay;
import nl.telvenex.alliance.beens.clubs.MatchPresence;
import nl.telvenex.alliance.beens.clubs.MatchTaken;
import nl.telvenex.alliance.beens.clubs.Matchnotation;
import nl.telvenex.alliance.beens.clubs.Poule;
import nl.telvenex.alliance.beens.clubs.Programma;
import nl.telvenex.alliance.beens.clubs.Rank;
import nl.telvenex.alliance.beens.clubs.Result;
import nl.telvenex.alliance.beens.clubs.Sponsor;
import nl.telvenex.alliance.beens.common.Person;
import nl.telvenex.alliance.beens.more.LisaTweet;
import nl.telvenex.alliance.beens.more.RobFilter;
import nl.telvenex.alliance.beens.news.NewsItem;
import nl.telvenex.alliance.beens.profile.Assistant;
import nl.telvenex.alliance.beens.profile.BirthDays;
import nl.telvenex.alliance.beens.profile.DetailFinance;
import nl.telvenex.alliance.beens.profile.Finance;
import nl.telvenex.alliance.beens.profile.LisaMessage;
import nl.telvenex.alliance.beens.profile.Member;
import nl.telvenex.alliance.beens.profile.Notations;
import nl.telvenex.alliance.beens.profile.Photo;
import nl.telvenex.alliance.beens.profile.PhotoAlbum;
import nl.telvenex.alliance.beens.profile.Player;
import nl.telvenex.alliance.beens.profile.RootDetailItem;
import nl.telvenex.alliance.beens.profile.Team;
import nl.telvenex.alliance.beens.profile.User;

/**
 * Serializable so saveDataSource can write the entire object graph; every object reachable from a
 * non-null field must itself be serializable, or writeObject throws and the save reports false.
 */
public class DataStore implements Serializable {

	/**
	 * Must match the value in a stored file for loadDataSource to read it; changing it makes
	 * existing files fail to load.
	 */
	private static final long serialVersionUID = 1L;
	private static String TAG = DataStore.class.getSimpleName();
	/**
	 * The shared instance. Being static, it is not part of the serialized form; loadDataSource
	 * assigns the deserialized object to it.
	 */
	private static DataStore ds;

	/* News */
	public List<NewsItem> newsList = new ArrayList<NewsItem>();
	public List<NewsItem> customlist = new ArrayList<NewsItem>();

	/* Agenda */
	public List<Agenda> agendaList = new ArrayList<Agenda>();
	public Agenda agenda;
	public AgendaTempItem agendaTempItem;
	public AgendaDetailTaskItem agendaDetailTaskItem;
	public AgendaDetailTeamMember agendaDetailTeamMember;
	public int lisamatchesindex;
	public AgendaDetailTaken agendaDetailTaken;

	/* Programma */
	public Programma programma;
	public Result result;

	/* Cashless */
	public Cashless cashless;
	
	public boolean isAgendaTaskAdded = false;

	public int actiesItemIndex;
	public int newsItemIndex;
	public String Match_Id;

	public List<ClubResultDetail> clubresultdetailList = new ArrayList<ClubResultDetail>();
	public List<ClubResult> clubresultList = new ArrayList<ClubResult>();
	public List<ClubResultDetail> clubPoolResultDetailList = new ArrayList<ClubResultDetail>();
	public List<Acties> actiesList = new ArrayList<Acties>();
	public List<ClubAgenda> clubagendaList = new ArrayList<ClubAgenda>();
	public List<ClubLogo> clublogolist = new ArrayList<ClubLogo>();
	public ClubResultDetail clubresultdetail;
	public ClubResult clubresult;
	public ClubAgenda clubagenda;
	public ClubLogo clublogo;
	public Sponsor sponsor;
	public int clubagendaItemIndex;
	public int clubresultdetailItemIndex;
	public int clubresultItemIndex;
	public String youtubeUserName = "";
	public String youtubePassword = "";
	public String twitterMessage="";
	
	/* Clubs */
	public List<Club> myClubList = new ArrayList<Club>();
	public List<Club> clubList = new ArrayList<Club>();
	public List<Player> playerList = new ArrayList<Player>();
	public List<Match> matchesList = new ArrayList<Match>();
	public List<Poule> pouleList = new ArrayList<Poule>();
	public List<Rank> rankList = new ArrayList<Rank>();
	public List<Result> resultList = new ArrayList<Result>();
	/**
	 * Starts as null, unlike the other lists, and clearCache does not touch it, so readers must
	 * handle null.
	 */
	public List<Team> lisaTeam = null;
	public List<FavouriteTeam> favouriteTeamList = new ArrayList<FavouriteTeam>();
	public List<MatchTaken> takenList = new ArrayList<MatchTaken>();
	public List<MatchOfDay> MyItemList = new ArrayList<MatchOfDay>();
	/**
	 * user and member start as empty objects rather than null.
	 */
	public User user = new User();
	public Member member = new Member();
	public Club detailClub;
	public boolean isAgendaProgramma = false;
	public boolean isAgendaResult = false;
	public boolean isAgendaTeam = false;
	public boolean isClubProgramma = false;
	public boolean isTaken = false;
	public boolean isClubResult = false;
	public boolean isComingFromAgendaFavorite = false;

	/* Birthdays */
	public RootDetailItem rootDetailItem = new RootDetailItem();
	public List<BirthDays> birthDayList = new ArrayList<BirthDays>();
	public boolean birthDaycheck;

	/* Finance */
	public List<Finance> financeList = new ArrayList<Finance>();
	public List<DetailFinance> financeDetailList = new ArrayList<DetailFinance>();
	public Finance selectedFinance;

	/*MatchPresence*/
	public MatchPresence selectedPresence;
	public List<MatchPresence> matchPresenceList = new ArrayList<MatchPresence>();
	public String changePresenceMatchId;
	public String notationid;
	public String notationplayerid;
	public String score;
	/*LisaMessage*/
	public List<LisaMessage> lisaMessageList = new ArrayList<LisaMessage>();
	/*Assistant*/
	public Assistant assistant;
	
	/* Club details */
	public Club club;
	
	/* Person details */
	public Person selectedPerson;
	public Player player;
	
	/* PhotoAlbum/Photo */
	public List<PhotoAlbum> albumList = new ArrayList<PhotoAlbum>();
	public List<Photo> photoList = new ArrayList<Photo>();
	public PhotoAlbum selectedPhotoAlbum;
	public int selectedPhoto;
	
	/* Team selection */
	public Team selectedTeam;
	
	/* Lisa team */
	public List<Member> memberList = new ArrayList<Member>();
	
	/* Notations */
	public List<Notations> notationsList = new ArrayList<Notations>();
	public List<Matchnotation> matchNotationsList = new ArrayList<Matchnotation>();
	
	public List<LisaTweet> tweetList= new ArrayList<LisaTweet>();
	public List<LisaTweet> tweetImageList= new ArrayList<LisaTweet>();
	public LisaTweet item;

	public List<RobFilter> robFilterList= new ArrayList<RobFilter>();
	
	public int KILL = 9;
	public int tweetIndex = 0;
	public int tweetImageIndex = 0;
	/**
	 * Paging offsets are kept as decimal strings, starting at "0".
	 */
	public String offset = "0";
	public String imgOffset = "0";
	
	public String agendaNewsHTML = "";
	public boolean isBack = false;
	public boolean isBackPlayerList = false;
	public boolean isFromExtra = false;
	public boolean updateProfile = false;
	public boolean onstart = false;
	public boolean isComingFromPushNotif = false;
	
	/* Twitter */
	public boolean isLoggedInToTwitter = false;

	
	/**
	 * Private, so instances come only from getDataSource or from deserialization in
	 * loadDataSource.
	 */
	private DataStore() {
	}

	/**
	 * Writes the static shared instance, not necessarily this one, so calling it on a reference
	 * obtained before a load still saves whatever getDataSource would now return. Returns false on
	 * any exception, including an unserializable field value.
	 */
	public boolean saveDataSource(Context context) {
		boolean isSuccess = true;
		FileOutputStream fout = null;
		try {
			fout = new FileOutputStream(getTempImagePath(context));
			ObjectOutputStream oos = new ObjectOutputStream(fout);
			oos.writeObject(ds);
			oos.flush();
			fout.flush();
			oos.close();
			fout.close();
		} catch (Exception e) {
			Log.w(TAG + " error in saveDataSource", e);
			isSuccess = false;
		} finally {
			// The try block may already have closed the stream; closing a FileOutputStream again
			// has no effect, and this covers the path where an exception skipped the earlier
			// close.
			if (fout != null) {
				try {
					fout.close();
				} catch (Exception ignored) {
				}
			}
		}

		return isSuccess;
	}

	/**
	 * Resolves cacheDir/dataStore. The file itself is created by FileOutputStream on the first
	 * save, so a load before any save fails with FileNotFoundException and returns false.
	 */
	private String getTempImagePath(Context context) {

		File cDir = context.getCacheDir();

		File tempFile = new File(cDir.getPath() + "/" + "dataStore");
		if (!tempFile.exists()) {
			tempFile.canWrite();
		}

		return tempFile.getAbsolutePath();
	}

	/**
	 * On success the shared instance is replaced, so references obtained earlier from
	 * getDataSource keep pointing at the old object. Any failure, such as a missing file, a class
	 * mismatch or a wrong type, leaves the shared instance unchanged and returns false.
	 */
	public boolean loadDataSource(Context context) {
		boolean isSuccess = true;
		FileInputStream fin = null;
		try {
			fin = new FileInputStream(getTempImagePath(context));
			ObjectInputStream ois = new ObjectInputStream(fin);
			ds = (DataStore) ois.readObject();
			ois.close();
			fin.close();
		} catch (Exception e) {
			Log.w(TAG + " error in saveDataSource", e);
			isSuccess = false;
		} finally {
			if (fin != null) {
				try {
					fin.close();
				} catch (Exception ignored) {
				}
			}
		}

		return isSuccess;
	}

	/**
	 * Creates the instance on the first call; after a successful load it returns the loaded one.
	 */
	public static DataStore getDataSource() {
		if (ds == null) {
			ds = new DataStore();
		}
		return ds;
	}

	/**
	 * Empties most list fields of this instance. customlist, clubPoolResultDetailList, tweetList,
	 * tweetImageList and lisaTeam keep their contents, and single-object fields, indexes, strings
	 * and every flag except isComingFromAgendaFavorite are left as they are.
	 */
	public void clearCache() {
		// The flag is reset on the shared instance, while the lists below are cleared on this one;
		// these are the same object only when clearCache is called on the result of getDataSource.
		DataStore.getDataSource().isComingFromAgendaFavorite = false;

		/* News */
		newsList.clear();
		/* Agenda */
		agendaList.clear();
		/* Clubs */
		myClubList.clear();
		clubList.clear();
		clublogolist.clear();
		clubagendaList.clear();
		clubresultList.clear();
		clubresultdetailList.clear();
		favouriteTeamList.clear();
		playerList.clear();
		matchesList.clear();
		resultList.clear();
		pouleList.clear();
		rankList.clear();
		actiesList.clear();
		takenList.clear();
		MyItemList.clear();
		/* Birthdays */
		birthDayList.clear();
		/* Finance */
		financeList.clear();
		financeDetailList.clear();
		/*MatchPresence*/
		matchPresenceList.clear();
		/*LisaMessage*/
		lisaMessageList.clear();
		/*PhotoAlbum*/
		albumList.clear();
		photoList.clear();
		/*Lisa team*/
		memberList.clear();
		/*Notations*/
		notationsList.clear();
		matchNotationsList.clear();
		/*RobFilter*/
		robFilterList.clear();
	}

}
