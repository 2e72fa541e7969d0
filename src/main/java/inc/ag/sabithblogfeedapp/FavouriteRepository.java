/*
 * Wraps the favourites DAO from the shared Room database. Writes (insert, delete one, delete all)
 * each run in their own AsyncTask off the main thread, and callers get no completion signal. Reads
 * return the DAO's LiveData directly, so observers are updated whenever the favourites table
 * changes.
 */
package inc.ag.sabithblogfeedapp;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import androidx.lifecycle.LiveData;

import java.util.List;

public class FavouriteRepository {
    private MainRoomDatabase mainRoomDatabase;
    private FavouriteTableDAO favouriteTableDAO;
    private String tag = "FavouriteRepo";
    public FavouriteRepository(Context context){
        mainRoomDatabase = MainRoomDatabase.getDatabase(context);
        favouriteTableDAO = mainRoomDatabase.favouriteTableDAO();
    }

    //Insert Function
    public void insertIntoFavouriteTable(final MusicPostModel musicPostModel){
        new AsyncTask<Void,Void,Void>(){

            @Override
            protected Void doInBackground(Void... voids) {
                Log.d(tag,"Inserted");
                // The DAO replaces on conflict, so inserting a post that is already a favourite
                // overwrites its row instead of failing.
                favouriteTableDAO.insert(musicPostModel);
                return null;
            }
        }.execute();
    }

    //Delete All Post Function
    public void deleteAllFavouriteData(){
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                favouriteTableDAO.deleteAll();
                return null;
            }
        }.execute();
    }

    //Delete Specific Data for the Database
    public void deleteFavouriteData(final String postId){
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                favouriteTableDAO.deleteSpecifidPost(postId);
                return null;
            }
        }.execute();
    }
    //List down all the Posts
    public LiveData<List<MusicPostModel>> getAllTheFavouritePosts(){
        Log.d(tag,"Fetched");
        return favouriteTableDAO.getAllFavourites();
    }
    //Check Posts is FAv or not
    public LiveData<Integer> checkIfPostIsFav(String postId){
        // The count is 0 or more; callers treat any value above 0 as favourite.
        return favouriteTableDAO.checkIfPostIsFav(postId);
    }

}
