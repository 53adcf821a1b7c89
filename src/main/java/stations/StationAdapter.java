/*
 * BaseAdapter over a station list that also owns at most one MediaPlayer. getView marks the
 * playing station and wires taps: tapping the playing station stops it, and tapping any other runs
 * play after AdManager's interstitial. play always calls stop first, so only one stream plays at a
 * time, and stop releases the player, clears the mark and redraws. When the context is a
 * LifecycleOwner, its ON_DESTROY calls stop; otherwise the owner has to call stop itself.
 */
package stations;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.List;

import app.ads.AdManager;

/**
 * Rows of the radio stations. A tap shows the interstitial, then streams the station with a MediaPlayer
 * (a second tap on the playing station stops it); playing stops when the screen is destroyed.
 */
public class StationAdapter extends BaseAdapter {
    private final Context context;
    private final List<Station> stations;
    private final AdManager controller;
    /**
     * player and playing change together: both are set when a stream starts, and both are null
     * after stop.
     */
    private MediaPlayer player;
    private Station playing;

    public StationAdapter(Context context, List<Station> stations, AdManager controller) {
        this.context = context;
        this.stations = stations;
        this.controller = controller;
        // Only a LifecycleOwner context, such as a ComponentActivity, gets the automatic stop on
        // destroy.
        if (context instanceof LifecycleOwner)
            ((LifecycleOwner) context).getLifecycle().addObserver((LifecycleEventObserver) (owner, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY)
                    stop();
            });
    }

    @Override
    public int getCount() {
        return stations.size();
    }

    @Override
    public Station getItem(int position) {
        return stations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
        Station station = getItem(position);
        // Stations are compared by identity, so only the very Station object being played gets the
        // "▶ " mark, not one with an equal name.
        row.setText((station == playing ? "\u25B6 " : "") + station.name);
        row.setOnClickListener(v -> {
            // Stopping the current station skips the interstitial; only starting a station goes
            // through it.
            if (station == playing)
                stop();
            else
                controller.showInterstitialAndRun(() -> play(station));
        });
        return row;
    }

    private void play(Station station) {
        stop();
        player = new MediaPlayer();
        player.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
        // prepareAsync returns at once, and playback begins in this callback once the stream is
        // ready.
        player.setOnPreparedListener(MediaPlayer::start);
        player.setOnErrorListener((mp, what, extra) -> {
            Toast.makeText(context, "Can't play " + station.name, Toast.LENGTH_SHORT).show();
            stop();
            // Returning true marks the error as handled, so MediaPlayer does not also call a
            // completion listener.
            return true;
        });
        try {
            player.setDataSource(station.url);
            player.prepareAsync();
            // playing is set only once setDataSource and prepareAsync have not thrown; on a throw
            // the catch shows a toast and stop resets both fields.
            playing = station;
        } catch (Exception e) {
            Toast.makeText(context, "Can't play " + station.name, Toast.LENGTH_SHORT).show();
            stop();
        }
        notifyDataSetChanged();
    }

    /** Stops and frees the player. */
    public void stop() {
        if (player != null)
            player.release();
        player = null;
        playing = null;
        notifyDataSetChanged();
    }
}
