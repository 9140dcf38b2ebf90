/*
 * Holds one club's profile as serializable text: names and an identifier, federation and district
 * codes, address, coordinates, contact numbers, a logo, a sponsor logo and four photo slots.
 * Setters store the reference as given and getters return it, so no value is parsed, trimmed or
 * checked here. Any field not yet set is null.
 */
package nl.telvenex.alliance.beens.clubs;

import java.io.Serializable;

/**
 * The geocodes are kept as text with a decimal point, as ClubParser stores them.
 */
public class Club implements Serializable {

	/**
	 * An explicit serialVersionUID keeps serialized clubs readable across field additions, because
	 * the identifier no longer follows the class shape.
	 */
	private static final long serialVersionUID = 1L;

	private String fullName;
	private String shortName;
	/**
	 * Held as a string, so an identifier such as "0042" keeps its leading zeros and compares by
	 * text, not by number.
	 */
	private String clubID;
	private String federationcode;
	private String district;
	private String districtcode;
	/**
	 * Stored as given; the class does not check its form or whether it is present.
	 */
	private String clublogo;
	private String website;
	private String clubaddress;
	private String clubzipcode;
	private String clubcity;
	/**
	 * Longitude and latitude stay strings. Code that places the club on a map has to parse both
	 * itself, and a null or non-numeric value is not caught here.
	 */
	private String geocode_lon;
	private String geocode_lat;
	private String sponsorlogo;
	/**
	 * Two separate phone strings, each set on its own; nothing here keeps them in step.
	 */
	private String phone;
	private String phone1;
	/**
	 * The four photo slots are independent fields rather than a list. An unset slot is null, so
	 * callers have to check each one.
	 */
	private String photo1;
	private String photo2;
	private String photo3;
	private String photo4;

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public String getClubID() {
		return clubID;
	}

	public void setClubID(String clubID) {
		this.clubID = clubID;
	}

	public String getFederationcode() {
		return federationcode;
	}

	public void setFederationcode(String federationcode) {
		this.federationcode = federationcode;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getDistrictcode() {
		return districtcode;
	}

	public void setDistrictcode(String districtcode) {
		this.districtcode = districtcode;
	}

	public String getClublogo() {
		return clublogo;
	}

	public void setClublogo(String clublogo) {
		this.clublogo = clublogo;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getClubaddress() {
		return clubaddress;
	}

	public void setClubaddress(String clubaddress) {
		this.clubaddress = clubaddress;
	}

	public String getClubzipcode() {
		return clubzipcode;
	}

	public void setClubzipcode(String clubzipcode) {
		this.clubzipcode = clubzipcode;
	}

	public String getClubcity() {
		return clubcity;
	}

	public void setClubcity(String clubcity) {
		this.clubcity = clubcity;
	}

	public String getGeocode_lon() {
		return geocode_lon;
	}

	public void setGeocode_lon(String geocode_lon) {
		this.geocode_lon = geocode_lon;
	}

	public String getGeocode_lat() {
		return geocode_lat;
	}

	public void setGeocode_lat(String geocode_lat) {
		this.geocode_lat = geocode_lat;
	}

	public String getSponsorlogo() {
		return sponsorlogo;
	}

	public void setSponsorlogo(String sponsorlogo) {
		this.sponsorlogo = sponsorlogo;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPhone1(String phone1) {
		this.phone1 = phone1;
	}

	public String getPhoto1() {
		return photo1;
	}

	public void setPhoto1(String photo1) {
		this.photo1 = photo1;
	}

	public String getPhoto2() {
		return photo2;
	}

	public void setPhoto2(String photo2) {
		this.photo2 = photo2;
	}

	public String getPhoto3() {
		return photo3;
	}

	public void setPhoto3(String photo3) {
		this.photo3 = photo3;
	}

	public String getPhoto4() {
		return photo4;
	}

	public void setPhoto4(String photo4) {
		this.photo4 = photo4;
	}
}
