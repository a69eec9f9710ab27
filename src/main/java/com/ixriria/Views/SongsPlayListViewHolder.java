package com.ixriria.Views;

import android.content.Context;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixriria.Adapters.SongsPlayListAdapter;
import com.ixriria.Data.SongItem;
import com.ixriria.R;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

/**
 * One row of the song list. The per-song menu's item ids are the action codes that
 * MainActivity.onItemClick switches on: 1 ringtone, 2 notification, 3 alarm, 4 share, 6 track info.
 */
public class SongsPlayListViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.song_title)
    TextView songTitle;

    private final Context context;
    private final SongsPlayListAdapter.Callback callback;
    private SongItem songItem;
    private int position;

    public SongsPlayListViewHolder(View itemView, Context context, SongsPlayListAdapter.Callback callback) {
        super(itemView);
        this.context = context;
        this.callback = callback;
        ButterKnife.bind(this, itemView);
    }

    public void setSongItem(SongItem songItem, int position) {
        this.songItem = songItem;
        this.position = position;
        songTitle.setText(songItem.getTitle());
    }

    @OnClick(R.id.song_row)
    void onRowClick() {
        callback.onItemClickListener(position, songItem);
    }

    @OnLongClick(R.id.song_row)
    boolean onRowLongClick() {
        callback.onItemLongClickListener(position, songItem);
        return true;
    }

    @OnClick(R.id.song_download)
    void onDownloadClick() {
        callback.onDownloadButtonClick(position, songItem);
    }

    @OnClick(R.id.song_menu)
    void onMenuClick(View view) {
        PopupMenu popupMenu = new PopupMenu(context, view);
        Menu menu = popupMenu.getMenu();
        menu.add(Menu.NONE, 1, Menu.NONE, R.string.set_as_ringtone);
        menu.add(Menu.NONE, 2, Menu.NONE, R.string.set_as_notification);
        menu.add(Menu.NONE, 3, Menu.NONE, R.string.set_as_alarm);
        menu.add(Menu.NONE, 4, Menu.NONE, R.string.share);
        menu.add(Menu.NONE, 6, Menu.NONE, R.string.audio_context_menu_track_info);
        popupMenu.setOnMenuItemClickListener(item -> {
            callback.onItemClick(item.getItemId(), songItem, position);
            return true;
        });
        popupMenu.show();
    }
}
