/*
 * A popup listing five playback speeds: a click highlights the chosen option and reports its speed
 * to listener. Each show starts a one-shot timer whose task posts a message, so the popup
 * dismisses itself on the handler's thread. Showing again or dismissing cancels the pending timer,
 * so only the latest countdown can fire.
 */
package com.talvalia;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talvalia.android.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The player's speed popup: five options reporting the speeds 1, 1.25, 1.5, 1.75 and 2. It closes
 * itself 2.5 s after each show.
 */
public class SpeedPopup extends PopupWindow implements View.OnClickListener{

    public Context context;
    public LayoutInflater inflater;
    public View contentView;
    public TextView option1;
    public TextView option2;
    public TextView option3;
    public TextView option4;
    public TextView option5;

    public interface OnSpeedSelectedListener{
        public void onSpeedSelected(float speed);
    }

    public SpeedPopup(Context context){
        super(context);
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with a null parent, so the root's layout params are not applied;
        // the size comes from the calls below.
        contentView = inflater.inflate(R.layout.f2, null);
        setContentView(contentView);
        setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        // The width is 200 dp converted to pixels, and the height fills the parent.
        setWidth(CoroutineUtils.dp2px(context, 200.0F));
        option1 = contentView.findViewById(R.id.p1);
        option2 = contentView.findViewById(R.id.p2);
        option3 = contentView.findViewById(R.id.p3);
        option4 = contentView.findViewById(R.id.p4);
        option5 = contentView.findViewById(R.id.p5);
        // A non-null background together with outside-touchable lets a touch outside the popup
        // dismiss it.
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        option1.setOnClickListener(this);
        option2.setOnClickListener(this);
        option3.setOnClickListener(this);
        option4.setOnClickListener(this);
        option5.setOnClickListener(this);
    }

    /**
     * Must be set before clicks take effect: while it is null, onClick neither recolors nor
     * reports anything.
     */
    public OnSpeedSelectedListener listener;

    @Override
    public void onClick(View view) {
        if(listener!=null){
            // Each case colors the chosen option with R.color.fk and the other four white, so
            // exactly one is highlighted; an unknown id does nothing.
            switch(view.getId()){
                case R.id.p1:
                    Strings.setTextColor(context, R.color.fk, option1);
                    Strings.setTextColor(context, R.color.white, option2);
                    Strings.setTextColor(context, R.color.white, option3);
                    Strings.setTextColor(context, R.color.white, option4);
                    Strings.setTextColor(context, R.color.white, option5);
                    listener.onSpeedSelected(1f);
                    break;
                case R.id.p2:
                    Strings.setTextColor(context, R.color.white, option1);
                    Strings.setTextColor(context, R.color.fk, option2);
                    Strings.setTextColor(context, R.color.white, option3);
                    Strings.setTextColor(context, R.color.white, option4);
                    Strings.setTextColor(context, R.color.white, option5);
                    listener.onSpeedSelected(1.25f);
                    break;
                case R.id.p3:
                    Strings.setTextColor(context, R.color.white, option1);
                    Strings.setTextColor(context, R.color.white, option2);
                    Strings.setTextColor(context, R.color.fk, option3);
                    Strings.setTextColor(context, R.color.white, option4);
                    Strings.setTextColor(context, R.color.white, option5);
                    listener.onSpeedSelected(1.5f);
                    break;
                case R.id.p4:
                    Strings.setTextColor(context, R.color.white, option1);
                    Strings.setTextColor(context, R.color.white, option2);
                    Strings.setTextColor(context, R.color.white, option3);
                    Strings.setTextColor(context, R.color.fk, option4);
                    Strings.setTextColor(context, R.color.white, option5);
                    listener.onSpeedSelected(1.75f);
                    break;
                case R.id.p5:
                    Strings.setTextColor(context, R.color.white, option1);
                    Strings.setTextColor(context, R.color.white, option2);
                    Strings.setTextColor(context, R.color.white, option3);
                    Strings.setTextColor(context, R.color.white, option4);
                    Strings.setTextColor(context, R.color.fk, option5);
                    listener.onSpeedSelected(2f);
                    break;
            }
        }
    }

    /**
     * Holds one timer and one task per show; both are replaced on each showAtLocation.
     */
    public Timer timer;
    public DismissTask dismissTask;

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // The earlier show's countdown is cancelled before a new one starts, so showing twice
        // within 2.5 s resets the delay instead of closing early.
        if(timer !=null)
            timer.cancel();
        if(dismissTask!=null)
            dismissTask.cancel();
        timer = new Timer();
        dismissTask = new DismissTask();
        // Each Timer runs its own background thread, which cancel ends.
        timer.schedule(dismissTask, 2500);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Cancelling here stops a pending task from dismissing a later show; when the handler
        // itself calls dismiss, the cancels repeat and have no effect.
        if(timer !=null)
            timer.cancel();
        if(dismissTask!=null)
            dismissTask.cancel();
    }

    /**
     * A no-argument Handler binds to the looper of the thread that builds the popup, so dismiss
     * runs there rather than on the timer thread.
     */
    public Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            // Only what == 0, the value DismissTask sends, dismisses the popup.
            if(msg.what == 0){
                dismiss();
            }
        }
    };

    // Fires from the timer thread; the dismissal is posted to the handler.
    public class DismissTask extends TimerTask{

        @Override
        public void run() {
            Message message = new Message();
            message.what = 0;
            handler.sendMessage(message);
        }
    }

}
