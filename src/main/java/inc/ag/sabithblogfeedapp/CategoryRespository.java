/*
 * Wraps the Room category DAO. Inserts run on a background AsyncTask, off the main thread. Name
 * lookups return LiveData that Room fills on its own executor.
 */
package inc.ag.sabithblogfeedapp;

import android.content.Context;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import java.util.List;

//Access roomDatabase
public class CategoryRespository {

    private MainRoomDatabase categoryDatabase;
    private CategoryTableDAO categoryTableDAO;


    public CategoryRespository(Context context) {
        categoryDatabase = MainRoomDatabase.getDatabase(context);
        categoryTableDAO = categoryDatabase.categoryTable();

    }

    /**
     * This is fire-and-forget: the row id the DAO returns is dropped, and the caller gets no
     * signal when the write finishes.
     */
    public void insertCategoryIntoDatabase(CategoryModel categoryModel) {
        new AsyncTask<Void,Void,Void>(){
            @Override
            protected Void doInBackground(Void... voids) {
                categoryTableDAO.insertCategory(categoryModel);
                return null;
            }
        }.execute();
    }

    public void insertAllCategory(List<CategoryModel> categoryModels){
        new AsyncTask<Void,Void,Void>(){
            @Override
            protected Void doInBackground(Void... voids) {
                // One task writes all rows, but each insert runs in its own transaction. A failure
                // midway keeps the rows already written, and a repeated id replaces the earlier
                // row.
                for(CategoryModel categoryModel:categoryModels){
                categoryTableDAO.insertCategory(categoryModel);
                }
                return null;
            }
        }.execute();
    }

    public LiveData<String> getCategoryName(int id) {
        return categoryDatabase.categoryTable().getCategoryName(id);
    }
}
