package cn.vallania.common;

/**
 * 登录信息
 * The logged-in user, kept for the whole process. WineApplication fills it from the preferences
 * at start and WineUtil.saveLoginInformation / clearLoginInformation keep it in step with them.
 * getId() is null (or empty) while nobody is logged in.
 */
public class LoginInformation {
	private static LoginInformation instance = new LoginInformation();

	private String id;
	private String password;
	private String token;
	private boolean isPartners;

	private LoginInformation() {
	}

	public static LoginInformation getInstance() {
		return instance;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public boolean isPartners() {
		return isPartners;
	}

	public void setIsPartners(boolean isPartners) {
		this.isPartners = isPartners;
	}
}
