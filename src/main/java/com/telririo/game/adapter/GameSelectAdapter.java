/*
 * Lets the user pick one game from a list of GameItemBean and highlights the chosen row with a
 * different background. The selection lives in mSelectedPosition, where -1 means nothing is
 * picked. Row clicks update it, redraw the old and new rows, and report the bean to the
 * OnGameSelectedListener. getSelectedGame reads the same index, and setData clears it so an old
 * index never points into a new list.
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

import com.telririo.common.glide.ImgLoader;
import com.telririo.game.bean.GameItemBean;
import com.mn.game.R;

import java.util.ArrayList;
import java.util.List;

public class GameSelectAdapter extends RecyclerView.Adapter<GameSelectAdapter.Vh> {

    private Context mContext;
    private List<GameItemBean> mList;
    private LayoutInflater mInflater;
    private OnGameSelectedListener mListener;
    /**
     * -1 means no selection; otherwise the value is an index from 0 to size-1.
     */
    private int mSelectedPosition = -1;

    public GameSelectAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<>();
        mInflater = LayoutInflater.from(context);
    }

    public void setData(List<GameItemBean> list) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        mSelectedPosition = -1;
        notifyDataSetChanged();
    }

    public GameItemBean getSelectedGame() {
        // The range check returns null when nothing is picked, for example right after setData.
        if (mSelectedPosition >= 0 && mSelectedPosition < mList.size()) {
            return mList.get(mSelectedPosition);
        }
        return null;
    }

    @NonNull
    @Override
    public Vh onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Vh(mInflater.inflate(R.layout.item_game_select, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Vh holder, int position) {
        holder.setData(mList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class Vh extends RecyclerView.ViewHolder {
        ImageView mIcon;
        TextView mName;

        public Vh(View itemView) {
            super(itemView);
            mIcon = itemView.findViewById(R.id.iv_game_icon);
            mName = itemView.findViewById(R.id.tv_game_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than taken from the last bind, so
                    // later inserts or moves do not give a wrong index; NO_POSITION means the
                    // holder has no current position, and the click is ignored.
                    int pos = getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) return;
                    int oldPos = mSelectedPosition;
                    mSelectedPosition = pos;
                    // The old row rebinds with the normal background and the new row with the
                    // selected one; moving from 2 to 5 refreshes both. Clicking the already
                    // selected row refreshes it and fires the listener again.
                    if (oldPos >= 0) {
                        notifyItemChanged(oldPos);
                    }
                    notifyItemChanged(mSelectedPosition);
                    if (mListener != null) {
                        mListener.onGameSelected(mList.get(pos));
                    }
                }
            });
        }

        void setData(GameItemBean bean, int position) {
            ImgLoader.display(mContext, bean.getIconUrl(), mIcon);
            mName.setText(bean.getGameName());
            // The background is set in both branches because recycled views keep whatever the
            // previous bind left.
            if (position == mSelectedPosition) {
                itemView.setBackgroundResource(R.drawable.bg_game_select_selected);
            } else {
                itemView.setBackgroundResource(R.drawable.bg_game_select_normal);
            }
        }
    }

    public interface OnGameSelectedListener {
        void onGameSelected(GameItemBean bean);
    }

    public void setOnGameSelectedListener(OnGameSelectedListener listener) {
        this.mListener = listener;
    }
}
