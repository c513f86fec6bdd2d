/*
 * Base for application-wide UI controllers. init supplies the application that getString and the
 * context helpers need, and initServices stores the services and then calls the onServices hook.
 * The other lifecycle methods are empty hooks for subclasses to override.
 */
package ru.tt.taxionline.ui.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import ru.tt.taxionline.services.Services;

public abstract class UiController {

    protected Application application;
    protected Services services;

    abstract public String getName();

    public void init(Application application) {
        this.application = application;
    }

    public void initServices(Services services) {
        this.services = services;
        onServices();
    }

    public void onServices() { }

    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
    }

    public void onCreate() {
    }

    public void onTerminate() {
    }

    protected String getString(int id) {
        return application.getString(id);
    }

    /**
     * The cast assumes the application passed to init is a TaxiApplication.
     */
    protected TaxiApplication getTaxiApplication() {
        return (TaxiApplication)application;
    }

    protected Context getAppContext() {
        return application.getApplicationContext();
    }
}
