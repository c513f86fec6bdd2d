/*
 * A chat participant identified by id, with a display title and an online flag.
 */
package ru.tt.taxionline.model.chat;

public interface Contact {

	String getId();

	String getTitle();

	boolean isOnline();

}
