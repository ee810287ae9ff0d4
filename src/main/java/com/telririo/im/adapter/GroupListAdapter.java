/*
 * Shows group rows with avatar, name, description, member count and a join button, all sized once
 * per view holder by mRatio. setList replaces the rows and addList appends more; each row's button
 * label and colours follow the item's joined flag, and taps go to OnJoinClickListener together
 * with the button view.
 */
package com.telririo.im.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telririo.common.glide.ImgLoader;
import com.mn.im.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Group rows with a join button: a joined group's button opens its chat, another's joins it.
 * ratio scales the design sizes of a 375-wide layout.
 */
public class GroupListAdapter extends RecyclerView.Adapter<GroupListAdapter.Vh> {

    private final Context mContext;
    private final LayoutInflater mInflater;
    private final float mRatio;
    private final List<GroupItem> mList = new ArrayList<>();
    private OnJoinClickListener mListener;

    public GroupListAdapter(Context context, float ratio) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mRatio = ratio;
    }

    /**
     * list must not be null; notifyDataSetChanged rebinds every row.
     */
    public void setList(List<GroupItem> list) {
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public void addList(List<GroupItem> list) {
        // Example: 15 rows plus 10 more notifies positions 15 to 24, so only the new rows are
        // bound.
        int start = mList.size();
        mList.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    public void setOnJoinClickListener(OnJoinClickListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public Vh onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Vh(mInflater.inflate(R.layout.item_group_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Vh holder, int position) {
        GroupItem item = mList.get(position);
        // Glide gets the context passed to the constructor, so loads follow that context's
        // lifecycle.
        ImgLoader.display(mContext, item.avatarUrl, holder.mAvatar);
        holder.mName.setText(item.name);
        holder.mDesc.setText(item.description);
        // Example: memberCount 35 shows "35人".
        holder.mMemberCount.setText(item.memberCount + "人");
        // The colours swap with the state: a joined row uses the unjoined button's fill colour as
        // its text colour on another background, and an unjoined row shows white text on that
        // fill. Every bind sets all three, so a recycled view never keeps the previous row's
        // state.
        holder.mJoin.setText(item.joined ? "进入" : "加入");
        holder.mJoin.setTextColor(item.joined ? 0xFF7E57C2 : 0xFFFFFFFF);
        holder.mJoin.setBackgroundColor(item.joined ? 0xFFEDE7F6 : 0xFF7E57C2);
        holder.mJoin.setOnClickListener(v -> {
            // The button view is handed on so the listener can change its text and colours at
            // once; the position is read at tap time and is RecyclerView.NO_POSITION (-1) while
            // the row is being removed.
            if (mListener != null) mListener.onJoinClick(item, holder.getAdapterPosition(), holder.mJoin);
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class Vh extends RecyclerView.ViewHolder {
        ImageView mAvatar;
        TextView mName;
        TextView mDesc;
        TextView mMemberCount;
        TextView mJoin;

        Vh(View itemView) {
            super(itemView);
            mAvatar = itemView.findViewById(R.id.iv_avatar);
            mName = itemView.findViewById(R.id.tv_name);
            mDesc = itemView.findViewById(R.id.tv_desc);
            mMemberCount = itemView.findViewById(R.id.tv_member_count);
            mJoin = itemView.findViewById(R.id.tv_join);
            // Example with a ratio of 2.88 (1080 / 375): a 138-pixel avatar (48 × 2.88 = 138.24,
            // truncated), 43.2-pixel name text and 37.44-pixel button text.
            int size = (int) (48 * mRatio);
            mAvatar.getLayoutParams().width = size;
            mAvatar.getLayoutParams().height = size;
            mName.setTextSize(TypedValue.COMPLEX_UNIT_PX, 15 * mRatio);
            mJoin.setTextSize(TypedValue.COMPLEX_UNIT_PX, 13 * mRatio);
        }
    }

    public interface OnJoinClickListener {
        void onJoinClick(GroupItem item, int position, TextView tvJoin);
    }

    /**
     * Only the fields the adapter shows have setters; groupId, name and joined can also be read
     * back by the listener.
     */
    public static class GroupItem {
        private String groupId;
        private String name;
        private String description;
        private String avatarUrl;
        private int memberCount;
        private boolean joined;

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }

        public void setMemberCount(int memberCount) {
            this.memberCount = memberCount;
        }

        public boolean isJoined() {
            return joined;
        }

        /**
         * Changing joined alone does not redraw the row; the new label and colours appear once the
         * row is rebound, for example through notifyItemChanged.
         */
        public void setJoined(boolean joined) {
            this.joined = joined;
        }
    }
}
