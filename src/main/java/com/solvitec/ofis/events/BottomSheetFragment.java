/*
 * Fills a single-choice list from the fragment's arguments and reports the tap through the default
 * EventBus, so a screen subscribed to Events.ActivityMessage receives the label instead of a
 * callback.
 */
package com.solvitec.ofis.events;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.solvitec.ofis.R;
import com.solvitec.ofis.helper.Events;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * A bottom sheet that lists the choices handed in "LIST", the one in "SELECTED_ITEM" checked. The
 * chosen label is posted as an Events.ActivityMessage, and the sheet closes.
 */
public class BottomSheetFragment extends BottomSheetDialogFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bottom_sheet, container, false);
        // The arguments must be set and hold LIST; requireArguments throws when there are none.
        ArrayList<String> list = requireArguments().getStringArrayList("LIST");
        ListView listView = view.findViewById(R.id.listView);
        listView.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_single_choice, list));
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // indexOf matches by equals, so a missing or unknown SELECTED_ITEM gives -1.
        listView.setItemChecked(list.indexOf(requireArguments().getString("SELECTED_ITEM")), true);
        listView.setOnItemClickListener((parent, itemView, position, id) -> {
            // The label text is posted, not its position, so subscribers compare strings.
            EventBus.getDefault().post(new Events.ActivityMessage(list.get(position)));
            dismiss();
        });
        return view;
    }
}
