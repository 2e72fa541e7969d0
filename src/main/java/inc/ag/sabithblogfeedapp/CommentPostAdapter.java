/*
 * Binds a list of CommentModel objects to rows of layout_comment. Each row renders the comment's
 * HTML in a WebView, shows the author name and loads the 96 avatar with Glide. The list is held by
 * reference, and its size sets the row count.
 */
package inc.ag.sabithblogfeedapp;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

public class CommentPostAdapter extends RecyclerView.Adapter<CommentPostAdapter.ViewHolder> {

    private List<CommentModel> commentModelList;
    private Context context;

    private String tag="CommentPostAdapter";

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView profileImage;
        public WebView commentPost;
        public TextView commentAuthor;

        public ViewHolder(@NonNull View itemView) {

            super(itemView);

            profileImage = itemView.findViewById(R.id.post_li_pic);
            commentPost = itemView.findViewById(R.id.post_li_title);
            commentAuthor = itemView.findViewById(R.id.post_li_writer);
        }
    }

    public CommentPostAdapter(Context context, List<CommentModel> commentModelList) {
        this.context = context;
        this.commentModelList = commentModelList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_comment,parent,false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // loadDataWithBaseURL takes the string as unencoded HTML in UTF-8, so markup and
        // characters such as '#' render as they are. The base URL and history URL are both empty.
        holder.commentPost.loadDataWithBaseURL("",commentModelList.get(position).getComment(),"text/html", "UTF-8", "");
        holder.commentAuthor.setText(commentModelList.get(position).getAuthor_name());
        // Log.d rejects a null message, so the address, null without a 96 avatar, is appended.
        Log.d(tag,"Avatar "+commentModelList.get(position).get96Icon());
        // Glide ties the request to the context's lifecycle and replaces any earlier load into
        // this recycled ImageView.
        Glide.with(context).load(commentModelList.get(position).get96Icon()).into(holder.profileImage);
    }

    @Override
    public int getItemCount() {
        return commentModelList.size();
    }


}
