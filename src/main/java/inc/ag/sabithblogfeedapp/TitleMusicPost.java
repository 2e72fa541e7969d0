package inc.ag.sabithblogfeedapp;

import com.google.gson.annotations.SerializedName;

/**
 * The title object of a post as the API sends it; embedded in fav_table as the title column.
 */
public class TitleMusicPost {
    @SerializedName("rendered")
    String title;

    public TitleMusicPost(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
