package inc.ag.sabithblogfeedapp;

import com.google.gson.annotations.SerializedName;

/**
 * The content object of a post or a comment as the API sends it (HTML); embedded in fav_table as
 * the content column.
 */
public class ContentMusicPost {
    @SerializedName("rendered")
    String content;

    public ContentMusicPost(String content) {
        this.content = content;
    }

    public String getLyrics() {
        return content;
    }
}
