/*
 * Fills the name field from the part argument when the view is created. On save, it writes the
 * trimmed name into that part, updates the accessory table through AlarmPartDao and tells a
 * PartDetailActivity host about it.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.box;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.mm.db.AlarmPart;
import com.mm.db.AlarmPartDao;

/**
 * Renames the accessory passed as "alarmPartInfo" and stores the name in the accessory table.
 */
public class PartEditFragment extends Fragment {
    private EditText nameEdit;
    private AlarmPart part;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.device_module_part_edit, container, false);
        part = getArguments() == null ? null : (AlarmPart) getArguments().getSerializable("alarmPartInfo");
        nameEdit = view.findViewById(R.id.part_edit_name);
        if (part != null) {
            nameEdit.setText(part.getName());
        }
        view.findViewById(R.id.part_edit_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        return view;
    }

    private void save() {
        String name = nameEdit.getText().toString().trim();
        // An empty or blank name is refused with a toast and nothing is stored.
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(getContext(), R.string.part_edit_name_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // Without a part argument there is nothing to rename, so save stops here.
        if (part == null) {
            return;
        }
        part.setName(name);
        AlarmPartDao.getInstance().updateAlarmPart(part);
        // Only a PartDetailActivity host is told, and it closes this fragment and shows the new
        // name; under another host the name is stored but the fragment stays.
        if (getActivity() instanceof PartDetailActivity) {
            ((PartDetailActivity) getActivity()).onPartSaved(part);
        }
    }
}
