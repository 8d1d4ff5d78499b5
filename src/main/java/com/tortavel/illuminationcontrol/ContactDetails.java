/*
 * Holds a contact's name, number and type, and orders contacts by name without regard to case.
 */
package com.tortavel.illuminationcontrol;

public class ContactDetails implements Comparable<ContactDetails> {

	String name;
	String number;
	String contactType;

	ContactDetails() {

		number = new String();
		name = new String();
		contactType = new String();
	}

	ContactDetails(String _number, String _displayName, String _contactType) {

		number = new String(_number);
		name = new String(_displayName);
		contactType = new String(_contactType);
	}

	/**
	 * A non-null contact sorts before null, because compareTo returns -1 for it.
	 */
	public int compareTo(ContactDetails another) {

		if (another == null) {
			return -1;
		}

		return name.compareToIgnoreCase(another.name);
	}
}
