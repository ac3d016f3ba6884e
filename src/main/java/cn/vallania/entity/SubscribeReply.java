/*
 * A plain holder for one reply's text, author name, author photo and post time, all kept as
 * strings. Every field has a setter, and the getters return the values as stored.
 */
package cn.vallania.entity;

/**
 * One reply to a subscription entry. Fields are named as the JSON keys.
 */
public class SubscribeReply {

    String id;
    String Message;
    String UserID;
    String username;
    String PostTime;
    String userphoto;

    public void setId(String id) {
        this.id = id;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * The server's string as it came, not parsed into a date.
     */
    public String getPostTime() {
        return PostTime;
    }

    public void setPostTime(String postTime) {
        PostTime = postTime;
    }

    public String getUserphoto() {
        return userphoto;
    }

    public void setUserphoto(String userphoto) {
        this.userphoto = userphoto;
    }
}
