/*
 * Describes one dialog to show: a title, a message, an optional single-choice list, up to three
 * titled buttons with actions, and an auto-close delay. The static factories build it, and
 * DialogService keys it by getId(), so two dialogs built with the same id replace each other
 * there. A button counts as present only when its title is non-empty.
 */
package ru.tt.taxionline.services;

import android.content.Context;

import java.io.Serializable;
import java.util.UUID;

import ru.tt.taxionline.utils.Action;

public class Dialog implements Serializable {

    private static final long serialVersionUID = -4146660758785095294L;
    public String[] choices;
    /**
     * The two-argument createSingleChoice sets this to -1, marking no preselected item.
     */
    public int defaultItem = 0;
    public Action<Integer> itemSelectedAction;
    public Action<Dialog> noItemSelectedAction;
    public String message;
    public String positiveButtonTitle;
    public Action<Context> positiveButtonAction;
    public String neutralButtonTitle;
    public Action<Context> neutralButtonAction;
    public String negativeButtonTitle;
    public Action<Context> negativeButtonAction;

    // 0 means the dialog is never closed automatically
    public int secondsToClose;
    public String title;
    /**
     * Serves as the queue and map key in DialogService.
     */
    private final String id;

    private Dialog() {
        id = UUID.randomUUID().toString();
    }

    public Dialog(String id) {
        this.id = id;
    }

    /**
     * True only when all three button titles are null or empty, as for a dialog from create() that
     * sets no buttons.
     */
    public boolean useDefaultButton() {
        return !hasPositiveButton() && !hasNegativeButton() && !hasNeutralButton();
    }

    public boolean hasPositiveButton() {
        return positiveButtonTitle != null && positiveButtonTitle.length() > 0;
    }

    public boolean hasNegativeButton() {
        return negativeButtonTitle != null && negativeButtonTitle.length() > 0;
    }

    public boolean hasNeutralButton() {
        return neutralButtonTitle != null && neutralButtonTitle.length() > 0;
    }

    public boolean hasChoices() {
        return choices != null && choices.length > 0;
    }

    /**
     * With secondsToClose of 0, DialogService.startShowing schedules no removal; a negative value
     * does not count as infinite.
     */
    public boolean isInfinite() {
        return secondsToClose == 0;
    }

    public String getId() {
        return id;
    }

    /**
     * messageId becomes the dialog id, so callers choose whether repeated dialogs replace each
     * other.
     */
    public static Dialog create(String messageId, String title, String message, int secondsToClose) {
        Dialog dialog = new Dialog(messageId);
        dialog.title = title;
        dialog.message = message;

        dialog.secondsToClose = secondsToClose;
        return dialog;
    }

    public static Dialog createInfinite(String messageId, String title, String message) {
        return create(messageId, title, message, 0);
    }

    public static Dialog createSingleChoice(String messageId, String title, String[] choices) {
        return createSingleChoice(messageId, title, choices, -1);
    }

    public static Dialog createSingleChoice(String messageId, String title, String[] choices, int defaultChoice){
        // Choice dialogs are always infinite and have a null message.
        Dialog dialog = createInfinite(messageId, title, null);
        dialog.choices = choices;
        dialog.defaultItem = defaultChoice;
        return dialog;
    }
}
