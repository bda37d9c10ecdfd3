/*
 * Swipe-only ItemTouchHelper callback for MessageAdapter rows. Dragging is refused, and a finished
 * swipe goes to the listener with the row's adapter position. The default drawing and reset are
 * applied to the foreground view instead of the whole row.
 */
package com.jalralio.videoedit.Utils;

import android.graphics.Canvas;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralio.videoedit.adapter.MessageAdapter;

// Swipe callback that slides only the row's view_foreground, leaving view_background (delete) visible.
public class RecyclerItemTouchHelper extends ItemTouchHelper.SimpleCallback {

    private final RecyclerItemTouchHelperListener listener;

    public RecyclerItemTouchHelper(int dragDirs, int swipeDirs, RecyclerItemTouchHelperListener listener) {
        super(dragDirs, swipeDirs);
        this.listener = listener;
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        // Returning false refuses every move, so rows cannot be reordered by dragging.
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        listener.onSwiped(viewHolder, direction, viewHolder.getAdapterPosition());
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // Every holder must be a MessageAdapter.viewHolder; any other holder fails this cast.
        getDefaultUIUtil().onDraw(c, recyclerView, ((MessageAdapter.viewHolder) viewHolder).view_foreground, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Resets the foreground's translation once the swipe ends or is cancelled, so a recycled
        // row is not left offset.
        getDefaultUIUtil().clearView(((MessageAdapter.viewHolder) viewHolder).view_foreground);
    }

    public interface RecyclerItemTouchHelperListener {
        void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position);
    }
}
