/*
 * Maps a blog post from JSON through Gson's @SerializedName keys and stores it as a row of
 * fav_table. The title and content objects are embedded, so their fields become the title and
 * content columns. A post's categories are kept as an int array, and its first entry serves as the
 * post's category.
 */
package inc.ag.sabithblogfeedapp;

import androidx.annotation.NonNull;
import androidx.room.Embedded;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

/**
 * This POJO class is directly used in Room Database.
 * The Pojo class is made as a entity in fav_table
 */
@Entity(tableName = "fav_table")
public class MusicPostModel {



    /**
     * The non-null primary key, so fav_table holds one row per post id.
     */
    @PrimaryKey
    @NonNull
    @SerializedName("id")
    String postId;
    @SerializedName("link")
    String link;
    @SerializedName("status")
    String status;
    @SerializedName("date")
    String createDate;
    @SerializedName("modified")
    String modifiedDate;
    /**
     * Embedded, so the title object's fields are stored as columns of this row rather than in a
     * separate table.
     */
    @SerializedName("title")
    @Embedded()
    TitleMusicPost title;
    @SerializedName("comment_status")
    String commentStatus;
    /**
     * JSON "categories" may list several ids. Code reading a single category uses only index 0.
     */
    @SerializedName("categories")
    int[] categoryId;

    @SerializedName("content")
    @Embedded()
    ContentMusicPost content;

    /**
     * This is the empty constructor of the POJO class
     */
    public MusicPostModel() {

    }

    /**
     * Leaves content null, so getLyrics and toString fail until setContent is called.
     */
    public MusicPostModel(String postId, TitleMusicPost title, String link, String status, String commentStatus, String createDate, String modifiedDate, int[] categoryId) {
        this.postId = postId;
        this.title = title;
        this.link = link;
        this.status = status;
        this.commentStatus = commentStatus;
        this.createDate = createDate;
        this.modifiedDate = modifiedDate;
        this.categoryId = categoryId;
    }

    /**
     * Wraps the single category in a one-element array. For example, category 5 becomes {5}, and
     * getCorrespondingCategoryId then returns 5.
     */
    public MusicPostModel(String postId, String title, String postContent, int category) {
        this.postId = postId;
        this.title = new TitleMusicPost(title);
        this.content = new ContentMusicPost(postContent);
        this.categoryId = new int[]{category};
    }


    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }


    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getStatus() {

        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getModifiedDate() {

        return modifiedDate;
    }

    public void setModifiedDate(String modifiedDate) {

        this.modifiedDate = modifiedDate;
    }

    public String getAuthor() {
        return createDate;
    }


    public TitleMusicPost getTitle() {
        return title;
    }

    public void setTitle(TitleMusicPost title) {
        this.title = title;
    }

    public ContentMusicPost getContent() {
        return content;
    }

    public void setContent(ContentMusicPost content) {
        this.content = content;
    }

    public int[] getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int[] categoryId) {
        this.categoryId = categoryId;
    }

    public String getCommentStatus() {
        return commentStatus;
    }

    public void setCommentStatus(String commentStatus) {
        this.commentStatus = commentStatus;
    }


    /**
     * Throws when categoryId is null or empty, since index 0 is read directly.
     */
    public int getCorrespondingCategoryId() {
        return categoryId[0];
    }

    /**
     * Reads through the embedded title and throws if title is null.
     */
    public String getPostTitle() {
        return title.getTitle();
    }

    public String getLyrics() {
        return content.getLyrics();
    }

    /**
     * Returns the post content, so printing a post shows its lyrics text.
     */
    @Override
    public String toString() {
        return getLyrics();
    }
}
