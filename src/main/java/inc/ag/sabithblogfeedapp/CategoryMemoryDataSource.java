/*
 * Holds the most recent category list in one process-wide instance, created lazily by getInstance,
 * so screens can reuse it instead of fetching it again.
 */
package inc.ag.sabithblogfeedapp;

import android.util.Log;

import java.util.List;

//MemoryDatSource where only category list is cached
public class CategoryMemoryDataSource {
    private static CategoryMemoryDataSource category_instance = null;

    private List<CategoryModel> categoryModelList;

    private String tag = "CategoryMemoryDataSource";

    public static CategoryMemoryDataSource getInstance() {
        if (category_instance == null) {
            category_instance = new CategoryMemoryDataSource();
        }
        return category_instance;
    }

    public void clearCache() {
        if (categoryModelList != null) {
            categoryModelList.clear();
        }
    }

    /**
     * An empty list is reported as null, so a caller needs only the null check to know the cache
     * must be refilled.
     */
    public List<CategoryModel> getCategoryModelList() {
        if(categoryModelList==null || categoryModelList.size()==0)
            return null;
        else
        return categoryModelList;
    }

    public void cacheInMemory(List<CategoryModel> categoryModelList) {
        Log.d(tag,"Cache");
        // The previous list is emptied in place before the reference is swapped.
        clearCache();
        this.categoryModelList = categoryModelList;
    }



}
