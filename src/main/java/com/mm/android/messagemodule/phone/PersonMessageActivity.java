package com.mm.android.messagemodule.phone;

/**
 * The account's message list as opened from the Me tab's message row, from a system push and from
 * the message center's personal entry. It shows the same cloud message list as
 * {@link SystemMessageActivity}.
 */
public class PersonMessageActivity extends SystemMessageActivity {
}
