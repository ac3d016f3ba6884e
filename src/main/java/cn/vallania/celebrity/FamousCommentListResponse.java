package cn.vallania.celebrity;

import java.util.List;

/**
 * Reply of /Famous/post/{id}: count is the server's total of comments, list the requested page.
 */
public class FamousCommentListResponse {

	private String count;
	private List<FamousComment> list;

	public String getCount() {
		return count;
	}

	public List<FamousComment> getList() {
		return list;
	}
}
