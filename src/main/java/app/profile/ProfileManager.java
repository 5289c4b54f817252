/*
 * Keeps the profile list as one JSON string in app preferences under a single key. Each write
 * reads the whole list, changes it in memory, re-encodes it with the app's Gson instance and
 * stores it back. Load, save and remove do their work on the io scheduler and deliver completion
 * on the Android main thread. Only the load passes a result on, through the callback held by the
 * shared instance. createProfile and copyProfile set a name and id on the given item and then go
 * through saveProfile.
 */
package app.profile;

import com.galbedex.podomoro.PomodoroTimerApplication;

import app.pomodoro.core.AppPreferences;
import app.dto.ConfigItem;
import app.dto.ModelListResponse;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Profile manager
 * <p>This class will help you manage profile</p>
 */
public class ProfileManager {

    public static ProfileManager instance;
    public ProfilesCallback callback;

    /**
     * Lazily creates one shared instance and replaces its callback on every call, so the latest
     * caller's callback receives any load that completes afterwards.
     */
    public static ProfileManager getInstance(ProfilesCallback callback) {
        if (instance == null) {
            instance = new ProfileManager();
        }
        instance.setCallback(callback);
        return instance;
    }

    /**
     * Load profiles in background and pass them to the callback
     */
    public void loadProfilesInBackground() {
        // The one-element array lets the Action assign the list read on the io thread, since
        // captured locals must be effectively final, and lets onComplete read it on the main
        // thread.
        final List<ConfigItem>[] datas = new List[1];
        datas[0] = new ArrayList<>();
        Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                datas[0] = readProfiles();
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribe(new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onComplete() {
                // Uses whatever callback the instance holds when the load completes. If reading
                // fails, onError is called instead and does nothing, so the callback is not
                // invoked.
                getCallback().onProfilesLoaded(datas[0]);
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    /**
     * Save profile
     *
     * @param profile profile
     */
    public void saveProfile(ConfigItem profile) {
        Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                ModelListResponse profileResponse = new ModelListResponse();
                List<ConfigItem> profiles = readProfiles();
                boolean isInserted = false;
                int index = 0;
                for (ConfigItem p : profiles) {
                    // An entry with the same id is replaced in place, keeping its position; for
                    // example, saving B' with B's id into [A, B, C] gives [A, B', C]. The loop
                    // breaks right away, because continuing to iterate after changing the list
                    // would throw.
                    if (p.getId().equals(profile.getId())) {
                        profiles.remove(index);
                        profiles.add(index, profile);
                        isInserted = true;
                        break;
                    }
                    index++;
                }
                // With no id match, the profile is appended at the end.
                if (!isInserted) profiles.add(profile);
                profileResponse.setModel(profiles);
                String json = encodeProfiles(profileResponse);
                AppPreferences.getInstance().putString("SETTING_PROFILE_LIST_JSON_KEY", json);
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribe(new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }


    public ProfilesCallback getCallback() {
        return callback;
    }

    /**
     * Create new profile for current setting
     *
     * @param profile                Current setting
     * @param profileName            New profile name
     */
    public void createProfile(ConfigItem profile, String profileName) {
        profile.setName(profileName);
        // A fresh random UUID gives an id that no stored entry matches, so saveProfile appends
        // rather than replaces.
        profile.setId(UUID.randomUUID().toString());
        saveProfile(profile);

    }

    /**
     * Copy profile name and id from value to destination and save it
     *
     * @param destination Destination
     * @param value       value
     */
    public void copyProfile(ConfigItem destination, ConfigItem value) {
        destination.setName(value.getName());
        // The destination takes the value's id, so saveProfile replaces the stored entry with that
        // id, or appends if none exists, while keeping the destination's other fields.
        destination.setId(value.getId());
        saveProfile(destination);
    }

    /**
     * Remove list profile
     *
     * @param profileIds Id
     */
    public void removeProfiles(List<String> profileIds) {
        Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                ModelListResponse profileResponse = new ModelListResponse();
                List<ConfigItem> profiles = readProfiles();
                List<ConfigItem> updatedProfiles = new ArrayList<>();
                for (ConfigItem p : profiles) {
                    // Ids in profileIds that match no profile are ignored; an empty list rewrites
                    // the stored list unchanged.
                    if (!profileIds.contains(p.getId())) updatedProfiles.add(p);
                }
                profileResponse.setModel(updatedProfiles);
                String json = encodeProfiles(profileResponse);
                AppPreferences.getInstance().putString("SETTING_PROFILE_LIST_JSON_KEY", json);
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribe(new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    /**
     * Read profiles from preferences
     *
     * @return data
     */
    public final List<ConfigItem> readProfiles() {
        // Gson returns null for an empty string, so when nothing is stored yet, an empty list is
        // returned.
        ModelListResponse profileResponse = decodeProfiles(AppPreferences.getInstance().getString("SETTING_PROFILE_LIST_JSON_KEY", ""));
        // Always a new ArrayList, so callers such as saveProfile can remove and insert entries.
        List<ConfigItem> profiles = new ArrayList<>();
        if (profileResponse != null) {
            profiles.addAll(profileResponse.getModel());
        }
        return profiles;
    }

    /**
     * Uses the same ModelListResponse shape as decodeProfiles, so what the writers store,
     * readProfiles can read back.
     */
    public final String encodeProfiles(ModelListResponse profileResponse) {
        return PomodoroTimerApplication.getGson().toJson(profileResponse);
    }

    public final ModelListResponse decodeProfiles(String data) {
        return PomodoroTimerApplication.getGson().fromJson(data, ModelListResponse.class);
    }


    public void setCallback(ProfilesCallback callback) {
        this.callback = callback;
    }
}
