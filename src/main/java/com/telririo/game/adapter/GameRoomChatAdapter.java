/*
 * Feeds a RecyclerView of chat lines from an in-memory list of ChatMessage, drawing each into one
 * TextView with the nickname tinted. Messages arrive one at a time through addMessage, which
 * appends and notifies a single insertion, or in bulk through setData, which replaces everything.
 * ChatVh picks the text format from the message type: TYPE_SYSTEM gets one format and every other
 * value is drawn as chat.
 */
package com.telririo.game.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mn.game.R;

import java.util.ArrayList;
import java.util.List;

public class GameRoomChatAdapter extends RecyclerView.Adapter<GameRoomChatAdapter.ChatVh> {

    private LayoutInflater mInflater;
    /**
     * Adapter-owned list; setData copies the entries in rather than keeping the caller's list.
     */
    private List<ChatMessage> mList = new ArrayList<>();

    /**
     * Values for ChatMessage.type; only TYPE_SYSTEM changes the formatting, so any other value
     * renders as a chat line.
     */
    public static final int TYPE_CHAT = 0;
    public static final int TYPE_SYSTEM = 1;

    public GameRoomChatAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public void addMessage(ChatMessage msg) {
        mList.add(msg);
        // The new message always sits at the last index, so only that row is inserted; adding to a
        // list of 4 notifies index 4.
        notifyItemInserted(mList.size() - 1);
    }

    public void setData(List<ChatMessage> list) {
        mList.clear();
        // A null list leaves the adapter empty instead of failing.
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ChatVh onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_game_room_chat, parent, false);
        return new ChatVh(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ChatVh holder, int position) {
        holder.bindData(mList.get(position));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ChatVh extends RecyclerView.ViewHolder {
        TextView mTvMsg;

        public ChatVh(@NonNull View view) {
            super(view);
            mTvMsg = view.findViewById(R.id.tv_chat_msg);
        }

        void bindData(ChatMessage msg) {
            // nickname must be non-null in both branches, because its length sets where the
            // colored span ends.
            if (msg.type == TYPE_SYSTEM) {
                // System lines join nickname and text with a space and tint only the nickname:
                // nickname "Host" gives a span of 0..4 over "Host".
                String content = msg.nickname + " " + msg.content;
                SpannableString spanString = new SpannableString(content);
                spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFCC00")),
                        0, msg.nickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTvMsg.setText(spanString);
            } else {
                // Chat lines use ": " and the span runs one character further so the colon is
                // tinted too: "Ann: hi" spans 0..4, covering "Ann:".
                String content = msg.nickname + ": " + msg.content;
                SpannableString spanString = new SpannableString(content);
                spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFCC00")),
                        0, msg.nickname.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTvMsg.setText(spanString);
            }
        }
    }

    /**
     * Plain data holder; chat() and system() differ only in the type they preset.
     */
    public static class ChatMessage {
        public int type;
        public String nickname;
        public String content;

        public ChatMessage(int type, String nickname, String content) {
            this.type = type;
            this.nickname = nickname;
            this.content = content;
        }

        public static ChatMessage chat(String nickname, String content) {
            return new ChatMessage(TYPE_CHAT, nickname, content);
        }

        public static ChatMessage system(String nickname, String content) {
            return new ChatMessage(TYPE_SYSTEM, nickname, content);
        }
    }
}
