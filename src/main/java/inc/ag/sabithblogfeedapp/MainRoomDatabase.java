/*
 * Gives the whole app one shared Room database, stored in "music_database", over the CategoryModel
 * and MusicPostModel (fav_table) entities, with a DAO for each.
 */
package inc.ag.sabithblogfeedapp;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

@Database(entities = {CategoryModel.class, MusicPostModel.class}, version = 1,exportSchema = false)
public abstract class MainRoomDatabase extends RoomDatabase {

    private static MainRoomDatabase INSTANCE;


    public abstract CategoryTableDAO categoryTable();

    public abstract FavouriteTableDAO favouriteTableDAO();

    // Synchronized, so concurrent first calls build only one instance. The application context
    // keeps no Activity alive. Room's destructive fallback drops and recreates the tables when the
    // version changes with no migration.
    public static synchronized MainRoomDatabase getDatabase(Context context) {
        if (INSTANCE == null) {
            INSTANCE = Room.databaseBuilder(context.getApplicationContext(), MainRoomDatabase.class, "music_database").fallbackToDestructiveMigration().build();
        }
        return INSTANCE;
    }
}
