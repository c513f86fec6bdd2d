/*
 * Ordered container that drives a group of aspects through the host's lifecycle. Start, stop,
 * destroy, service initialization and state saving reach every aspect. Attach, detach, pause,
 * resume, activity results and updates are forwarded only while the stored services report ready.
 * destroyAspects also empties the list, so later calls reach no aspect.
 */
package ru.tt.taxionline.ui.aspects;

import android.content.Intent;
import android.os.Bundle;

import java.util.LinkedList;
import java.util.List;

import ru.tt.taxionline.services.Services;
import ru.tt.taxionline.ui.common.SharedObjects;

public abstract class Aspects<TAspect extends Aspect> {

    private Services services;

    /**
     * Kept in registration order; every broadcast follows this order.
     */
    protected final List<TAspect> aspects = new LinkedList<TAspect>();

    public void startAspects() {
        for (TAspect aspect : aspects) {
            aspect.onStart();
        }
    }

    public void startAndAttachServices() {
        if (isServicesReadyToUse()) {
            for (TAspect aspect : aspects) {
                aspect.onStartAndAttachedToServices();
            }
        }
    }

    public void stopAspects() {
        for (TAspect aspect : aspects) {
            aspect.onStop();
        }
    }

    public void detachServices() {
        if (isServicesReadyToUse()) {
            for (TAspect aspect : aspects) {
                aspect.detachServices();
            }
        }
    }

    public void pauseAspects() {
        if (isServicesReadyToUse()) {
            for (TAspect aspect : aspects) {
                aspect.onPause();
            }
        }
    }

    /**
     * Gated on ready services, so a resume that arrives before services are ready leaves each
     * aspect in the Started state rather than Running.
     */
    public void resumeAspects() {
        if (isServicesReadyToUse()) {
            for (TAspect aspect : aspects) {
                aspect.onResume();
            }
        }
    }

    public void destroyAspects() {
        for (TAspect aspect : aspects) {
            aspect.onDestroy();
        }
        aspects.clear();
    }

    public void sendResultToAspects(int requestCode, int resultCode, Intent data) {
        if (isServicesReadyToUse()) {
            for (TAspect aspect : aspects) {
                aspect.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public void updateAspects() {
        if (isServicesReadyToUse()) {
            for (TAspect aspect : aspects) {
                aspect.update();
            }
        }
    }

    /**
     * Reads the services stored by initAspectServices; before that call it returns false.
     */
    private boolean isServicesReadyToUse() {
        return services != null && services.isReadyToUse();
    }

    public void initAspectServices(Services services) {
        this.services = services;
        for (TAspect aspect : aspects) {
            aspect.initServices(services);
        }
    }

    public void register(TAspect aspect) {
        aspects.add(aspect);
    }

    private final SharedObjects sharedObjects = new SharedObjects();

    /**
     * Two passes: every aspect exposes its objects before any aspect subscribes, so a subscriber
     * can find objects from aspects registered after it.
     */
    public void initSharedObjects() {
        for (TAspect aspect : aspects) {
            aspect.exposeSharedObjects(sharedObjects);
        }
        for (TAspect aspect : aspects) {
            aspect.subscribeToSharedObjects(sharedObjects);
        }
    }

    public void saveInstanceState(Bundle outSate) {
        for (TAspect aspect : aspects) {
            aspect.saveInstanceState(outSate);
        }
    }

    public void restoreInstanceState(Bundle savedInstanceState) {
        // A null bundle, as on a first creation, skips the aspects entirely.
        if (savedInstanceState != null) {
            for (TAspect aspect : aspects) {
                aspect.restoreInstanceState(savedInstanceState);
            }
        }
    }

    public abstract void initAspects();

}
