package inc.ag.sabithblogfeedapp;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The offers feed as the Blogger API sends it with alt=json.
 */
public class OfferModelOfferPost {
    @SerializedName("feed")
    Feed feed;

    public Feed getFeed() {
        return feed;
    }

    public static class Feed {
        @SerializedName("entry")
        List<ParsedOfferModel> entries;

        public List<ParsedOfferModel> getEntries() {
            return entries;
        }
    }
}
