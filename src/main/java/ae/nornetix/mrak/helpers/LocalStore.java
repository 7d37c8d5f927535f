/*
 * In-memory singleton holding session state shared across screens: the current user, last
 * location, a network result, login and navigation flags, and language tracking. Values live only
 * in static memory, so they reset to the defaults below whenever the process restarts.
 */
package ae.nornetix.mrak.helpers;

import ae.nornetix.mrak.User;
import ae.nornetix.mrak.networks.responses.Result;

import android.location.Location;

public class LocalStore {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final LocalStore ourInstance = new LocalStore();

    public static LocalStore getInstance() {
        return ourInstance;
    }

    /**
     * Location, user and result start as null, and callers must handle that until the matching
     * setter has run.
     */
    private Location location = null;
    private User user = null;
    private Result result = null;
    private boolean moreClickedFromMRAK = false;
    private boolean loggedInWithSmartPass = false;
    /**
     * The tab routing starts at 1 and the previous language at "en" until they are set.
     */
    private int tabRouting = 1;
    private String previouslySelectedLanguage = "en";
    /**
     * Setters store the given values without checks, so null or out-of-range values are kept as
     * passed.
     */
    private boolean isLanguageChanged = false;

    private LocalStore() {
    }

    public void setUser(User user) {
        this.user = user;
    }

    public User getUser() {
        return this.user;
    }

    public boolean isMoreClickedFromMRAK() {
        return moreClickedFromMRAK;
    }

    public void setMoreClickedFromMRAK(boolean moreClickedFromMRAK) {
        this.moreClickedFromMRAK = moreClickedFromMRAK;
    }

    public boolean isLoggedInWithSmartPass() {
        return loggedInWithSmartPass;
    }

    public void setLoggedInWithSmartPass(boolean loggedInWithSmartPass) {
        this.loggedInWithSmartPass = loggedInWithSmartPass;
    }

    public int getTabRouting() {
        return tabRouting;
    }

    public void setTabRouting(int tabRouting) {
        this.tabRouting = tabRouting;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public String getPreviouslySelectedLanguage() {
        return previouslySelectedLanguage;
    }

    public void setPreviouslySelectedLanguage(String previouslySelectedLanguage) {
        this.previouslySelectedLanguage = previouslySelectedLanguage;
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public boolean isLanguageChanged() {
        return isLanguageChanged;
    }

    public void setLanguageChanged(boolean languageChanged) {
        isLanguageChanged = languageChanged;
    }
}
