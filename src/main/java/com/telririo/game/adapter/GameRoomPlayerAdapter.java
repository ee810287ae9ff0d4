/*
 * Shows the player slots of a game room, each as an avatar, a nickname and a ready badge, from a
 * list of PlayerInfo that may contain empty seats made by emptySlot. setData replaces the whole
 * list. Binding redraws a slot and installs a click listener that passes the slot and its
 * bind-time position to the OnPlayerClickListener given through setOnPlayerClickListener. That
 * listener is read only when a row is clicked, so it can be set before or after the data.
 */
package com.telririo.game.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mn.game.R;

import java.util.ArrayList;
import java.util.List;

public class GameRoomPlayerAdapter extends RecyclerView.Adapter<GameRoomPlayerAdapter.PlayerVh> {

    private LayoutInflater mInflater;
    /**
     * Owned copy; setData never keeps the caller's list.
     */
    private List<PlayerInfo> mList = new ArrayList<>();
    private OnPlayerClickListener mListener;

    public GameRoomPlayerAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public void setData(List<PlayerInfo> list) {
        mList.clear();
        // A null list clears all slots.
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PlayerVh onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_game_room_player, parent, false);
        return new PlayerVh(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PlayerVh holder, int position) {
        // The position is passed on so the click callback can report it.
        holder.bindData(mList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class PlayerVh extends RecyclerView.ViewHolder {
        ImageView mIvAvatar;
        TextView mTvStatus;
        TextView mTvNickname;

        public PlayerVh(@NonNull View view) {
            super(view);
            mIvAvatar = view.findViewById(R.id.iv_avatar);
            mTvStatus = view.findViewById(R.id.tv_status);
            mTvNickname = view.findViewById(R.id.tv_nickname);
        }

        void bindData(PlayerInfo info, int position) {
            // Empty seats hide the ready badge and blank the name; holders are recycled, so these
            // resets matter when a row that showed a player is reused.
            if (info.isEmpty) {
                mIvAvatar.setImageResource(android.R.drawable.ic_menu_myplaces);
                mTvStatus.setVisibility(View.GONE);
                mTvNickname.setText("");
            } else {
                // The avatar string is not loaded here; a built-in platform drawable is shown for
                // a filled seat.
                if (info.avatar != null && !info.avatar.isEmpty()) {
                    mIvAvatar.setImageResource(android.R.drawable.ic_menu_gallery);
                } else {
                    mIvAvatar.setImageResource(android.R.drawable.ic_menu_gallery);
                }
                mTvNickname.setText(info.nickname != null ? info.nickname : "");
                // The badge is made visible again because an earlier empty-slot bind on this
                // holder may have hidden it.
                mTvStatus.setVisibility(View.VISIBLE);
                if (info.isReady) {
                    mTvStatus.setText("已准夀");
                    mTvStatus.setBackgroundResource(R.drawable.bg_game_player_ready);
                } else {
                    mTvStatus.setText("未准夀");
                    mTvStatus.setBackgroundResource(R.drawable.bg_game_player_not_ready);
                }
            }
            // Replaced on every bind and capturing this bind's info and position; a click with no
            // listener set does nothing.
            itemView.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onPlayerClick(info, position);
                }
            });
        }
    }

    public void setOnPlayerClickListener(OnPlayerClickListener listener) {
        this.mListener = listener;
    }

    public interface OnPlayerClickListener {
        void onPlayerClick(PlayerInfo info, int position);
    }

    public static class PlayerInfo {
        public String uid;
        public String nickname;
        public String avatar;
        public boolean isReady;
        public boolean isEmpty;
        public boolean isSpeaking;

        /**
         * Only isEmpty is set, so the other fields stay null or false, and bindData reads none of
         * them for empty seats.
         */
        public static PlayerInfo emptySlot() {
            PlayerInfo info = new PlayerInfo();
            info.isEmpty = true;
            return info;
        }
    }
}
