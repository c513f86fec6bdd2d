/*
 * Passes an incoming Intent to registered handlers in registration order until one of them returns
 * true. It logs whether a handler took the intent.
 */
package ru.tt.taxionline.services;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import ru.tt.taxionline.services.common.Service;
import ru.tt.taxionline.utils.Logger;

public class IntentReceiver extends Service {

    public interface IntentHandler {
        boolean proceedIntent(Context context, Intent intent);
    }

    private final Logger logger = Logger.getLogger(this);
    private final List<IntentHandler> handlers = new ArrayList<IntentHandler>();

    public IntentReceiver(Services services) {
        super(services);
    }

    public void registerIntentHandler(IntentHandler handler) {
        handlers.add(handler);
    }

    public void unregisterIntentHandler(IntentHandler handler) {
        handlers.remove(handler);
    }

    public void proceedIntent(Context context, Intent intent) {
        // The first handler that returns true ends the loop, so later handlers never see the
        // intent.
        for (IntentHandler handler : handlers)
            if (handler.proceedIntent(context, intent)) {
                log("Hanlder for intent was found", intent);
                return;
            }
        log("No additional handler for intent", intent);
    }

    private void log(String message, Intent intent) {
        logger.log(String.format("%s %s", message, formatIntent(intent)));
    }

    /**
     * An intent without data gives, for example, "[Intent action:X data:null]".
     */
    private final String formatIntent(Intent intent) {
        return String.format("[Intent action:%s data:%s]", intent.getAction(), intent.getDataString());
    }
}
