// Stand-in for the Facebook SDK's Profile: setting the current profile tells the started
// ProfileTrackers.
package com.facebook;

import java.util.ArrayList;

public class Profile {

    private static Profile atual;

    private final String name;

    public Profile(String name) {
        this.name = name;
    }

    public static Profile getCurrentProfile() {
        return atual;
    }

    public static void setCurrentProfile(Profile profile) {
        Profile antigo = atual;
        atual = profile;
        // Notifies at once for any other object; the SDK broadcasts only unequal profiles.
        if (antigo != profile) {
            for (ProfileTracker tracker : new ArrayList<>(ProfileTracker.iniciados)) {
                tracker.onCurrentProfileChanged(antigo, profile);
            }
        }
    }

    public String getName() {
        return name;
    }
}
