// Stand-in for the Facebook SDK's ProfileTracker: told of each new current Profile while started.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

/**
 * Facebook's ProfileTracker starts tracking when built; this one hears nothing until
 * startTracking.
 */
public abstract class ProfileTracker {

    static final List<ProfileTracker> iniciados = new ArrayList<>();

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    public void startTracking() {
        iniciados.add(this);
    }

    public void stopTracking() {
        iniciados.remove(this);
    }
}
