/*
 * Receives progress text: addMessage appends a line and lastMessage ends the sequence.
 */
package su.obvaza.discountmanager.utils;

public interface MultiLineMessages {
	public void addMessage(String message);
	public void lastMessage(String message);
}
