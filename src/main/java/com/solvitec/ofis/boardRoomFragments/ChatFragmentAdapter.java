/*
 * Feeds one RecyclerView in one of two modes. It shows chat cards from ChatModel.results when the
 * messages list is null, and message rows from ChatMessagesModel.results otherwise.
 * onCreateViewHolder and getItemCount test the messages list while onBindViewHolder tests the chat
 * list, so the checks assume exactly one list is non-null. Chat cards show the other member's
 * avatar, name and latest message and open ChatDetailsActivity on tap; message rows show the
 * sender's avatar, name, text and time. setFilter and setFilterForMessages replace the shown list
 * with a copy and redraw.
 */
package com.solvitec.ofis.boardRoomFragments;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.bumptech.glide.Glide;
import com.solvitec.ofis.R;
import com.solvitec.ofis.helper.TimeStampConverter;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Random;

@SuppressWarnings("FieldCanBeLocal")

public class ChatFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Chat rows. ChatFragment passes its own list, so clearing that list changes what this adapter
     * shows until setFilter replaces it with a copy.
     */
    private ArrayList<ChatModel.results> chatModelArrayList;
    /**
     * Message rows; null selects chat-card mode.
     */
    private ArrayList<ChatMessagesModel.results> chatMessagesArrayList;

    ChatFragmentAdapter(ArrayList<ChatModel.results> list, ArrayList<ChatMessagesModel.results> messages) {
        this.chatModelArrayList = list;
        this.chatMessagesArrayList = messages;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Chat mode reuses the team card layout, and message mode uses the chat row layout.
        if (chatMessagesArrayList == null){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_team_card_layout, parent, false);
            return new ChatViewHolder(v);
        }else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_chat_row, parent, false);
            return new ChatMessagesViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (chatModelArrayList != null){
            ChatModel.results currentItem = chatModelArrayList.get(position);
            ChatViewHolder chatViewHolder = (ChatViewHolder) holder;

            // lastItem is the message count, so the latest message is the last element; with 3
            // messages it is index 2.
            int lastItem = currentItem.getChatMessagesArrayList().size();

            // A chat without a photo gets a round letter avatar. Its color is drawn at random from
            // colorArray on each bind, so it can change when the row is rebound.
            if (Objects.equals(currentItem.getOtherMember().getPhoto(), null)) {

                int[] colorArray = holder.itemView.getResources().getIntArray(R.array.colorArray);

                Random random = new Random();
                int color = colorArray[random.nextInt(colorArray.length)];



                // Draws the first character of the name as typed, with a border width of 2.
                TextDrawable drawable = TextDrawable.builder().beginConfig().withBorder(2).endConfig().round().build(currentItem.getOtherMember().getName().substring(0,1), color);
                chatViewHolder.ivIcon.setImageDrawable(drawable);
            } else {
                Glide.with(chatViewHolder.context).load(currentItem.getOtherMember().getPhoto()).into(chatViewHolder.ivIcon);
            }
            chatViewHolder.tvSenderName.setText(currentItem.getOtherMember().getName());

            // Chats with no messages leave the message and time views untouched.
            if (currentItem.getChatMessagesArrayList().size() > 0){
                chatViewHolder.tvMessage.setText(currentItem.getChatMessagesArrayList().get(lastItem - 1).getMessage());
            }

            if (lastItem > 0) {
                chatViewHolder.tvTime.setText(chatViewHolder.timeStampConverter.convertTimeStamp(currentItem.getChatMessagesArrayList().get(lastItem -1).getCreatedAt()));
            }

            // The tap opens ChatDetailsActivity for this chat with SOURCE "CHAT_ADAPTER", its id
            // and the other member's name.
            chatViewHolder.itemView.setOnClickListener(view -> {
                Intent i = new Intent(chatViewHolder.context, ChatDetailsActivity.class);
                i.putExtra("SOURCE", "CHAT_ADAPTER");
                i.putExtra("CHAT_ID", currentItem.getId());
                i.putExtra("SENDER_NAME", currentItem.getOtherMember().getName());
                chatViewHolder.context.startActivity(i);
            });
        }else{
            ChatMessagesModel.results currentItem = chatMessagesArrayList.get(position);

            String photoURL = currentItem.getSender().getPhoto();

            ChatMessagesViewHolder chatMessagesViewHolder = (ChatMessagesViewHolder) holder;

            int[] colorArray = holder.itemView.getResources().getIntArray(R.array.colorArray);

            Random random = new Random();
            int color = colorArray[random.nextInt(colorArray.length)];

            // Message rows use a rectangular letter avatar, upper-cased, drawn in txtColor at font
            // size 80.
            if (Objects.equals(photoURL, null)) {

                TextDrawable drawable = TextDrawable.builder().beginConfig().textColor(holder.itemView.getResources().getColor(R.color.txtColor)).fontSize(80).endConfig().buildRect(currentItem.getSender().getName().substring(0, 1).toUpperCase(), color);
                chatMessagesViewHolder.iv_icon.setImageDrawable(drawable);
            } else {
                Glide.with(chatMessagesViewHolder.context).load(currentItem.getSender().getPhoto()).into(chatMessagesViewHolder.iv_icon);
            }
            chatMessagesViewHolder.tv_name.setText(currentItem.getSender().getName());
            chatMessagesViewHolder.tv_message.setText(currentItem.getMessage());
            chatMessagesViewHolder.tv_time.setText(chatMessagesViewHolder.timeStampConverter.convertTimeStamp(currentItem.getCreatedAt()));
        }
    }

    @Override
    public int getItemCount() {
        // The count follows the messages list whenever that list is set.
        if (chatMessagesArrayList != null){
            return chatMessagesArrayList.size();
        }else{
            return chatModelArrayList.size();
        }
    }

    /**
     * Holder for chat cards; the team card's member-count view shows the latest message.
     */
    class ChatViewHolder extends RecyclerView.ViewHolder {
        Context context;
        ImageView ivIcon;
        TextView tvSenderName, tvMessage, tvTime;
        TimeStampConverter timeStampConverter = new TimeStampConverter();

        ChatViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            ivIcon = itemView.findViewById(R.id.iv_icon_team);
            tvSenderName = itemView.findViewById(R.id.tv_team_name);
            tvMessage = itemView.findViewById(R.id.tv_number_of_members);
            tvTime = itemView.findViewById(R.id.tv_time);
            // Together these limit the message to one line, cut with an ellipsis at the end.
            tvMessage.setSingleLine(false);
            tvMessage.setEllipsize(TextUtils.TruncateAt.END);
            tvMessage.setLines(1);

            // Clips the icon to its outline so the image follows the shape of the view's
            // background.
            ivIcon.setClipToOutline(true);
        }
    }

    class ChatMessagesViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_icon;
        TextView tv_name, tv_time, tv_message;
        Context context;
        TimeStampConverter timeStampConverter;

        ChatMessagesViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            timeStampConverter = new TimeStampConverter();
            iv_icon = itemView.findViewById(R.id.iv_icon);
            tv_message = itemView.findViewById(R.id.tv_message);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_time = itemView.findViewById(R.id.tv_time);
        }
    }

    /**
     * Copies the matches into a new list, so the adapter stops sharing ChatFragment's list and
     * later changes to filterList do not reach it.
     */
    void setFilter(ArrayList<ChatModel.results> filterList) {
        chatModelArrayList = new ArrayList<>();
        chatModelArrayList.addAll(filterList);
        notifyDataSetChanged();
    }

    /**
     * The message-mode counterpart of setFilter.
     */
    void setFilterForMessages(ArrayList<ChatMessagesModel.results> filterList) {
        chatMessagesArrayList = new ArrayList<>();
        chatMessagesArrayList.addAll(filterList);
        notifyDataSetChanged();
    }
}
