/*
 * Holds one row of a cashless order list: a byte type key, a main text and a right-side text, and
 * two flags that mark the row as a header and as navigatable. The constructor sets all five values
 * together, and setters can replace each one later. There is no no-argument constructor, so every
 * instance starts with explicit values.
 */
package nl.telvenex.alliance.beens.cashless;

public class CashlessOrderItem {

	/**
	 * Type keys with values 1 to 3 for itemType. Neither the constructor nor setItemType checks a
	 * given type against them.
	 */
	public static final byte KEY_OWN_BALANCE = 1;
	public static final byte KEY_UPGRADE = 2;
	public static final byte KEY_TRANSACTIONS = 3;

	private byte itemType;
	private String itemValue;
	private String itemRightValue;
	private boolean isHeaderItem;
	private boolean isNavigatable;

	public CashlessOrderItem(byte type, String value, String itemRightValue,
			boolean isHeaderItem, boolean isNavigatable) {
		this.itemType = type;
		this.itemValue = value;
		this.itemRightValue = itemRightValue;
		this.isHeaderItem = isHeaderItem;
		this.isNavigatable = isNavigatable;
	}

	public byte getItemType() {
		return itemType;
	}

	public void setItemType(byte itemType) {
		this.itemType = itemType;
	}

	public String getItemValue() {
		return itemValue;
	}

	public void setItemValue(String itemValue) {
		this.itemValue = itemValue;
	}

	public boolean isHeaderItem() {
		return isHeaderItem;
	}

	public void setIsHeaderItem(boolean isHeaderItem) {
		this.isHeaderItem = isHeaderItem;
	}

	public String getItemRightValue() {
		return itemRightValue;
	}

	public void setItemRightValue(String itemRightValue) {
		this.itemRightValue = itemRightValue;
	}

	public boolean isNavigatable() {
		return isNavigatable;
	}

	public void setIsNavigatable(boolean isNavigatable) {
		this.isNavigatable = isNavigatable;
	}

}
