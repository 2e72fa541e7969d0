/*
 * Holds the last home posts for the whole process, so the home screen can redraw without fetching.
 * getInstance creates the one instance lazily. cacheInMemory empties any list held before and then
 * keeps the given list by reference. getMusicPostModelList returns that list, or null when there
 * is none or it is empty.
 */
package inc.ag.sabithblogfeedapp;

import android.util.Log;

import java.util.List;

public class HomeMemoryDataSource {

    private static HomeMemoryDataSource singleInstance;
    private String tag = "HomeMemoryDataSource";

    public static HomeMemoryDataSource getInstance() {
        if(singleInstance == null)
            singleInstance = new HomeMemoryDataSource();

        return singleInstance;
    }

    private List<MusicPostModel> musicPostModelList;

    public void clearCache(){
        if(musicPostModelList != null){
            musicPostModelList.clear();
        }
    }

    public List<MusicPostModel> getMusicPostModelList(){
        if(musicPostModelList != null && musicPostModelList.size() != 0){
            return musicPostModelList;
        }
        return null;
    }

    public void cacheInMemory(List<MusicPostModel> musicPostModelList){
        Log.d(tag, "Cache");
        clearCache();
        this.musicPostModelList = musicPostModelList;
    }


}
