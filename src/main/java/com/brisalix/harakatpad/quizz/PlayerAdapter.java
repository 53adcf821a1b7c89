/*
 * Binds a list of QuizPlayer entries into ranked rows showing rank, name, points, a result summary
 * and an avatar. Row taps and long presses go to the OnPlayerActionListener given to the
 * constructor. The caller owns the players list, and the adapter reads it on every bind and count,
 * so the caller must notify the adapter after changing it. A tap also plays a rotate-scale
 * animation through AppDialogHelper.
 */
package com.brisalix.harakatpad.quizz;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brisalix.harakatpad.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import app.dialog.AppDialogHelper;
import app.dialog.FirebaseManager;

public class PlayerAdapter extends RecyclerView.Adapter<PlayerAdapter.PlayerHolder> {

    public ArrayList<QuizPlayer> players;
    private AppDialogHelper utils;
    private Context context;
    private OnPlayerActionListener listener;
    private FirebaseManager prefs;

    public PlayerAdapter(Context context, ArrayList<QuizPlayer> players, OnPlayerActionListener listener) {
        this.context = context;
        this.players = players;
        this.listener = listener;
        init();
    }

    /**
     * Returning true consumes the long press, so the row's click handler does not also fire for
     * it.
     */
    private boolean onPlayerLongClick(QuizPlayer player, int position, View view) {
        listener.onPlayerLongPressed(player, position);
        return true;
    }

    /**
     * Stable ids come from getItemId, which returns the position itself, so an item's id follows
     * its slot rather than the player in it.
     */
    private void init() {
        setHasStableIds(true);
        utils = new AppDialogHelper(context);
        prefs = new FirebaseManager(context);
    }

    @Override
    public void onBindViewHolder(PlayerHolder holder, int position) {
        // Captured once at bind time and used by both listeners below, so the position reported to
        // the listener is the one the row had when it was last bound.
        int adapterPosition = holder.getAdapterPosition();
        QuizPlayer currentPlayer = players.get(position);
        // Rank is position plus one: the first row shows "1." and the fifth shows "5.".
        holder.rankText.setText(position + 1 + ".");
        holder.nameText.setText(currentPlayer.name);
        holder.pointsText.setText("Points : " + currentPlayer.points);
        // For l1 = 7, l2 = 10 and duration = 45 this reads "Correct Answered:7 from 10, in 45
        // seconds".
        holder.descriptionText.setText("Correct Answered:" + currentPlayer.l1
                + " from " + currentPlayer.l2 + ", in " + currentPlayer.duration + " seconds");

        // With a null or empty dp no load is started; otherwise Picasso shows downloading2 while
        // fetching and user_account if the load fails.
        if (!TextUtils.isEmpty(currentPlayer.dp))
            Picasso.get()
                    .load(currentPlayer.dp)
                    .placeholder(R.drawable.downloading2)
                    .error(R.drawable.user_account)
                    .into(holder.avatarImage);

        // item click handler
        holder.rootLayout.setOnClickListener(v -> onPlayerClick(currentPlayer, adapterPosition, v));
        holder.rootLayout.setOnLongClickListener(v -> onPlayerLongClick(currentPlayer, adapterPosition, v));

    }

    /**
     * The listener is told first, then the tapped view is animated.
     */
    private void onPlayerClick(QuizPlayer custPlayer, int position, View view) {
        listener.onPlayerSelected(custPlayer, position);
        utils.animateView(view, R.anim.rotate_scale);
    }

    @Override
    public PlayerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PlayerHolder(LayoutInflater
                .from(context)
                .inflate(R.layout.row_quiz_player, parent, false)
        );
    }

    @Override
    public int getItemCount() {
        return players.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning the position makes every row its own view type, so RecyclerView never reuses a
     * holder bound at one position for another.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }


    public interface OnPlayerActionListener {
        void onPlayerSelected(QuizPlayer player, int position);

        void onPlayerLongPressed(QuizPlayer player, int position);
    }

    static class PlayerHolder extends RecyclerView.ViewHolder {
        // view reference
        private RelativeLayout rootLayout;
        private TextView rankText;
        private CircleImageView avatarImage;
        private TextView nameText;
        private TextView descriptionText;
        private TextView pointsText;

        PlayerHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.rlMain);
            nameText = itemView.findViewById(R.id.tvName);
            avatarImage = itemView.findViewById(R.id.ivUserImage);
            pointsText = itemView.findViewById(R.id.tvPoints);
            descriptionText = itemView.findViewById(R.id.tvDes);
            rankText = itemView.findViewById(R.id.tvRankingPosition);
        }
    }
}
