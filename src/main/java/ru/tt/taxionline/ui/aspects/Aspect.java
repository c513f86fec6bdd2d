/*
 * Base for UI aspects, which track a lifecycle state, receive services and shared objects, and can
 * schedule timed updates. Work that needs a started aspect or active services can be queued
 * through scheduleOnStart and scheduleOnServices. Queued runnables run once, on the next onStart
 * or initServices call, and the queue is then emptied. onStop also stops any update timer.
 */
package ru.tt.taxionline.ui.aspects;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import ru.tt.taxionline.services.Services;
import ru.tt.taxionline.ui.common.SharedObjects;
import ru.tt.taxionline.ui.common.UpdateTimer;
import ru.tt.taxionline.utils.Listeners;
import ru.tt.taxionline.utils.ResourceHelper;

public abstract class Aspect {

    public enum States {
        Created, Started, Running, Paused, Stopped, Destroyed
    }

    private Services services;
    private UpdateTimer timer = null;
    private States state = States.Created;

    protected abstract void init();

    public States getState() {
        return state;
    }

    public Services getServices() {
        return services;
    }

    public void initServices(Services services) {
        this.services = services;
        // Queued runnables run before the onServices hook, whether or not the new services report
        // ready.
        fireOnServicesListnerers();
        onServices();
    }

    public void onServices() {
    }

    public void onStart() {
        state = States.Started;
        fireOnStartListnerers();
    }

    public void onStartAndAttachedToServices() {
    }

    public boolean hasActiveServices() {
        return services != null && services.isReadyToUse();
    }

    private Listeners<Runnable> onStartListeners = new Listeners<Runnable>();

    private void fireOnStartListnerers() {
        onStartListeners.fire(new Listeners.ListenerLauncher<Runnable>() {
            @Override
            public void fireListener(Runnable listener) {
                listener.run();
            }
        });
        // Removing the runnables after firing keeps each one from running again on a later start.
        onStartListeners.removeAll();
    }

    private Listeners<Runnable> onServicesListeners = new Listeners<Runnable>();

    private void fireOnServicesListnerers() {
        onServicesListeners.fire(new Listeners.ListenerLauncher<Runnable>() {
            @Override
            public void fireListener(Runnable listener) {
                listener.run();
            }
        });
        onServicesListeners.removeAll();
    }

    public void onStop() {
        state = States.Stopped;
        // Stopping the timer ends scheduled updates; a later scheduleUpdate reuses the same timer
        // object.
        stopTimer();
    }

    public void detachServices() {
    }

    public void onPause() {
        state = States.Paused;
    }

    public void onResume() {
        state = States.Running;
    }

    public void onDestroy() {
        state = States.Destroyed;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void update() {
    }

    public void exposeSharedObjects(SharedObjects sharedObjects) {
    }

    public void subscribeToSharedObjects(SharedObjects sharedObjects) {
    }

    public void scheduleUpdate(int timeout) {
        createTimerIfNeeded();
        timer.schedule(timeout);
    }

    public void unscheduleUpdate() {
        stopTimer();
    }

    private void createTimerIfNeeded() {
        if (timer == null) {
            timer = new UpdateTimer(this);
        }
    }

    private void stopTimer() {
        if (timer != null) {
            timer.stop();
        }
    }

    public void saveInstanceState(Bundle outState) {

    }

    public void restoreInstanceState(Bundle savedInstanceState) {

    }

    protected abstract <T extends View> T getViewById(int id);

    public String getString(int id) {
        // Fallback lookup through ResourceHelper; ActivityAspect overrides it to use the activity
        // while one is attached.
        return ResourceHelper.getString(id, "");
    }

    protected void scheduleOnStart(Runnable runnable) {
        // Started, Running and Paused count as started, so the runnable runs at once; in Created,
        // Stopped or Destroyed it waits for the next onStart. For example, a call made after
        // onStop is deferred until the aspect is started again.
        if (getState() == States.Started || getState() == States.Running || getState() == States.Paused)
            runnable.run();
        else
            onStartListeners.addListener(runnable);
    }

    protected void scheduleOnServices(Runnable runnable) {
        // Runs now only when services exist and report ready; otherwise it waits for the next
        // initServices call.
        if(hasActiveServices()) {
            runnable.run();
        } else {
            onServicesListeners.addListener(runnable);
        }
    }

}
