/*
 * Handles the account choice for a new or edited contact. init() fills the list from
 * AccountManager, the dialog reads it through getCount and getLabel, setTypeCode records the
 * picked index, and the two getters pass the choice on. init(name, type) can also set the choice
 * directly from an edited contact, and the account list may still be empty then.
 */
package com.oblezo.android.pico.addcontact;

import android.accounts.Account;
import android.accounts.AccountManager;

/**
 * The accounts a new contact can be saved in, and the one chosen: its name is the type label and
 * its type the formatted address that SaveContactTask hands to ContactsWriter.insertContact. With
 * nothing chosen both are null, which saves the contact on the device only.
 */
final class AddContactClickListener {
	private final AddContactActivity activity;
	/**
	 * Empty until init() runs, so getCount is 0 and every index chooses none.
	 */
	private Account[] accounts = new Account[0];
	private String accountName;
	private String accountType;

	AddContactClickListener(AddContactActivity activity) {
		this.activity = activity;
	}

	/**
	 * Reads the device's accounts for the account dialog.
	 */
	final void init() {
		accounts = AccountManager.get(activity).getAccounts();
	}

	/**
	 * Keeps the account of the contact being edited.
	 */
	final void init(String accountName, String accountType) {
		this.accountName = accountName;
		this.accountType = accountType;
	}

	final int getCount() {
		return accounts.length;
	}

	final String getLabel(int index) {
		// index is not checked here and must be below getCount.
		return accounts[index].name;
	}

	/**
	 * Chooses the account at index; an index outside the list chooses none.
	 */
	final void setTypeCode(int index) {
		// Example: with two accounts, index 1 picks the second one, while -1 or 2 clears the
		// choice to null and null.
		if (index >= 0 && index < accounts.length) {
			init(accounts[index].name, accounts[index].type);
		} else {
			init(null, null);
		}
	}

	final String getTypeLabel() {
		return accountName;
	}

	final String getFormattedAddress() {
		return accountType;
	}
}
