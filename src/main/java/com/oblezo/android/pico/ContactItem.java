/*
 * One selectable invite row: a contact, one of its addresses, and whether the row is checked.
 */
package com.oblezo.android.pico;

import com.oblezo.android.pico.sync.Contact;

public final class ContactItem
{
  public boolean checked;
  /**
   * Holds a phone number for SMS invites or an email address for any other invite type, as
   * ContactLoadTask fills it.
   */
  public String phone;
  public Contact contact;
  final InviteActivity activity;

  public ContactItem(InviteActivity inviteActivity, Contact contact, String phone)
  {
    this.activity = inviteActivity;
    this.contact = contact;
    this.phone = phone;
  }
}
