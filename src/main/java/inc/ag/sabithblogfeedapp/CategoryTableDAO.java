package inc.ag.sabithblogfeedapp;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

//DAO -> Access database
@Dao
public interface CategoryTableDAO {

    /**
     * REPLACE overwrites a row with the same key instead of failing. The returned value is the
     * SQLite row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Long insertCategory(CategoryModel categoryModel);



    //All ids Are unique,LiveData for realTime updates
    @Query("Select categoryName from categorymodel where categoryId=:id")
    LiveData<String> getCategoryName(int id);
}
