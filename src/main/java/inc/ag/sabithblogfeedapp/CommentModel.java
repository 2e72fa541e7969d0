/*
 * Gson model of one comment. Each field takes the JSON key named in its @SerializedName, and
 * getComment and get96Icon read the comment text and one avatar address out of the nested values.
 */
package inc.ag.sabithblogfeedapp;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class CommentModel {
    /**
     * Ids are held as strings, so numeric ids in the JSON arrive as their decimal text.
     */
    @SerializedName("id")
    String commentId;

    @SerializedName("post")
    String commentPostId;

    @SerializedName("author_name")
    String author_name;

    @SerializedName("content")
    ContentMusicPost content;

    @SerializedName("date")
    String date;

    @SerializedName("status")
    String status;

    /**
     * Gson converts each JSON object key in this map to Integer. A lookup therefore uses an int
     * such as 96, not the string "96".
     */
    @SerializedName("author_avatar_urls")
    Map<Integer,String> url;

    /**
     * The no-arg constructor lets Gson create an instance before it fills the fields.
     */
    public CommentModel(){
        //Empty Constructor
    }

    public CommentModel(String commentId, String commentPostId, String author_name, ContentMusicPost content, String date, String status, Map<Integer, String> url) {
        this.commentId = commentId;
        this.commentPostId = commentPostId;
        this.author_name = author_name;
        this.content = content;
        this.date = date;
        this.status = status;
        this.url = url;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getCommentPostId() {
        return commentPostId;
    }

    public void setCommentPostId(String commentPostId) {
        this.commentPostId = commentPostId;
    }

    public String getAuthor_name() {
        return author_name;
    }

    public void setAuthor_name(String author_name) {
        this.author_name = author_name;
    }

    public ContentMusicPost getContent() {
        return content;
    }

    public void setContent(ContentMusicPost content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Map<Integer, String> getUrl() {
        return url;
    }

    public void setUrl(Map<Integer, String> url) {
        this.url = url;
    }

    /**
     * Delegates to the nested content object's getLyrics, so content must be set before this is
     * called.
     */
    public String getComment(){
        return content.getLyrics();
    }
    /**
     * Returns null if there is no 96 entry or no URL map at all, as when the site shows no
     * avatars.
     */
    public String get96Icon(){
        return getUrl() == null ? null : getUrl().get(96);
    }


}
