/*
 * Puts a full-screen, transparent RelativeLayout into its own system-alert window and swaps a
 * single child view in and out of it. The constructor builds the layout, then the window
 * parameters, then adds the layout to the WindowManager; adding needs both, so this order matters.
 * showView and hideView post their work to a Handler bound to the constructing thread's Looper, so
 * the object must be created on a thread that has one.
 */
package vn.welnora.store.views;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

/**
 * Wrapper for View WindowManager
 */
public class AWindowManager {
    private WindowManager windowManager;
    private RelativeLayout mainLayout;
    private WindowManager.LayoutParams layoutParams;

    private Handler handler = new Handler();
    private View currentView;

    private Context context;

    public AWindowManager(Context c){
        this.context = c;

        configMainLayout();
        configLayoutParams();
        configWindowManager();
    }

    /**
     * If the first addView throws, the layout is removed in case it was already attached and then
     * added again; that second addView is not caught, so a failure there reaches the constructor.
     */
    protected void configWindowManager() {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        try {
            windowManager.addView(mainLayout, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                windowManager.removeView(mainLayout);
            }catch (Exception ex){
                ex.printStackTrace();
            }
            windowManager.addView(mainLayout, layoutParams);
        }
    }

    protected void configMainLayout() {
        mainLayout = new RelativeLayout(context);

        mainLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mainLayout.setGravity(Gravity.CENTER);
        mainLayout.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
    }

    protected void configLayoutParams() {
        // TYPE_SYSTEM_ALERT draws above other apps, FLAG_NOT_TOUCH_MODAL passes touches outside
        // the window to the windows behind it, and TRANSLUCENT lets the transparent background
        // show through.
        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_FULLSCREEN,
                PixelFormat.TRANSLUCENT);

        layoutParams.gravity = Gravity.CENTER;
    }

    public void showView(final View view) {
        // The runnable reads this field when it runs, not the argument. If showView is called
        // twice before the first post runs, both runnables show the latest view, so the last call
        // wins.
        this.currentView = view;

        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    mainLayout.removeAllViews();
                }catch (Exception e){}
                try {
                    mainLayout.addView(currentView);
                }catch (Exception e){}
            }
        });
    }

    public void hideView() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Removes the whole overlay window rather than only the child view; an error,
                    // such as the layout not being attached, is printed and ignored.
                    windowManager.removeView(mainLayout);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
