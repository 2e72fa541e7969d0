package inc.ag.sabithblogfeedapp;

import com.google.gson.annotations.SerializedName;

/**
 * The body of a new comment, in the API's field names.
 */
public class CommentRequest {
    @SerializedName("author_name")
    String name;

    @SerializedName("author_email")
    String email;

    @SerializedName("content")
    String content;

    @SerializedName("post")
    int postId;

    public CommentRequest(String name, String email, String content, int postId) {
        this.name = name;
        this.email = email;
        this.content = content;
        this.postId = postId;
    }
}
