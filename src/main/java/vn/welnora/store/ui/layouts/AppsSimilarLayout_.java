/*
 * Same two-step setup as the popup layout: the constructor registers this object and takes the
 * grid adapter from AppsGridAdapter_.getInstance_, and the first onFinishInflate inflates
 * layout_apps_similar and triggers onViewChanged to find the grid and hook the more button.
 * loadSimilarApps runs the inherited loading on a BackgroundExecutor thread, while
 * notifyAdapterSimilar runs the inherited refresh on the main thread, so it can be called from any
 * thread.
 */
package vn.welnora.store.ui.layouts;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.welnora.bj.apkstoregp.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import vn.welnora.store.adapters.AppsGridAdapter_;
import vn.welnora.store.views.HFGridView;

/**
 * AndroidAnnotations subclass of AppsSimilarLayout: inflates the layout, injects the grid adapter,
 * binds the grid and the "more" click, and moves the annotated methods onto their threads.
 */
public final class AppsSimilarLayout_ extends AppsSimilarLayout implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private Handler handler_ = new Handler(Looper.getMainLooper());

    public AppsSimilarLayout_(Context context) {
        super(context);
        init_();
    }

    public static AppsSimilarLayout build(Context context) {
        AppsSimilarLayout_ instance = new AppsSimilarLayout_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.layout_apps_similar, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Set during construction, before inflation, so the adapter is already there when
        // onViewChanged assigns the grid.
        mAdapterSimilar = AppsGridAdapter_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mGvSimilar = (HFGridView) hasViews.findViewById(R.id.gridview);
        View view = hasViews.findViewById(R.id.bt_more_similar);
        if (view != null) {
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    AppsSimilarLayout_.this.btMoreSimilarClicked();
                }
            });
        }
    }

    @Override
    public void notifyAdapterSimilar() {
        // Returns at once; the inherited refresh runs later on the main looper, in posting order.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                AppsSimilarLayout_.super.notifyAdapterSimilar();
            }
        });
    }

    @Override
    public void loadSimilarApps() {
        // Zero delay: the task is queued at once and loadSimilarApps returns before loading
        // starts.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    AppsSimilarLayout_.super.loadSimilarApps();
                } catch (Throwable e) {
                    // A Throwable from the inherited loader is handed to the default
                    // uncaught-exception handler instead of being lost on the executor thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
