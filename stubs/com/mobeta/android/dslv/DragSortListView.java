/*
 * Stand-in for the drag-sort list with swipe menus (com.mobeta.android.dslv.DragSortListView, in
 * the variant with swipe menus), a library no registry serves. Written from this project's calls
 * only; it is a ListView that:
 * - drags: with dragging on (the default) and a DropListener set, a long press on a row picks it
 *   up, moving the finger chooses the row it goes to, and lifting the finger calls
 *   DropListener.drop(from, to), which moves the data. Near the top or bottom third the list
 *   scrolls at the DragScrollProfile's speed (pixels per millisecond);
 * - has swipe menus: each row carries the buttons the SwipeMenuCreator makes. A swipe to the left
 *   opens a row's menu when remove is enabled, smoothOpenMenu opens it from code; either way an
 *   adapter that is a SwipeMenuListsener must allow it. A swipe to the right or a tap on a row
 *   closes it, and a tap on a button calls OnMenuItemClickListener.onMenuItemClick(position, menu,
 *   index);
 * - with setInscoller(true) measures all its rows, for a list inside a ScrollView.
 */
package com.mobeta.android.dslv;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import java.util.List;

import cn.pelnevex.swipemenulistview.SwipeMenu;
import cn.pelnevex.swipemenulistview.SwipeMenuCreator;
import cn.pelnevex.swipemenulistview.SwipeMenuItem;
import cn.pelnevex.swipemenulistview.SwipeMenuListsener;

public class DragSortListView extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    public interface DragScrollProfile {
        /**
         * @param w how far into the scroll region the finger is, 0 at its inner edge, 1 at the list's edge
         * @param t milliseconds since the last move
         * @return pixels per millisecond
         */
        float getSpeed(float w, long t);
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private boolean mDragEnabled = true;
    private boolean mRemoveEnabled = false;
    private boolean mInScroller = false;
    private DropListener mDropListener;
    private DragScrollProfile mScrollProfile;
    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mMenuClickListener;
    private MenuAdapter mMenuAdapter;

    /** The row whose menu is open, as a position in the caller's adapter. */
    private int mOpenPosition = INVALID_POSITION;

    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private int mDownPosition = INVALID_POSITION;
    private boolean mMoved;
    private boolean mSwiping;
    private int mDragFrom = INVALID_POSITION;
    private int mDragTo = INVALID_POSITION;
    private long mLastMoveTime;

    private final Runnable mStartDrag = new Runnable() {
        @Override
        public void run() {
            closeMenu();
            mDragFrom = mDownPosition;
            mDragTo = mDownPosition;
            mLastMoveTime = SystemClock.uptimeMillis();
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
    };

    public DragSortListView(Context context) {
        this(context, null);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public DragSortListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setRemoveEnabled(boolean enabled) {
        mRemoveEnabled = enabled;
    }

    public void setInscoller(boolean inScroller) {
        mInScroller = inScroller;
        requestLayout();
    }

    public void setDropListener(DropListener listener) {
        mDropListener = listener;
    }

    public void setDragScrollProfile(DragScrollProfile profile) {
        mScrollProfile = profile;
    }

    public void setSwipeMenuCreator(SwipeMenuCreator creator) {
        mMenuCreator = creator;
    }

    public void setOnMenuClickListner(OnMenuItemClickListener listener) {
        mMenuClickListener = listener;
    }

    public void smoothOpenMenu(int position) {
        if (!canOpenMenu(position)) {
            return;
        }
        mOpenPosition = position;
        showOpenMenu();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mOpenPosition = INVALID_POSITION;
        mMenuAdapter = adapter == null ? null : new MenuAdapter(adapter);
        super.setAdapter(mMenuAdapter);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mInScroller) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        // A tap while a menu is open only closes it.
        if (mOpenPosition != INVALID_POSITION) {
            closeMenu();
            return true;
        }
        return super.performItemClick(view, position, id);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mDownX = ev.getX();
            mDownY = ev.getY();
            mDownPosition = dataPosition(ev.getX(), ev.getY());
            mMoved = false;
            mSwiping = false;
            if (mDragEnabled && mDropListener != null && mDownPosition != INVALID_POSITION) {
                postDelayed(mStartDrag, ViewConfiguration.getLongPressTimeout());
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (mDragFrom != INVALID_POSITION) {
                dragMove(ev);
                return true;
            }
            if (mSwiping) {
                return true;
            }
            float dx = ev.getX() - mDownX;
            float dy = ev.getY() - mDownY;
            if (!mMoved && (Math.abs(dx) > mTouchSlop || Math.abs(dy) > mTouchSlop)) {
                mMoved = true;
                removeCallbacks(mStartDrag);
                if (Math.abs(dx) > Math.abs(dy) && mDownPosition != INVALID_POSITION) {
                    mSwiping = true;
                    if (dx < 0 && mRemoveEnabled) {
                        smoothOpenMenu(mDownPosition);
                    } else if (dx > 0) {
                        closeMenu();
                    }
                    cancelTouch(ev);
                    return true;
                }
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            removeCallbacks(mStartDrag);
            if (mDragFrom != INVALID_POSITION) {
                int from = mDragFrom;
                int to = mDragTo;
                mDragFrom = INVALID_POSITION;
                cancelTouch(ev);
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && from != to) {
                    mDropListener.drop(from, to);
                }
                return true;
            }
            if (mSwiping) {
                mSwiping = false;
                return true;
            }
            break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mStartDrag);
        super.onDetachedFromWindow();
    }

    private void dragMove(MotionEvent ev) {
        int position = dataPosition(mDownX, ev.getY());
        if (position != INVALID_POSITION) {
            mDragTo = position;
        }
        long now = SystemClock.uptimeMillis();
        long t = Math.max(1, now - mLastMoveTime);
        mLastMoveTime = now;
        int region = getHeight() / 3;
        if (mScrollProfile == null || region <= 0) {
            return;
        }
        float y = ev.getY();
        float w;
        int direction;
        if (y < region) {
            w = (region - y) / region;
            direction = -1;
        } else if (y > getHeight() - region) {
            w = (y - (getHeight() - region)) / region;
            direction = 1;
        } else {
            return;
        }
        int distance = (int) Math.min(mScrollProfile.getSpeed(Math.min(w, 1f), t) * t, getHeight());
        if (distance > 0) {
            scrollListBy(direction * distance);
        }
    }

    /** Hands the parent a cancel, so neither it nor a row sees the rest of this gesture. */
    private void cancelTouch(MotionEvent ev) {
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
    }

    /** The row under the point as a position in the caller's adapter, or INVALID_POSITION. */
    private int dataPosition(float x, float y) {
        int position = pointToPosition((int) x, (int) y);
        if (position == INVALID_POSITION || mMenuAdapter == null) {
            return INVALID_POSITION;
        }
        position -= getHeaderViewsCount();
        return position >= 0 && position < mMenuAdapter.getCount() ? position : INVALID_POSITION;
    }

    private boolean canOpenMenu(int position) {
        if (mMenuCreator == null || mMenuAdapter == null || position < 0 || position >= mMenuAdapter.getCount()) {
            return false;
        }
        ListAdapter adapter = mMenuAdapter.getWrappedAdapter();
        return !(adapter instanceof SwipeMenuListsener)
                || ((SwipeMenuListsener) adapter).getMenuCanOpen(adapter.getItemViewType(position));
    }

    private void closeMenu() {
        if (mOpenPosition != INVALID_POSITION) {
            mOpenPosition = INVALID_POSITION;
            showOpenMenu();
        }
    }

    /** Shows the open row's menu and hides the others on the rows now on screen. */
    private void showOpenMenu() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof MenuRow) {
                ((MenuRow) child).showMenu();
            }
        }
    }

    /** Puts every row of the caller's adapter in a MenuRow. */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuRow row = (MenuRow) convertView;
            View content = mAdapter.getView(position, row == null ? null : row.mContent, parent);
            if (row == null) {
                row = new MenuRow(getContext());
            }
            row.bind(position, content);
            return row;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }

    /** A row: the caller's view, then its menu buttons, shown only while its menu is open. */
    private class MenuRow extends LinearLayout {
        private View mContent;
        private LinearLayout mMenuView;
        private SwipeMenu mMenu;
        private int mPosition;

        MenuRow(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
        }

        void bind(int position, View content) {
            mPosition = position;
            // The caller's view takes the width the open menu leaves, at its own height.
            ViewGroup.LayoutParams lp = content.getLayoutParams();
            if (!(lp instanceof LayoutParams)) {
                content.setLayoutParams(new LayoutParams(0, lp == null ? LayoutParams.WRAP_CONTENT : lp.height, 1f));
            }
            if (content != mContent) {
                if (mContent != null) {
                    removeView(mContent);
                }
                addView(content, 0);
                mContent = content;
            }
            if (mMenuCreator != null && (mMenu == null || menuNeedsUpdate(position))) {
                buildMenu();
            }
            showMenu();
        }

        void showMenu() {
            if (mMenuView != null) {
                mMenuView.setVisibility(mPosition == mOpenPosition ? VISIBLE : GONE);
            }
        }

        private boolean menuNeedsUpdate(int position) {
            ListAdapter adapter = mMenuAdapter.getWrappedAdapter();
            return adapter instanceof SwipeMenuListsener
                    && ((SwipeMenuListsener) adapter).getMenuNeedUpdate((int) adapter.getItemId(position));
        }

        private void buildMenu() {
            SwipeMenu menu = new SwipeMenu(getContext());
            mMenuCreator.create(menu);
            LinearLayout menuView = new LinearLayout(getContext());
            menuView.setOrientation(HORIZONTAL);
            List<SwipeMenuItem> items = menu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                final int index = i;
                SwipeMenuItem item = items.get(i);
                TextView button = new TextView(getContext());
                button.setGravity(Gravity.CENTER);
                button.setText(item.getTitle());
                if (item.getTitleSize() > 0) {
                    button.setTextSize(item.getTitleSize());
                }
                button.setTextColor(item.getTitleColor());
                button.setBackground(item.getBackground());
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeMenu();
                        if (mMenuClickListener != null) {
                            mMenuClickListener.onMenuItemClick(mPosition, mMenu, index);
                        }
                    }
                });
                int width = item.getWidth() > 0 ? item.getWidth() : LayoutParams.WRAP_CONTENT;
                menuView.addView(button, new LayoutParams(width, LayoutParams.MATCH_PARENT));
            }
            if (mMenuView != null) {
                removeView(mMenuView);
            }
            addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            mMenu = menu;
            mMenuView = menuView;
        }
    }
}
