/*
 * A plain holder for one item's title, brief, image, source, keyword, several sums and two times,
 * with a getter and a setter for each of its 13 fields. Every value is kept as a String with no
 * parsing or checking, so a caller that needs a number or a date must convert it itself. The
 * fields are package-private, so code in cn.vallania.entity can also read and write them directly
 * without the accessors.
 */
package cn.vallania.entity;

public class SubscribeDetail {

    String id;
    String Title;
    String Brief;
    String Img;
    String Source;
    String Keyword;
    String VisiteSum;
    String PostSum;
    String ShareSum;
    String FavoriteSum;
    String PraiseSum;
    String AddedTime;
    String UpdateTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        // Assigning without this works only because the parameter is lowercase and the field is
        // capitalized; a parameter named Title would shadow the field and turn this into a
        // self-assignment.
        Title = title;
    }

    public String getImg() {
        return Img;
    }

    public void setImg(String img) {
        Img = img;
    }

    public String getUpdateTime() {
        return UpdateTime;
    }

    public void setUpdateTime(String updateTime) {
        UpdateTime = updateTime;
    }

    public String getAddedTime() {
        return AddedTime;
    }

    public void setAddedTime(String addedTime) {
        AddedTime = addedTime;
    }

    public String getSource() {
        return Source;
    }

    public void setSource(String source) {
        Source = source;
    }

    public String getBrief() {
        return Brief;
    }

    public void setBrief(String brief) {
        Brief = brief;
    }

    public String getKeyword() {
        return Keyword;
    }

    public void setKeyword(String keyword) {
        Keyword = keyword;
    }

    public String getVisiteSum() {
        return VisiteSum;
    }

    public void setVisiteSum(String visiteSum) {
        VisiteSum = visiteSum;
    }

    public String getPostSum() {
        return PostSum;
    }

    public void setPostSum(String postSum) {
        PostSum = postSum;
    }

    public String getShareSum() {
        return ShareSum;
    }

    public void setShareSum(String shareSum) {
        ShareSum = shareSum;
    }

    public String getFavoriteSum() {
        return FavoriteSum;
    }

    public void setFavoriteSum(String favoriteSum) {
        FavoriteSum = favoriteSum;
    }

    public String getPraiseSum() {
        return PraiseSum;
    }

    public void setPraiseSum(String praiseSum) {
        PraiseSum = praiseSum;
    }
}
