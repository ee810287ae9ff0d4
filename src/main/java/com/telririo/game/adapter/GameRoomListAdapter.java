/*
 * Renders a list of game rooms, each row showing the game icon and name, the room name, the
 * owner's avatar and name, a players/max count and a two-state status badge. The list, inflater,
 * context, item listener and canClick come from RefreshAdapter, and this class adds only the row
 * layout and binding. Each row stores its GameRoomBean as the view tag, so one shared click
 * listener can report which room was tapped.
 */
package com.telririo.game.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telririo.common.adapter.RefreshAdapter;
import com.telririo.common.glide.ImgLoader;
import com.telririo.game.bean.GameRoomBean;
import com.mn.game.R;

public class GameRoomListAdapter extends RefreshAdapter<GameRoomBean> {

    /**
     * Shared by every row; it reads the room from the tapped view's tag, which setData rewrites on
     * each bind, so recycled rows report their current room. Clicks are dropped when canClick() is
     * false, when no tag is set or when no item listener is set, and the position passed along is
     * 0.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!canClick()) {
                return;
            }
            Object tag = v.getTag();
            if (tag != null && mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick((GameRoomBean) tag, 0);
            }
        }
    };

    public GameRoomListAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Vh(mInflater.inflate(R.layout.item_game_room, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates Vh.
        Vh vh = (Vh) holder;
        vh.setData(mList.get(position));
    }

    /**
     * Compared with GameRoomBean.getStatus(); any value other than STATUS_PLAYING, STATUS_WAITING
     * included, gets the waiting badge.
     */
    private static final int STATUS_WAITING = 0;
    private static final int STATUS_PLAYING = 1;

    class Vh extends RecyclerView.ViewHolder {

        ImageView mGameIcon;
        TextView mGameName;
        TextView mRoomName;
        ImageView mOwnerAvatar;
        TextView mOwnerName;
        TextView mPlayerCount;
        TextView mStatus;

        public Vh(View itemView) {
            super(itemView);
            mGameIcon = itemView.findViewById(R.id.iv_game_icon);
            mGameName = itemView.findViewById(R.id.tv_game_name);
            mRoomName = itemView.findViewById(R.id.tv_room_name);
            mOwnerAvatar = itemView.findViewById(R.id.iv_owner_avatar);
            mOwnerName = itemView.findViewById(R.id.tv_owner_name);
            mPlayerCount = itemView.findViewById(R.id.tv_player_count);
            mStatus = itemView.findViewById(R.id.tv_status);
            // The listener is attached once per holder here, not on every bind.
            itemView.setOnClickListener(mOnClickListener);
        }

        void setData(GameRoomBean bean) {
            // The shared click listener depends on this tag, so it must be refreshed on every
            // bind.
            itemView.setTag(bean);
            ImgLoader.display(mContext, bean.getGameIcon(), mGameIcon);
            mGameName.setText(bean.getGameName());
            mRoomName.setText(bean.getRoomName());
            ImgLoader.displayAvatar(mContext, bean.getOwnerAvatar(), mOwnerAvatar);
            mOwnerName.setText(bean.getOwnerName());
            // Shows, for example, 3 players out of 6 as "3/6".
            mPlayerCount.setText(bean.getPlayerCount() + "/" + bean.getMaxPlayers());
            if (bean.getStatus() == STATUS_PLAYING) {
                mStatus.setText("游戏一");
                mStatus.setBackgroundResource(R.drawable.bg_game_status_playing);
            } else {
                mStatus.setText("等待一");
                mStatus.setBackgroundResource(R.drawable.bg_game_status_waiting);
            }
        }
    }
}
