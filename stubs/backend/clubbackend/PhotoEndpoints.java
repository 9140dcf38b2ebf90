// Stand-in for the club's backend server, for local runs and tests: the club's photo albums, a
// match's photos, and the picture uploads (album and match photos, profile photos, chat pictures).
package clubbackend;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Comparator;
import java.util.List;

import javax.imageio.ImageIO;

import org.w3c.dom.Element;

public class PhotoEndpoints {

	static void register() {
		// LisaService.getPhotoAlbumList: <clubid><memberid><apikey>; PhotoAlbumParser reads the
		// club's <album> rows, newest first.
		ClubBackend.api("PHOTOS_URL", new Handler() {
			@Override
			public Reply handle(Request request) {
				Element member = Auth.member(request);
				if (member == null) {
					return Reply.status0();
				}
				Element club = Data.clubOf(member);
				List<Element> albums = Data.list(club, "albums", "album");
				albums.sort(new Comparator<Element>() {
					@Override
					public int compare(Element a, Element b) {
						return MemberArea.dayKey(Data.text(b, "albumdate"), "").compareTo(MemberArea.dayKey(Data.text(a, "albumdate"), ""));
					}
				});
				Xml x = Xml.feed().status(1);
				for (Element album : albums) {
					Element owner = Data.member(club, Data.text(album, "memberid"));
					List<Element> photos = Data.children(album, "photo");
					x.open("album");
					x.copy(album, "memberid");
					x.el("membername", owner == null ? "" : MemberArea.fullName(owner));
					x.copy(album, "albumid", "albumname", "albumdate", "matchid");
					x.el("numphotos", String.valueOf(photos.size()));
					x.image("fileurlthumb", photos.isEmpty() ? "" : Data.text(photos.get(0), "file"));
					x.close("album");
				}
				return Reply.xml(x);
			}
		});

		// LisaService.getPhotosList: <clubid><memberid><apikey><albumid>; PhotoParser reads the
		// album's <photo> rows.
		ClubBackend.api("PHOTOS_GALLRY_URL", new Handler() {
			@Override
			public Reply handle(Request request) {
				Element member = Auth.member(request);
				Element album = member == null ? null
						: Data.find(Data.list(Data.clubOf(member), "albums", "album"), "albumid", request.get("albumid"));
				if (album == null) {
					return Reply.status0();
				}
				Xml x = Xml.feed().status(1);
				writePhotos(x, album);
				return Reply.xml(x);
			}
		});

		// AlbumsService.addAlbum: <clubid><memberid><apikey><albumname>; status. Dated today, the
		// member's album.
		ClubBackend.api("ALBUM_ADD_URL", new Handler() {
			@Override
			public Reply handle(Request request) {
				Element member = Auth.member(request);
				String name = request.get("albumname");
				if (member == null || name.isEmpty()) {
					return Reply.status0();
				}
				Element album = Data.add(Data.container(Data.clubOf(member), "albums"), "album");
				Data.add(album, "albumid", Data.nextId("albumid"));
				Data.add(album, "albumname", name);
				Data.add(album, "albumdate", MemberArea.today());
				Data.add(album, "memberid", Data.text(member, "memberid"));
				return Reply.status1();
			}
		});

		// AlbumsService.editAlbum: <clubid><memberid><apikey><albumname><albumid>; status. The
		// album's owner renames it.
		ClubBackend.api("ALBUM_EDIT_URL", new Handler() {
			@Override
			public Reply handle(Request request) {
				Element member = Auth.member(request);
				Element album = member == null ? null
						: Data.find(Data.list(Data.clubOf(member), "albums", "album"), "albumid", request.get("albumid"));
				String name = request.get("albumname");
				if (album == null || name.isEmpty() || !Data.text(album, "memberid").equals(Data.text(member, "memberid"))) {
					return Reply.status0();
				}
				Data.set(album, "albumname", name);
				return Reply.status1();
			}
		});

		// LisaService.deleteImage: <clubid><memberid><apikey><photoid>; the reply is not read.
		// Whoever added the photo, or an assistant of their standard team, may delete it.
		ClubBackend.api("DELETE_IMAGE_URL", new Handler() {
			@Override
			public Reply handle(Request request) {
				Element member = Auth.member(request);
				if (member == null) {
					return Reply.status0();
				}
				Element club = Data.clubOf(member);
				String memberid = Data.text(member, "memberid");
				Element photo = null;
				for (Element album : Data.list(club, "albums", "album")) {
					photo = photo != null ? photo : Data.find(Data.children(album, "photo"), "photoid", request.get("photoid"));
				}
				Element team = LoginEndpoints.standardTeam(club, member);
				boolean assistant = team != null && MemberArea.isAssistant(team, member);
				if (photo == null || !(Data.text(photo, "memberid").equals(memberid) || assistant)) {
					return Reply.status0();
				}
				Data.remove(photo);
				return Reply.status1();
			}
		});

		// LisaService.getMatchePhotosList: <clubid><memberid><apikey><teamid><matchid>;
		// MatchPhotosParser reads albumname and canchangealbumaccess ("1": may add photos) and the
		// <photo> rows of the match's album (none yet: no rows).
		ClubBackend.api("LISA_IMAGE_URL", new Handler() {
			@Override
			public Reply handle(Request request) {
				Element member = Auth.member(request);
				Element team = MemberArea.team(request, member);
				Element match = team == null ? null : MemberArea.match(team, request.get("matchid"));
				if (match == null) {
					return Reply.status0();
				}
				Element album = matchAlbum(match);
				Xml x = Xml.feed().status(1);
				x.el("albumname", album == null ? matchAlbumName(match) : Data.text(album, "albumname"));
				x.el("canchangealbumaccess", "1");
				if (album != null) {
					writePhotos(x, album);
				}
				return Reply.xml(x);
			}
		});

		// LisaService's uploads, multipart with the file in part userfile: albumid (a photo in an
		// album) or matchid (in the match's album, made at the first photo); Profile 1 (a profile
		// photo: the ProfilePictureMemberId's, when the member may change it, else the own);
		// messaging 1 (a picture in the team chat). Status 1 and "Image successfully saved".
		ClubBackend.api("IMAGE_URL", new Handler() {
			@Override
			public Reply handle(Request request) {
				Element member = Auth.member(request);
				Request.Part file = request.part("userfile");
				if (member == null || file == null || file.bytes.length == 0) {
					return Reply.status0();
				}
				Element club = Data.clubOf(member);
				String memberid = Data.text(member, "memberid");
				Element team = MemberArea.team(request, member);
				Element album = null;
				if (request.get("messaging").equals("1")) {
					if (team == null) {
						return Reply.status0();
					}
					Element message = ProfileEndpoints.addMessage(team, member);
					Data.add(message, "photothumb", store(file, "message_" + Data.text(message, "messageid")));
				} else if (request.get("Profile").equals("1")) {
					Element person = member;
					if (request.has("ProfilePictureMemberId")) {
						person = Data.member(club, request.get("ProfilePictureMemberId"));
						if (person == null || !mayChangePhoto(club, member, person)) {
							return Reply.status0();
						}
					}
					Data.set(person, "photo", store(file, "member_" + Data.text(person, "memberid") + "_" + System.nanoTime()));
				} else if (request.has("albumid")) {
					album = Data.find(Data.list(club, "albums", "album"), "albumid", request.get("albumid"));
					if (album == null) {
						return Reply.status0();
					}
				} else if (request.has("matchid")) {
					Element match = team == null ? null : MemberArea.match(team, request.get("matchid"));
					if (match == null) {
						return Reply.status0();
					}
					album = matchAlbum(match);
					if (album == null) {
						album = Data.add(Data.container(club, "albums"), "album");
						Data.add(album, "albumid", Data.nextId("albumid"));
						Data.add(album, "albumname", matchAlbumName(match));
						Data.add(album, "albumdate", Data.text(match, "date"));
						Data.add(album, "memberid", memberid);
						Data.add(album, "matchid", Data.text(match, "matchid"));
					}
				} else {
					return Reply.status0();
				}
				if (album != null) {
					String photoid = Data.nextId("photoid");
					Element photo = Data.add(album, "photo");
					Data.add(photo, "photoid", photoid);
					Data.add(photo, "memberid", memberid);
					Data.add(photo, "file", store(file, "photo_" + photoid));
					int[] size = size(file.bytes);
					if (size != null) {
						Data.add(photo, "width", String.valueOf(size[0]));
						Data.add(photo, "height", String.valueOf(size[1]));
					}
				}
				return Reply.xml(Xml.feed().status(1).el("message", "Image successfully saved"));
			}
		});
	}

	/** The album's &lt;photo&gt; rows as PhotoParser and MatchPhotosParser read them. */
	private static void writePhotos(Xml x, Element album) {
		for (Element photo : Data.children(album, "photo")) {
			String file = Data.text(photo, "file");
			int[] size = Data.imageSize(file);
			x.open("photo");
			x.el("id", Data.text(photo, "photoid"));
			x.copy(photo, "memberid");
			x.image("fileurl", file);
			x.image("fileurlthumb", file);
			if (Data.child(photo, "width") != null) {
				x.copy(photo, "width", "height");
			} else if (size != null) {
				x.el("width", String.valueOf(size[0]));
				x.el("height", String.valueOf(size[1]));
			}
			x.close("photo");
		}
	}

	private static Element matchAlbum(Element match) {
		return Data.find(Data.list(Data.clubOf(match), "albums", "album"), "matchid", Data.text(match, "matchid"));
	}

	private static String matchAlbumName(Element match) {
		Element team = Data.team(Data.clubOf(match), Data.text(match, "teamid"));
		return Data.text(team, "teamname") + " - " + Data.text(match, "opponentclubname") + " " + Data.text(match, "opponentteamname");
	}

	/** The member's own photo, or a photo of a member of a team the member assists. */
	private static boolean mayChangePhoto(Element club, Element member, Element person) {
		String personid = Data.text(person, "memberid");
		if (personid.equals(Data.text(member, "memberid"))) {
			return true;
		}
		for (Element team : LoginEndpoints.teamsWith(club, "assistant", Data.text(member, "memberid"))) {
			if (MemberArea.inTeam(team, personid)) {
				return true;
			}
		}
		return false;
	}

	/** Keeps the upload's bytes under a new image name ("upload_" + tag); returns the name. */
	private static String store(Request.Part file, String tag) {
		String name = "upload_" + tag + ".jpg";
		ClubBackend.storeImage(name, file.bytes);
		return name;
	}

	/** Width and height of an uploaded picture, or null when it can't be read. */
	private static int[] size(byte[] bytes) {
		try {
			BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
			return image == null ? null : new int[] { image.getWidth(), image.getHeight() };
		} catch (Exception e) {
			return null;
		}
	}
}
