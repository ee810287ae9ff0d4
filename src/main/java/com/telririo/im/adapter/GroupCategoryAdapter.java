/*
 * Shows interest categories as grid cells with an icon and a name, sized once per view holder by
 * mRatio. Callers fill it with setList and hear taps through OnCategoryClickListener; each
 * CategoryItem picks a local drawable or a remote image, and its labelId identifies it to the
 * listener.
 */
package com.telririo.im.adapter;

import android.content.Context;
import android.text.TextUtils;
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
 * Interest labels in a grid. ratio scales the design sizes of a 375-wide layout.
 */
public class GroupCategoryAdapter extends RecyclerView.Adapter<GroupCategoryAdapter.Vh> {

    private final Context mContext;
    private final LayoutInflater mInflater;
    private final float mRatio;
    private final List<CategoryItem> mList = new ArrayList<>();
    private OnCategoryClickListener mListener;

    public GroupCategoryAdapter(Context context, float ratio) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mRatio = ratio;
    }

    /**
     * Replaces everything and rebinds every cell; list must not be null.
     */
    public void setList(List<CategoryItem> list) {
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public void setOnCategoryClickListener(OnCategoryClickListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public Vh onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Vh(mInflater.inflate(R.layout.item_group_category, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Vh holder, int position) {
        CategoryItem item = mList.get(position);
        // A drawable resource id wins over a URL; 0 means none was set, since Android resource ids
        // are never 0.
        if (item.drawableResId != 0) {
            holder.mIcon.setImageResource(item.drawableResId);
        } else if (!TextUtils.isEmpty(item.imageUrl)) {
            ImgLoader.display(mContext, item.imageUrl, holder.mIcon);
        }
        // A positive count is appended in parentheses: name "Music" with count 12 shows
        // "Music(12)", and count 0 shows just "Music".
        holder.mName.setText(item.count > 0 ? item.name + "(" + item.count + ")" : item.name);
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time, so it stays right after rows are inserted above;
            // it is RecyclerView.NO_POSITION (-1) while the row is being removed.
            if (mListener != null) mListener.onCategoryClick(item, holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Inner rather than static so the constructor can read mRatio.
     */
    class Vh extends RecyclerView.ViewHolder {
        ImageView mIcon;
        TextView mName;

        Vh(View itemView) {
            super(itemView);
            mIcon = itemView.findViewById(R.id.iv_icon);
            mName = itemView.findViewById(R.id.tv_name);
            // Sizing in the constructor is enough because mRatio never changes. Example: a ratio
            // of 2.88, which 1080 / 375 gives, makes a 126-pixel icon (44 × 2.88 = 126.72,
            // truncated) and 34.56-pixel text.
            int size = (int) (44 * mRatio);
            mIcon.getLayoutParams().width = size;
            mIcon.getLayoutParams().height = size;
            mName.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * mRatio);
        }
    }

    public interface OnCategoryClickListener {
        void onCategoryClick(CategoryItem item, int position);
    }

    /**
     * Only labelId has a getter; the adapter reads the other fields directly, which the nesting
     * allows.
     */
    public static class CategoryItem {
        private String name;
        private String imageUrl;
        private int drawableResId;
        private int labelId;
        private int count;

        public void setName(String name) {
            this.name = name;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setDrawableResId(int drawableResId) {
            this.drawableResId = drawableResId;
        }

        public int getLabelId() {
            return labelId;
        }

        public void setLabelId(int labelId) {
            this.labelId = labelId;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }
}
