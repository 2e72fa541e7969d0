/*
 * Feeds an array of LanguageModel items into a RecyclerView: onCreateViewHolder inflates
 * list_item_language rows, the ViewHolder caches their two TextViews, and onBindViewHolder copies
 * one item's alphabet and title into them.
 */
package inc.ag.sabithblogfeedapp.not_use;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import inc.ag.sabithblogfeedapp.LanguageModel;
import inc.ag.sabithblogfeedapp.R;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.ViewHolder> {
    private LanguageModel[] list;

    /**
     * The array is kept by reference and its length sets the item count, so a null array fails in
     * getItemCount.
     */
    public LanguageAdapter(LanguageModel[] list) {
        this.list = list;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        LanguageModel item = list[position];
        holder.alphabet.setText(item.getAlphabet());
        holder.title.setText(item.getTitle());
    }

    @Override
    public LanguageAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_language, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public int getItemCount() {
        return list.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView alphabet, title;

        /**
         * Both views are looked up once per row, so rebinding during scrolling needs no further
         * findViewById calls.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            alphabet = itemView.findViewById(R.id.list_item_lang_alpha);
            title = itemView.findViewById(R.id.list_item_lang_title);
        }
    }
}
