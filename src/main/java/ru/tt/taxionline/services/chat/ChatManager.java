/*
 * Declares an empty chat manager class with no fields or methods.
 */
package ru.tt.taxionline.services.chat;

public class ChatManager {
}
