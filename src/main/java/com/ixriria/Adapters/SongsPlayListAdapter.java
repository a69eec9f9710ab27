/*
 * Backs a RecyclerView list of SongItem rows. setDataList swaps in a new list and redraws every
 * row. Each row is inflated from audio_list_row and gets the adapter's context and current
 * callback, and binding hands the holder its item and position.
 */
package com.ixriria.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixriria.Data.SongItem;
import com.ixriria.R;
import com.ixriria.Views.SongsPlayListViewHolder;

import java.util.ArrayList;

public class SongsPlayListAdapter extends RecyclerView.Adapter<SongsPlayListViewHolder> {
    private Context context;
    private ArrayList<SongItem> songItemArrayList = new ArrayList<>();

    public SongsPlayListAdapter(Context context) {
        this.context = context;
    }

    /**
     * The given list is stored by reference, not copied, so later edits to it appear only after
     * another notify call.
     */
    public void setDataList(ArrayList<SongItem> songItemArrayList) {
        this.songItemArrayList = songItemArrayList;
        notifyDataSetChanged();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    private Callback callback;


    @NonNull
    @Override
    public SongsPlayListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The callback is read only here, when a holder is created, so setCallback should run
        // before rows are first built.
        return new SongsPlayListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.audio_list_row, parent, false), context, callback);
    }

    @Override
    public void onBindViewHolder(@NonNull SongsPlayListViewHolder holder, int position) {
        // Passing the adapter position lets the holder report it back through the Callback
        // methods.
        holder.setSongItem(songItemArrayList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return songItemArrayList.size();
    }

    public interface Callback {
        void onItemClickListener(int position, SongItem songItem);

        void onItemLongClickListener(int position, SongItem songItem);

        void onItemClick(int action, SongItem songItem, int position);

        void onDownloadButtonClick(int position, SongItem songItem);
    }
}
