package com.renvonix.magic;

/** The way of sharing picked in MmsOptionDialog: 1 MMS, 2 other apps; always keeps it. */
public interface MmsOptionListener {
	void onOptionSelected(int option, boolean always);
}
