/*
 * Keeps pending dialogs in show order, using a FIFO queue of ids plus a map from each id to the
 * latest Dialog registered for it. registerDialog and removeDialog update both and notify
 * listeners. Callers read the head with peek() and call startShowing when they display a dialog.
 * For a timed dialog, startShowing schedules its own removeDialog.
 */
package ru.tt.taxionline.services;

import android.os.Handler;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

import ru.tt.taxionline.services.common.Service;
import ru.tt.taxionline.utils.ListUtils;
import ru.tt.taxionline.utils.Listeners;

public class DialogService extends Service {
    

    public interface Listener {
        void onChanged();
    }

    private final Queue<String> dialogsQueue = new LinkedList<String>();
    private final Map<String, Dialog> dialogs = new HashMap<String, Dialog>();
    
    private final Listeners<Listener> listeners = new Listeners<Listener>();

    private final Handler handler = new Handler();

    public DialogService(Services services) {
        super(services);
    }

    /**
     * Registering an existing id again keeps its queue position but replaces the stored Dialog and
     * notifies listeners again.
     */
    public void registerDialog(Dialog dialog) {
        if (!isAlreadyInQueue(dialog)) {
            dialogsQueue.offer(dialog.getId());
        }

        dialogs.put(dialog.getId(), dialog);
        fireOnDialogsChanged();
    }

    private void fireOnDialogsChanged() {
        listeners.fire(new Listeners.ListenerLauncher<Listener>() {
            @Override
            public void fireListener(Listener listener) {
                listener.onChanged();
            }
        });
    }

    private boolean isAlreadyInQueue(Dialog dialog) {
        // Scans a copied array of the queued ids one by one.
        return ListUtils.contains(getDialogsQueueAsArray(), dialog.getId());
    }

    private String[] getDialogsQueueAsArray() {
        return dialogsQueue.toArray(new String[dialogsQueue.size()]);
    }

    public void removeDialog(String dialogId) {
        // Removes the id wherever it sits in the queue; an unknown id changes nothing, but
        // listeners are still notified.
        dialogsQueue.remove(dialogId);
        dialogs.remove(dialogId);
        fireOnDialogsChanged();
    }

    public void addListener(Listener listener) {
        listeners.addListener(listener);
    }

    public void removeListener(Listener listener) {
        listeners.removeListener(listener);
    }

    /**
     * Returns the head without removing it, or null when the queue is empty.
     */
    public Dialog peek() {
        if (dialogsQueue.isEmpty())
            return null;
        String dialogId = dialogsQueue.peek();
        return dialogs.get(dialogId);
    }

    public void startShowing(final String id) {
        final Dialog dialog = dialogs.get(id);
        if (dialog != null && !dialog.isInfinite()) {
            // The delay is secondsToClose * 1000 ms, so 5 seconds gives 5000. Removal is by id, so
            // whichever dialog holds that id when the timer fires is removed. Each call to
            // startShowing schedules one more removal.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    removeDialog(id);
                }
            }, dialog.secondsToClose * 1000);
        }
    }
}
