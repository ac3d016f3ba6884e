// Stand-in for NIM UIKit's CustomAlertDialog (the real UIKit is not served here): an AlertDialog
// that lists its items; tapping one closes the dialog and calls that item's listener.
package com.netease.nim.uikit.common.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class CustomAlertDialog extends AlertDialog {

    public interface onSeparateItemClickListener {
        void onClick();
    }

    private final List<String> itemTitles = new ArrayList<String>();
    private final List<onSeparateItemClickListener> itemListeners = new ArrayList<onSeparateItemClickListener>();

    public CustomAlertDialog(Context context) {
        super(context);
    }

    /**
     * Items show in the order they are added. Add them before the first show().
     */
    public void addItem(String itemTitle, onSeparateItemClickListener listener) {
        itemTitles.add(itemTitle);
        itemListeners.add(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ListView listView = new ListView(getContext());
        listView.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, itemTitles));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                itemListeners.get(position).onClick();
            }
        });
        // The view must be set before AlertDialog.onCreate builds the content.
        setView(listView);
        super.onCreate(savedInstanceState);
    }
}
