/*
 * Read-only data of one product comment; all six values come from the constructor, and the id and
 * username are stored without getters.
 */
package cn.vallania.comment;

/**
 * 一条商品评论：评论内容、评分（1-5）、日期、用户名和用户头像地址。
 */
public class CommentItem {
	private String id;
	private String comment;
	private int score;
	private String itemdate;
	private String username;
	private String userphoto;

	public CommentItem(String id, String comment, int score, String itemdate,
			String username, String userphoto) {
		this.id = id;
		this.comment = comment;
		this.score = score;
		this.itemdate = itemdate;
		this.username = username;
		this.userphoto = userphoto;
	}

	public String getComment() {
		return comment;
	}

	public int getScore() {
		return score;
	}

	public String getItemdate() {
		return itemdate;
	}

	public String getUserphoto() {
		return userphoto;
	}
}
