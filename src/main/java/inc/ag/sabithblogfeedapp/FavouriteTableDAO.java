/*
 * Room DAO for the MusicFavouriteSongData table: inserts with replace on conflict, lists
 * favourites by title, counts matches for one post id, and deletes one or all rows.
 */
package inc.ag.sabithblogfeedapp;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

/**
 * The favourite check uses LIKE rather than "=", so a post id containing % or _ matches as a
 * wildcard, while the single-row delete needs an exact id match.
 */
@Dao
public interface FavouriteTableDAO {

    //Insert Function
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(MusicPostModel favsong);

    //List Query
    @Query("SELECT * FROM MusicFavouriteSongData Order By title Asc")
    LiveData<List<MusicPostModel>> getAllFavourites();

    //Check Post is FAv or not
    @Query("SELECT Count(song_id) FROM MusicFavouriteSongData WHERE song_id LIKE:postId ORDER BY song_id ASC")
    LiveData <Integer> checkIfPostIsFav(String postId);

    //Delete One Query
    @Query("DELETE FROM MusicFavouriteSongData WHERE song_id =:postId")
    void deleteSpecifidPost(String postId);

    //Delete All Querys
    @Query("DELETE FROM MusicFavouriteSongData")
    void deleteAll();
}
