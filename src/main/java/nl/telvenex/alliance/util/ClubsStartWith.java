/*
 * Nine named constants with no fields or methods of their own.
 */
package nl.telvenex.alliance.util;

public enum ClubsStartWith {

	LOGIN,
	CHATMESSAGE,
	FRIENDLOGEDOUT,
	FRIENDSLIST,
	FILEPERMISSOIN,
	FILESENT,
	NOTIFICATIONMETHOD,
	SENDTAGEREQUEST,
	SENDTAGRESPONSE

}
