/*
 * Chooses whether invites go by SMS to phone numbers or by email to email addresses.
 */
package com.oblezo.android.pico;

public enum InviteType
{
  SMS,
  EMAIL
}
