// Stand-in for the pull-to-refresh library: a vertical wrapper that shows a header (footer) while the
// wrapped view is pulled at its start (end) and calls the listener once per pull (own small code).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        /**
         * The library's Mode also has MANUAL_REFRESH_ONLY, which this stub lacks.
         */
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean allowsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean allowsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T mRefreshableView;
    private final LoadingLayout mHeader;
    private final LoadingLayout mFooter;
    private final int mTouchSlop;
    /** Drag distance (px) past which a release starts the refresh. */
    private final int mThreshold;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mListener;
    private float mDownY;
    /** 0 = no pull, 1 = pulling from the start, -1 = from the end. */
    private int mPull;
    private boolean mRefreshing;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // A fixed 60 dp threshold here, unlike the library, which compares the friction-damped
        // drag with the header's height.
        mThreshold = (int) (60 * getResources().getDisplayMetrics().density);
        mHeader = new LoadingLayout(context, "下拉刷新");
        mFooter = new LoadingLayout(context, "上拉加载更多");
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the wrapped view shows its first item at the top (or nothing). */
    protected abstract boolean isReadyForPullStart();

    /** True when the wrapped view shows its last item at the bottom (or nothing). */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final Mode getMode() {
        return mMode;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener = listener;
    }

    /** Sets the drawable and labels of both the header and the footer. */
    public final ILoadingLayout getLoadingLayoutProxy() {
        return new ILoadingLayout() {
            @Override
            public void setLoadingDrawable(Drawable drawable) {
                mHeader.setLoadingDrawable(drawable);
                mFooter.setLoadingDrawable(drawable);
            }

            @Override
            public void setPullLabel(CharSequence label) {
                mHeader.setPullLabel(label);
                mFooter.setPullLabel(label);
            }

            @Override
            public void setReleaseLabel(CharSequence label) {
                mHeader.setReleaseLabel(label);
                mFooter.setReleaseLabel(label);
            }
        };
    }

    /** The view shown above the list while it is pulled down. */
    public View getHeaderLoadingView() {
        return mHeader;
    }

    /** Ends the refresh: hides the header and footer and lets the next pull start. */
    public final void onRefreshComplete() {
        // Resets at once even when no refresh is running, unlike the library, which ignores the
        // call unless refreshing and animates the header away.
        mRefreshing = false;
        mPull = 0;
        mHeader.setVisibility(GONE);
        mFooter.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mPull = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            startPullIfReady(ev.getY() - mDownY);
        }
        return mPull != 0;
    }

    /** Gets the drag once intercepted, or all of it when the wrapped view took no part (e.g. empty). */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        float dy = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPull = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mPull == 0) {
                    startPullIfReady(dy);
                }
                if (mPull != 0) {
                    loadingLayout().setReady(dy * mPull >= mThreshold);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPull != 0 && dy * mPull >= mThreshold && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    mRefreshing = true;
                    loadingLayout().setRefreshing();
                    if (mListener != null) {
                        if (mPull > 0) {
                            mListener.onPullDownToRefresh(this);
                        } else {
                            mListener.onPullUpToRefresh(this);
                        }
                    }
                } else if (mPull != 0) {
                    onRefreshComplete();
                }
                return true;
        }
        return false;
    }

    private void startPullIfReady(float dy) {
        if (dy > mTouchSlop && mMode.allowsStart() && isReadyForPullStart()) {
            mPull = 1;
        } else if (-dy > mTouchSlop && mMode.allowsEnd() && isReadyForPullEnd()) {
            mPull = -1;
        } else {
            return;
        }
        loadingLayout().setReady(false);
        // The header or footer appears at full size here, unlike the library, which scrolls it in
        // with the finger and animates it back.
        loadingLayout().setVisibility(VISIBLE);
    }

    private LoadingLayout loadingLayout() {
        return mPull > 0 ? mHeader : mFooter;
    }

    /** Drawable plus a label that reads pull / release / refreshing. */
    private static class LoadingLayout extends LinearLayout implements ILoadingLayout {
        private final ImageView mImage;
        private final TextView mLabel;
        private CharSequence mPullLabel;
        private CharSequence mReleaseLabel = "松开刷新";

        LoadingLayout(Context context, CharSequence pullLabel) {
            super(context);
            mPullLabel = pullLabel;
            setGravity(Gravity.CENTER);
            int pad = (int) (12 * getResources().getDisplayMetrics().density);
            setPadding(pad, pad, pad, pad);
            mImage = new ImageView(context);
            mLabel = new TextView(context);
            mLabel.setPadding(pad, 0, 0, 0);
            addView(mImage);
            addView(mLabel);
            setVisibility(GONE);
        }

        void setReady(boolean ready) {
            mLabel.setText(ready ? mReleaseLabel : mPullLabel);
        }

        void setRefreshing() {
            // Fixed text here, unlike the library, which takes this label from setRefreshingLabel,
            // a method this stub's ILoadingLayout lacks.
            mLabel.setText("正在加载...");
        }

        @Override
        public void setLoadingDrawable(Drawable drawable) {
            mImage.setImageDrawable(drawable);
        }

        @Override
        public void setPullLabel(CharSequence label) {
            mPullLabel = label;
        }

        @Override
        public void setReleaseLabel(CharSequence label) {
            mReleaseLabel = label;
        }
    }
}
