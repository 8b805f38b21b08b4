/*
 * Builds and shows a list dialog of share rows. The Builder collects MenuItem rows and up to three
 * bottom buttons, and show() turns them into an AlertDialog whose adapter draws each row's icon
 * and text. A row click runs that item's onClick and then dismisses the dialog; all buttons share
 * one listener.
 */
package com.sina.weibo.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** 分享菜单 */
public class ShareDialogHelper {

    public enum ShareType {
        MUSIC
    }

    /** 菜单一行: icon and text, a click runs it */
    public abstract static class MenuItem {
        /**
         * String and drawable resource ids read by the adapter; the icon is drawn to the left of
         * the text.
         */
        final int textId;
        final int iconId;

        public MenuItem(int textId, int iconId) {
            this.textId = textId;
            this.iconId = iconId;
        }

        public abstract void onClick();
    }

    public static class Builder {
        private final Context context;
        /**
         * Rows in display order: the adapter in show() is built over this list, and a click looks
         * items up in it by position.
         */
        private final List<MenuItem> menuItems = new ArrayList<MenuItem>();
        /**
         * Starts empty, so show() adds no buttons when setBottomButtons is never called.
         */
        private List<Object> buttons = new ArrayList<Object>();
        private DialogInterface.OnClickListener buttonListener;

        public Builder(Context context) {
            this.context = context;
        }

        /** adds the rows below those already set */
        public Builder setMenuItems(List<MenuItem> items) {
            menuItems.addAll(items);
            return this;
        }

        /** buttons are string ids */
        public Builder setBottomButtons(List<Object> buttons, DialogInterface.OnClickListener listener) {
            // Replaces any earlier list; each element must be an Integer string resource id,
            // because show() casts it.
            this.buttons = buttons;
            buttonListener = listener;
            return this;
        }

        public void show() {
            ArrayAdapter<MenuItem> adapter = new ArrayAdapter<MenuItem>(context, android.R.layout.select_dialog_item, menuItems) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // The cast holds because select_dialog_item's root is a TextView; recycled
                    // rows keep their view and only get new text and icon.
                    TextView row = (TextView) super.getView(position, convertView, parent);
                    row.setText(getItem(position).textId);
                    row.setCompoundDrawablesWithIntrinsicBounds(getItem(position).iconId, 0, 0, 0);
                    return row;
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(context).setAdapter(adapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // which is the tapped row's position, the same index into menuItems that the
                    // adapter drew.
                    menuItems.get(which).onClick();
                    dialog.dismiss();
                }
            });
            // Buttons take these slots in list order: with two ids, the first becomes the negative
            // button and the second the neutral one, and any id past the third is ignored.
            int[] which = { DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_POSITIVE };
            // setButton needs the AlertDialog instance, so the dialog is created first and shown
            // only after the buttons are set.
            AlertDialog dialog = builder.create();
            for (int i = 0; i < buttons.size() && i < which.length; i++) {
                dialog.setButton(which[i], context.getText((Integer) buttons.get(i)), buttonListener);
            }
            dialog.show();
        }
    }
}
