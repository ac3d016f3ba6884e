package cn.vallania.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowAlertDialog;

import cn.vallania.Host;
import cn.vallania.R;

/** Steps the home area's tests share. */
final class Steps {
    private Steps() {
    }

    /** The cell (one_item_linear) of a two-column grid list that shows the name, once the list has it. */
    static View cell(Activity screen, int listId, final String name) {
        final ListView list = (ListView) screen.findViewById(listId);
        final View[] found = new View[1];
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                ListAdapter a = list.getAdapter();
                for (int i = 0; a != null && i < a.getCount() && found[0] == null; i++) find(a.getView(i, null, list), name, found);
                return found[0] != null;
            }
        });
        return found[0];
    }

    private static void find(View v, String name, View[] found) {
        if (v.getId() == R.id.one_item_linear && Host.texts(v).contains(name)) {
            found[0] = v;
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), name, found);
        }
    }

    /** Taps OK on the confirm dialog the screen shows. */
    static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    static void toastIs(final String text) {
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(Host.toast());
            }
        });
    }

    /** The next screen the app starts, waiting for it. */
    static Intent nextStarted() {
        final Intent[] started = new Intent[1];
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return (started[0] = Host.started()) != null;
            }
        });
        return started[0];
    }

    /** Waits until a list (by id) has an adapter with at least n rows. */
    static ListView listed(Activity screen, int listId, final int n) {
        final ListView list = (ListView) screen.findViewById(listId);
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() >= n;
            }
        });
        return list;
    }
}
