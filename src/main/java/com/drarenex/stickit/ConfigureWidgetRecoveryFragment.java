package com.drarenex.stickit;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The recovery page: lists the notes kept in the vault (negative ids) and copies the chosen one
 * into this widget, then leaves without saving the old note over it.
 */
public class ConfigureWidgetRecoveryFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.configure_widget_recovery_fragment, container, false);
        Context context = getActivity();

        List<RecoveryNotesSpinnerItem> items = new ArrayList<RecoveryNotesSpinnerItem>();
        for (int id : WidgetConfig.getAvailableWidgetIDs(context)) {
            if (id < 0)
                items.add(new RecoveryNotesSpinnerItem(context, id));
        }

        final Spinner notes = view.findViewById(R.id.recovery_notes);
        MySpinnerAdapter adapter = new MySpinnerAdapter(context, notes, R.layout.spinner_widget_recovery_item,
                items.toArray(new RecoveryNotesSpinnerItem[0]));
        adapter.setDropDownViewResource(R.layout.spinner_widget_recovery_dropdown_item);
        notes.setAdapter(adapter);

        View recover = view.findViewById(R.id.recovery_button);
        recover.setEnabled(!items.isEmpty());
        recover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecoveryNotesSpinnerItem item = (RecoveryNotesSpinnerItem) notes.getSelectedItem();
                if (item == null)
                    return;

                ConfigureWidget activity = (ConfigureWidget) getActivity();
                WidgetConfig.DuplicateData(activity, item.getItemId(), activity.widgetConfig.WidgetId);

                // The recovered note is saved already: the old note and drawing must not be
                // saved over it when the screen is left.
                activity.setSaveDrawingWhenLeaving(false);
                activity.onBackPressed(false);
            }
        });

        return view;
    }
}
