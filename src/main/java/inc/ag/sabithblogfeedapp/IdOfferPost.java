/*
 * Holds one text value that Gson reads from and writes to the JSON key "$t".
 */
package inc.ag.sabithblogfeedapp;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IdOfferPost {

    @SerializedName("$t")
    @Expose
    private String $t;

    public String get$t() {
        return $t;
    }

    public void set$t(String text) {
        this.$t = text;
    }

}
