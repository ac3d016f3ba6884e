/*
 * Keeps one process-wide holder, created lazily, for the current UserInformation; save stores a
 * reference, get returns it, and valid reports whether it is non-null.
 */
package cn.vallania.setting;

public class UserInformationManager {

    private static UserInformationManager mInstance;

    /**
     * synchronized keeps two threads from each creating an instance on first use.
     */
    public synchronized static UserInformationManager getInstance() {
        if (mInstance == null) {
            mInstance = new UserInformationManager();
        }
        return mInstance;
    }

    private UserInformation mUserInformation;

    private UserInformationManager() {
    }

    /**
     * Saving null clears the holder, so valid() then returns false.
     */
    public void save(UserInformation ui) {
        this.mUserInformation = ui;
    }
    
    public UserInformation get() {
    	return this.mUserInformation;
    }
    
    public boolean valid() {
    	return this.mUserInformation != null;
    }

}
