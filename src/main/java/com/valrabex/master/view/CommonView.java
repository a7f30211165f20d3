/*
 * A FrameLayout base class that builds its single child view as it is constructed, then loads data
 * and fills that child. Subclasses supply three hooks. initChildrenView creates the child,
 * loadData is handed to AsyncTask.execute, and fillDataIntoView is posted through UIUtils.post
 * only after loadData returns. All three run from the superclass constructor, so a subclass's own
 * field initializers have not run yet when initChildrenView is called.
 */
package com.valrabex.master.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.valrabex.master.im.video.util.AsyncTask;
import com.valrabex.master.utils.UIUtils;

/**
 * 包含了一套标准的数据处理逻辑的布局。
 * 异步加载数据，然后在主线程填充界面。
 */
public abstract class CommonView extends FrameLayout {
    /**
     * Holds whatever initChildrenView returned; it is added as this layout's child once, during
     * construction.
     */
    private View mChildrenView;

    public CommonView(Context context) {
        super(context);
        initView();
    }

    public CommonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CommonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Each constructor ends here. Because it runs before any subclass constructor body, subclass
     * fields read inside initChildrenView are still null or 0.
     */
    private void initView() {
        setBackgroundDrawable(null);
        showLoadingView();
        mChildrenView = initChildrenView();
        addView(mChildrenView);
        // loadData and the post of the fill step share one Runnable, so the fill always follows
        // the load; if loadData throws, fillDataIntoView is never posted.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                loadData();
                UIUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        fillDataIntoView();
                    }
                });
            }
        });
    }

    private void showLoadingView() {
    }

    /**
     * 创建并返回要添加到本布局中的子视图
     */
    protected abstract View initChildrenView();

    /**
     * 在子线程执行，加载数据
     */
    protected abstract void loadData();

    /**
     * 把数据填充到界面中，在主线程执行
     */
    protected abstract void fillDataIntoView();

}
