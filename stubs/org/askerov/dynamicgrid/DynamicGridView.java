/*
 * Stand-in for org.askerov.dynamicgrid.DynamicGridView (a grid whose cells are reordered by
 * dragging), a library no registry serves. Written from this project's calls only:
 * startEditMode(position), which the callers run from an item long click, picks that cell up.
 * While the finger moves, the dragged cell trades places with each cell between it and the cell
 * under the finger, one neighbour at a time: OnDragListener.onDragPositionsChanged(old, new) and
 * BaseDynamicGridAdapter.reorderItems(old, new) for each step. Lifting the finger ends the drag and
 * calls OnDropListener.onActionDrop; edit mode lasts until stopEditMode.
 */
package org.askerov.dynamicgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ListAdapter;

public class DynamicGridView extends GridView {

    public interface OnDropListener {
        void onActionDrop();
    }

    public interface OnDragListener {
        void onDragStarted(int position);

        void onDragPositionsChanged(int oldPosition, int newPosition);
    }

    private boolean mEditMode = false;
    /** The dragged cell's position while a drag is on. */
    private int mDragPosition = INVALID_POSITION;
    private OnDropListener mDropListener;
    private OnDragListener mDragListener;

    public DynamicGridView(Context context) {
        super(context);
    }

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A BaseDynamicGridAdapter sets the number of columns.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof BaseDynamicGridAdapter) {
            setNumColumns(((BaseDynamicGridAdapter) adapter).getColumnCount());
        }
    }

    public void setOnDropListener(OnDropListener listener) {
        mDropListener = listener;
    }

    public void setOnDragListener(OnDragListener listener) {
        mDragListener = listener;
    }

    public void startEditMode(int position) {
        mEditMode = true;
        if (position != INVALID_POSITION) {
            mDragPosition = position;
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            if (mDragListener != null) {
                mDragListener.onDragStarted(position);
            }
        }
    }

    public void stopEditMode() {
        mEditMode = false;
        mDragPosition = INVALID_POSITION;
    }

    public boolean isEditMode() {
        return mEditMode;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mDragPosition != INVALID_POSITION) {
            switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                dragTo(pointToPosition((int) ev.getX(), (int) ev.getY()));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragPosition = INVALID_POSITION;
                // The grid and its cells see a cancel, so the lift is no click.
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancel);
                cancel.recycle();
                if (mDropListener != null) {
                    mDropListener.onActionDrop();
                }
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void dragTo(int target) {
        if (target == INVALID_POSITION || target >= getAdapter().getCount()) {
            return;
        }
        int step = target > mDragPosition ? 1 : -1;
        while (mDragPosition != target) {
            int next = mDragPosition + step;
            if (mDragListener != null) {
                mDragListener.onDragPositionsChanged(mDragPosition, next);
            }
            if (getAdapter() instanceof BaseDynamicGridAdapter) {
                ((BaseDynamicGridAdapter) getAdapter()).reorderItems(mDragPosition, next);
            }
            mDragPosition = next;
        }
    }
}
