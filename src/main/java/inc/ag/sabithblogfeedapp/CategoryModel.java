package inc.ag.sabithblogfeedapp;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

/**
 * A category as the API sends it, stored in the CategoryModel table.
 */
@Entity
public class CategoryModel {
    @PrimaryKey
    @SerializedName("id")
    int categoryId;

    @SerializedName("name")
    String categoryName;

    public int getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }
}
