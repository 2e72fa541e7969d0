/*
 * Retrofit endpoint declarations for posts, categories, comments and the offer feed. Paths resolve
 * against the base URL of whichever ApiClient instance creates the service, and method arguments
 * map directly to query, path, header and body values.
 */
package inc.ag.sabithblogfeedapp;

import com.google.gson.JsonElement;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiInterface {

    @GET("posts")
    Call<List<MusicPostModel>> getAllLatestPosts_HomePage(@Query("page") int current_page, @Query("per_page") int nbresults);
    /**
     * Same resource as the home-page call, but with fixed title-ascending order; page and per_page
     * are appended to the fixed query.
     */
    @GET("posts?orderby=title&order=asc")
    Call<List<MusicPostModel>> getAllLatestPosts(@Query("page") int current_page, @Query("per_page") int nbresults);
    /**
     * A single category id is sent under the array-style name categories[].
     */
    @GET("posts?orderby=title&order=asc")
    Call<List<MusicPostModel>> getPostsByCategory(@Query("categories[]") int current_category, @Query("page") int current_page, @Query("per_page") int nbresults);
    @GET("posts?orderby=title&order=asc")
    Call<List<MusicPostModel>> getPostsBySearch(@Query("search") String query, @Query("page") int current_page, @Query("per_page") int nbresults);
    @POST("comments")
    Call<JsonElement> postNewComment(@Body CommentRequest commentRequest);
    /**
     * The type argument is the entire Authorization header value; AddCommentActivity passes a type
     * and a key joined by a space.
     */
    @POST("comments")
    Call<JsonElement> postNewSubDomainComment(@Header("Authorization") String type , @Body CommentRequest commentRequest);
    @GET("categories?per_page=100")
    Call<List<CategoryModel>> getAllCategories();
    @GET("categories/{id}")
    Call<CategoryModel>getCategoryById(@Path("id") int categoryId);
    /**
     * blogID fills the {blogid} path segment, and max-results and alt are passed as given; this
     * call is paired with the offer client.
     */
    @GET("feeds/{blogid}/posts/default")
    Call<OfferModelOfferPost> getAllFeeds(@Path("blogid") String blogID,@Query("max-results") int nbresults,
                                          @Query("alt") String results);
    /**
     * Fetches the comments for one post id as a list.
     */
    @GET("comments")
    Call<List<CommentModel>> getAllComments(@Query("post") int postId);
}
