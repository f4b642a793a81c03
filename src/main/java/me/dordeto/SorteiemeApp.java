/*
 * Application object that publishes itself through the static INSTANCE, loads the saved user at
 * startup, hands out one analytics tracker per TrackerName and registers the device with GCM away
 * from the main thread. Other classes reach the current user, the trackers and the registration
 * through INSTANCE, so they depend on onCreate having already run.
 */
package me.dordeto;

import android.app.Application;
import android.os.AsyncTask;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.util.HashMap;

public class SorteiemeApp extends Application {

    public enum TrackerName {
        APP_TRACKER, GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }

    /**
     * Filled lazily by getTracker, so each key maps to the tracker built for it on first request.
     */
    HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    public static SorteiemeApp INSTANCE;

    private String SENDER_ID="YOUR_GCM_SENDER_ID";

    private Usuario usuario;
    private GoogleCloudMessaging gcm;

    public void setUsuario(Usuario usuario) {
        this.usuario = usuario;
    }

    public Usuario getUsuario() {
        return usuario;
    }
    @Override
    public void onCreate() {
        // Assigned first, so that PreferenciasUsuario, and anything else built from INSTANCE,
        // finds the application.
        INSTANCE = this;
        System.out.println("Teste");
        PreferenciasUsuario preferencias = new PreferenciasUsuario(this);
        this.usuario = preferencias.getUsuario();
    }

    /**
     * Synchronized so two callers asking for the same key at once cannot each build and store a
     * tracker; every key is built from the same global_tracker configuration.
     */
    synchronized Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {

            Tracker t = GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker);
            mTrackers.put(trackerId, t);

        }
        return mTrackers.get(trackerId);
    }

    public void registreNoGCM(){

        new AsyncTask() {
            @Override
            protected String doInBackground(Object... params) {
                String msg = "";
                try {
                    // The client is created on first use and kept in gcm, so later registrations
                    // reuse it; gcm.register blocks on the network, which is why it runs in
                    // doInBackground.
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(INSTANCE);
                    }
                    String regid = gcm.register(SENDER_ID);
                    msg = "Device registered, registration ID=" + regid;
                } catch (IOException ex) {
                    if(ex != null)
                        msg = "Error :" + ex.getMessage();
                }
                return msg;
            }
        }
        .execute(null, null, null);
    }
}
