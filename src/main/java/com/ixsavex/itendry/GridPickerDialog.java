/*
 * Shows a picker dialog whose grid lists either note labels or chord names from a ChordBook, and
 * reports the tapped cell back to a listener before closing. The constructor builds an AlertDialog
 * around dialog_grid_picker and shows then hides it so its views can be looked up. It then fills
 * the RecyclerView with an IStringListAdapter and lays out the grid using the column count from
 * the inner ColumnCalculator. Each cell tap reaches onItemClick, which forwards view, position and
 * mode to the listener set by setListener and closes the dialog.
 */
package com.ixsavex.itendry;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import app.download.ChordBook;

public class GridPickerDialog implements IStringListAdapter.OnItemClickListener {

    private Dialog dialog;
    private Context context;
    private IStringListAdapter    adapter;
    private OnCellClickListener listener;
    private int mode;

    public interface OnCellClickListener {

        void onItemClick(View   view, int   position, int mode);
    }

    /**
     * Mode 1 uses getNoteLabels and mode 2 getChordNames; the same mode is passed back to the
     * listener on every click.
     */
    public GridPickerDialog(Fragment fragment, ChordBook chordBook, int   _mode) {

        this.context = fragment.getContext();
        dialog = new Dialog(fragment.getActivity());
        mode = _mode;
        View     view  = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.dialog_grid_picker, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());

        // Only modes 1 and 2 create an adapter, and the adapter is used unconditionally below, so
        // the caller must pass one of them.
        if( mode == 1 ) {
            adapter= new IStringListAdapter(context, chordBook.getNoteLabels());
        } else {
            if( mode == 2 ) {
                adapter= new IStringListAdapter(context, chordBook.getChordNames());
            }
        }

        builder.setView(view);
        // show() creates the dialog from the builder, which makes the inflated content reachable
        // through findViewById; hide() then keeps it off screen until show() is called.
        dialog = builder.show();
        dialog.hide();

        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.grid_view);
        recyclerView.setHasFixedSize(true);

        adapter.setOnItemClickListener(this);

        // The column count is derived from the natural width of one item_key cell and the screen
        // width.
        ColumnCalculator  calculator = new ColumnCalculator(context, R.layout.item_key);

        GridLayoutManager layoutManager = new GridLayoutManager(context, calculator.computeColumnCount());

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);

    }

    public void show(){
        dialog.show();
    }

    public void dismiss(){
        dialog.cancel();
    }


    @Override
    public void onItemClick(View   view, int   position) {
        Log.i("TAG", "You clicked number " + ", which is at cell position " + position);

        // setListener must have been called first, because the listener is called without a null
        // check; the dialog closes after every tap.
        listener.onItemClick( view, position, mode );
        dismiss();
    }

    void setListener(OnCellClickListener listener) {

        this.listener = listener;
    }

    /**
     * Measures one cell inflated from a layout at its natural size and works out how many such
     * cells fit across the display.
     */
    public class ColumnCalculator {

        private int cellWidth, remainder;
        private DisplayMetrics metrics;

        public ColumnCalculator(Context context, int itemResourceId) {

            View cell = View.inflate(context, itemResourceId, null);
            // UNSPECIFIED specs let the cell take its natural size, so the width does not depend
            // on any parent.
            cell.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            cellWidth = cell.getMeasuredWidth();
            cell.getMeasuredHeight();
            metrics = context.getResources().getDisplayMetrics();
        }

        /**
         * Integer division throughout. For example, a 1080 px screen and 100 px cells give 10
         * columns with 80 px left. 80 / 20 = 4 is under 15, so 9 columns are returned, leaving 180
         * px. The cell width must be positive and no wider than the screen, since both it and the
         * column count are divisors.
         */
        public int computeColumnCount() {

            int screenWidth    = metrics.widthPixels;
            int numberOfColumn = screenWidth / cellWidth;

            remainder = screenWidth - (cellWidth * numberOfColumn);

            // drop a column when the side margins would be under 15px
            if (remainder / (2 * numberOfColumn) < 15) {
                numberOfColumn--;
                remainder = screenWidth - (cellWidth * numberOfColumn);
            }

            return numberOfColumn;
        }
    }
}
