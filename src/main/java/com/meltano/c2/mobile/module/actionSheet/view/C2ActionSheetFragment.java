/*
 * Shows a bottom dialog with a centered title and one clickable text view per item. The items are
 * stacked vertically, or placed in a four-column grid when image resource ids are given. Title,
 * items and images travel in the fragment arguments set by the two factory methods, and
 * onCreateDialog builds the views from them. A tap dismisses the dialog and then reports the
 * item's index to the item listener; a cancel reports to the cancel listener. The listeners are
 * plain fields, not arguments, so they must be set again on a fragment the system recreates.
 */
package com.meltano.c2.mobile.module.actionSheet.view;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ActionSheet 弹窗：标题加每个选项一行（GRID 样式为带图片的单元格），点击回调位置后关闭
 */
public class C2ActionSheetFragment extends DialogFragment {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnCancelListener {
        void onCancel();
    }

    private static final String ARG_TITLE = "title";
    private static final String ARG_ITEMS = "items";
    private static final String ARG_IMAGES = "images";
    /**
     * Columns of the grid; with four, the fifth item starts a second row.
     */
    private static final int GRID_COLUMNS = 4;

    /**
     * Either listener may stay null; both are checked before each call.
     */
    private OnItemClickListener mOnItemClickListener;
    private OnCancelListener mOnCancelListener;

    /**
     * Passing null images selects the row layout in onCreateDialog.
     */
    public static C2ActionSheetFragment newItemInstance(String title, String[] items) {
        return newInstance(title, items, null);
    }

    /**
     * images[i] is a drawable resource id shown above items[i].
     */
    public static C2ActionSheetFragment newGridInstance(String title, String[] items, int[] images) {
        return newInstance(title, items, images);
    }

    /**
     * Kept in the arguments bundle rather than in fields, so the data survives when the fragment
     * is recreated.
     */
    private static C2ActionSheetFragment newInstance(String title, String[] items, int[] images) {
        C2ActionSheetFragment fragment = new C2ActionSheetFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putStringArray(ARG_ITEMS, items);
        args.putIntArray(ARG_IMAGES, images);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setOnCancelListener(OnCancelListener onCancelListener) {
        mOnCancelListener = onCancelListener;
    }

    /**
     * Without images the items are rows under the title; with images they are grid cells, each
     * with its image above its text. Null items give the title alone.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        String[] items = getArguments().getStringArray(ARG_ITEMS);
        int[] images = getArguments().getIntArray(ARG_IMAGES);

        LinearLayout sheet = new LinearLayout(context);
        sheet.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(context);
        titleView.setText(getArguments().getString(ARG_TITLE));
        titleView.setGravity(Gravity.CENTER);
        sheet.addView(titleView);

        // Rows go straight into the vertical sheet; in grid mode they go into the grid added under
        // the title instead.
        ViewGroup itemsView = sheet;
        if (images != null) {
            GridLayout grid = new GridLayout(context);
            grid.setColumnCount(GRID_COLUMNS);
            sheet.addView(grid);
            itemsView = grid;
        }
        for (int i = 0; items != null && i < items.length; i++) {
            TextView itemView = new TextView(context);
            itemView.setText(items[i]);
            itemView.setGravity(Gravity.CENTER);
            itemView.setPadding(24, 24, 24, 24);
            // The bound check lets images be shorter than items: with 5 items and 3 images, items
            // 3 and 4 show text only.
            if (images != null && i < images.length) {
                // Set as the top drawable, so the image sits above the text.
                itemView.setCompoundDrawablesWithIntrinsicBounds(0, images[i], 0, 0);
            }
            // Copied into a final local because the anonymous listener can capture only
            // effectively final values, and i changes on each pass.
            final int position = i;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissed before the listener runs; a dismiss() does not count as a cancel,
                    // so the cancel listener is not told.
                    dismiss();
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(position);
                    }
                }
            });
            itemsView.addView(itemView);
        }

        Dialog dialog = new Dialog(context);
        dialog.setContentView(sheet);
        // Pins the dialog window to the bottom of the screen.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (mOnCancelListener != null) {
            mOnCancelListener.onCancel();
        }
    }
}
