/*
 * Pairs a contact value with a byte tag that says whether it is a mobile number, a phone number,
 * or a first or second email.
 */
package nl.telvenex.alliance.beens.profile;

public class UserDetailItem
{
	/**
	 * Tag values for itemType; the constructor and setItemType accept any byte, so values outside
	 * 1 to 4 are stored unchecked.
	 */
	public static final byte	KEY_MOBILE	= 1;
	public static final byte	KEY_PHONE	= 2;
	public static final byte	KEY_EMAIL1	= 3;
	public static final byte	KEY_EMAIL2	= 4;
	
	private byte				itemType;
	private String				itemValue;
	
	public UserDetailItem(byte type, String value)
	{
		itemType = type;
		itemValue = value;
	}
	
	public byte getItemType()
	{
		return itemType;
	}
	
	public void setItemType(byte itemType)
	{
		this.itemType = itemType;
	}
	
	public String getItemValue()
	{
		return itemValue;
	}
	
	public void setItemValue(String itemValue)
	{
		this.itemValue = itemValue;
	}
}
