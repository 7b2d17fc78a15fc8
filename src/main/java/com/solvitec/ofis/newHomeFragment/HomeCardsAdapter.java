/*
 * Turns a list of Card values into card views, one per entry, in list order. onBindViewHolder sets
 * the title directly and passes the line and the note to show, which chooses between text and GONE
 * for each. The adapter stores a reference to the caller's list, so later changes to it need a
 * notify call.
 */
package com.solvitec.ofis.newHomeFragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.ofis.R;
import com.solvitec.ofis.helper.CheckEmptyString;

import java.util.ArrayList;

/**
 * The cards of a home row (bookings, plans, events, credits, benefits): each a title, a line under
 * it and a note. An empty line or note is left out.
 */
public class HomeCardsAdapter extends RecyclerView.Adapter<HomeCardsAdapter.CardViewHolder> {

    private final ArrayList<Card> cards;

    public HomeCardsAdapter(ArrayList<Card> cards) {
        this.cards = cards;
    }

    @NonNull
    @Override
    public CardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CardViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_home_card_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CardViewHolder holder, int position) {
        Card card = cards.get(position);
        holder.tvTitle.setText(card.title);
        // show sets both the text and the visibility because holders are recycled: a holder that
        // showed a note for one card must be cleared and hidden when it is bound to a card without
        // one.
        show(holder.tvLine, card.line);
        show(holder.tvNote, card.note);
    }

    private static void show(TextView textView, String text) {
        // A text counts as empty only when CheckEmptyString.checkString returns the string "null"
        // for it; any other text is shown as given.
        boolean empty = CheckEmptyString.checkString(text).equals("null");
        textView.setText(empty ? "" : text);
        textView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    /**
     * What one card shows.
     */
    public static class Card {
        /**
         * These are fixed once the card is built, and the adapter reads them directly.
         */
        final String title, line, note;

        public Card(String title, String line, String note) {
            this.title = title;
            this.line = line;
            this.note = note;
        }
    }

    static class CardViewHolder extends RecyclerView.ViewHolder {
        final TextView tvTitle, tvLine, tvNote;

        CardViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvLine = itemView.findViewById(R.id.tv_line);
            tvNote = itemView.findViewById(R.id.tv_note);
        }
    }
}
