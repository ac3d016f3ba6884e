package cn.vallania.celebrity;

/**
 * One comment on a celebrity (/Famous/post/{id}). Field names are the JSON keys; the commenter's
 * profile fields are the same ones /user/Detail returns, so a comment just sent can be built
 * locally from the cached profile.
 */
public class FamousComment {

	private String id;
	private String message;
	private String posttime;
	private String userid;
	private String username;
	private String nickname;
	private String position;
	private String userphoto;
	private String usertype;
	private String userlevel;
	private String jifen;

	public FamousComment(String id, String message, String posttime, String userid, String username,
			String nickname, String position, String userphoto, String usertype, String userlevel, String jifen) {
		this.id = id;
		this.message = message;
		this.posttime = posttime;
		this.userid = userid;
		this.username = username;
		this.nickname = nickname;
		this.position = position;
		this.userphoto = userphoto;
		this.usertype = usertype;
		this.userlevel = userlevel;
		this.jifen = jifen;
	}

	public String getMessage() {
		return message;
	}

	public String getNickname() {
		return nickname;
	}

	public String getUserphoto() {
		return userphoto;
	}

	public String getPosttime() {
		return posttime;
	}
}
