/*
 * Receives the profile list once a background load completes.
 */
package app.profile;

import app.dto.ConfigItem;

import java.util.List;

/**
 * Manager Task Callback
 */
public interface ProfilesCallback {
    void onProfilesLoaded(List<ConfigItem> profiles);
}
