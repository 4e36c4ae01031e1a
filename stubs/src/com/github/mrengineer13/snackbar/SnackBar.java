/* Stand-in for the SnackBar library com.github.mrengineer13.snackbar (the served 1.2.0 has a
 * different API): only the members this app calls. A small working bar - a message TextView and an
 * action TextView - added at the bottom of the activity's content view (android.R.id.content).
 * One bar is on screen at a time; bars shown meanwhile wait in a queue. Tapping the action calls
 * the listener's onMessageClick with the Bundle given to withOnClickListener, then dismisses the
 * bar; the duration dismisses it through Handler.postDelayed. */
package com.github.mrengineer13.snackbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayDeque;

public class SnackBar {

    /** Default time on screen, in milliseconds, when withDuration is not called. */
    private static final short DEFAULT_DURATION = 3500;

    public enum Style {
        DEFAULT(0xFF323232, 0xFFFFFFFF),
        INFO(0xFF1E3A5F, 0xFF8EC8FF);

        final int backgroundColor;
        final int actionColor;

        Style(int backgroundColor, int actionColor) {
            this.backgroundColor = backgroundColor;
            this.actionColor = actionColor;
        }
    }

    public interface OnMessageClickListener {

        void onMessageClick(Parcelable token, Bundle bundle);
    }

    public static class Builder {

        private final Activity activity;
        private String message;
        private String actionMessage;
        private OnMessageClickListener listener;
        private Bundle extras;
        private Style style = Style.DEFAULT;
        private short duration = DEFAULT_DURATION;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder withMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder withActionMessage(String actionMessage) {
            this.actionMessage = actionMessage;
            return this;
        }

        /** The listener is called with extras (may be null) when the action is tapped. */
        public Builder withOnClickListener(OnMessageClickListener listener, Bundle extras) {
            this.listener = listener;
            this.extras = extras;
            return this;
        }

        public Builder withStyle(Style style) {
            this.style = style == null ? Style.DEFAULT : style;
            return this;
        }

        /** Time on screen in milliseconds; 0 or less keeps the bar until it is hidden. */
        public Builder withDuration(short duration) {
            this.duration = duration;
            return this;
        }

        /** Dismisses the bar currently on screen in this activity, if any. */
        public void hide() {
            Container container = Container.find(activity, false);
            if (container != null) {
                container.dismissCurrent();
            }
        }

        /** Drops the bars waiting behind the one on screen. */
        public void clearAllQueueMessages() {
            Container container = Container.find(activity, false);
            if (container != null) {
                container.queue.clear();
            }
        }

        /** Shows the bar now, or after the bars already on screen and queued. */
        public SnackBar show() {
            SnackBar snackBar = new SnackBar(this);
            Container container = Container.find(activity, true);
            if (container != null) {
                container.enqueue(snackBar);
            }
            return snackBar;
        }
    }

    private final Builder builder;

    private SnackBar(Builder builder) {
        this.builder = builder;
    }

    /** Builds the bar's view: message on the left, action on the right. */
    private View createView(final Container container) {
        Context context = container.getContext();
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(builder.style.backgroundColor);
        int padding = dp(context, 12);
        bar.setPadding(dp(context, 16), padding, dp(context, 8), padding);
        bar.setClickable(true); // taps on the bar do not reach the views underneath

        TextView messageView = new TextView(context);
        messageView.setText(builder.message);
        messageView.setTextColor(Color.WHITE);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        messageView.setMaxLines(2);
        messageView.setEllipsize(TextUtils.TruncateAt.END);
        bar.addView(messageView, new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        if (!TextUtils.isEmpty(builder.actionMessage)) {
            TextView actionView = new TextView(context);
            actionView.setText(builder.actionMessage.toUpperCase());
            actionView.setTextColor(builder.style.actionColor);
            actionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            actionView.setGravity(Gravity.CENTER);
            actionView.setPadding(dp(context, 8), padding, dp(context, 8), padding);
            actionView.setClickable(true);
            actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissed first, so a listener that shows a new bar is not hidden by it.
                    container.dismiss(SnackBar.this);
                    if (builder.listener != null) {
                        builder.listener.onMessageClick(null, builder.extras);
                    }
                }
            });
            bar.addView(actionView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return bar;
    }

    private static int dp(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The holder added once to the activity's content view, at the bottom. It shows one bar at a
     * time and keeps the queue of bars waiting.
     */
    private static final class Container extends FrameLayout {

        final ArrayDeque<SnackBar> queue = new ArrayDeque<SnackBar>();
        private final Handler handler = new Handler(Looper.getMainLooper());
        private SnackBar current;
        private View currentView;
        private Runnable autoHide;

        Container(Context context) {
            super(context);
        }

        static Container find(Activity activity, boolean create) {
            if (activity == null) {
                return null;
            }
            View content = activity.findViewById(android.R.id.content);
            if (!(content instanceof ViewGroup)) {
                return null;
            }
            ViewGroup parent = (ViewGroup) content;
            for (int i = 0; i < parent.getChildCount(); i++) {
                if (parent.getChildAt(i) instanceof Container) {
                    Container found = (Container) parent.getChildAt(i);
                    found.bringToFront();
                    return found;
                }
            }
            if (!create) {
                return null;
            }
            Container container = new Container(activity);
            if (parent instanceof FrameLayout) {
                parent.addView(container, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                        Gravity.BOTTOM));
            } else {
                parent.addView(container, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return container;
        }

        void enqueue(SnackBar snackBar) {
            if (current == null) {
                display(snackBar);
            } else {
                queue.add(snackBar);
            }
        }

        private void display(final SnackBar snackBar) {
            current = snackBar;
            currentView = snackBar.createView(this);
            addView(currentView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (snackBar.builder.duration > 0) {
                autoHide = new Runnable() {
                    @Override
                    public void run() {
                        dismiss(snackBar);
                    }
                };
                handler.postDelayed(autoHide, snackBar.builder.duration);
            }
        }

        void dismiss(SnackBar snackBar) {
            if (snackBar == current) {
                dismissCurrent();
            }
        }

        /**
         * Removes the bar on screen. The next queued bar is shown on the next turn of the main
         * loop, so a clearAllQueueMessages right after hide still drops it.
         */
        void dismissCurrent() {
            if (current == null) {
                return;
            }
            if (autoHide != null) {
                handler.removeCallbacks(autoHide);
                autoHide = null;
            }
            removeView(currentView);
            current = null;
            currentView = null;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (current == null && !queue.isEmpty()) {
                        display(queue.poll());
                    }
                }
            });
        }
    }
}
