/*
 * Base for dialog fragments: a subclass names its layout, and once the view exists the base calls
 * initViews, initData and bindListeners in that order, so listeners can rely on the views already
 * found.
 */
package app.ui.base;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseDialogFragment extends DialogFragment {

    /**
     *初始化数据
     */
    public abstract void initData();

    /**
     *绑定监听
     */
    public abstract void bindListeners();

    /**
     *初始化布局
     */
    public abstract void initViews(View view);

    /**
     *获取布局视图id
     */
    public abstract int getLayoutId();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parentView, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment adds the returned view itself.
        return inflater.inflate(getLayoutId(), parentView,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initData();
        bindListeners();
    }

}
