package inc.ag.sabithblogfeedapp;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of the offers feed; each field is a "$t" object.
 */
public class ParsedOfferModel {
    @SerializedName("id")
    IdOfferPost id;

    @SerializedName("title")
    IdOfferPost title;

    @SerializedName("content")
    IdOfferPost content;

    public String getPostTitle() {
        return title.get$t();
    }

    public String getLyrics() {
        return content.get$t();
    }
}
