/*
 * Aspect bound to a BaseFragment that reaches the activity, the application and the service state
 * through the fragment. init stores the fragment before calling the subclass init, and onDestroy
 * drops it.
 */
package ru.tt.taxionline.ui.aspects;

import android.view.LayoutInflater;
import android.view.View;

import ru.tt.taxionline.ui.app.TaxiApplication;
import ru.tt.taxionline.ui.common.BaseActivity;
import ru.tt.taxionline.ui.common.BaseFragment;

public abstract class FragmentAspect extends Aspect {

    private BaseFragment context;

    public BaseFragment getContext() {
        return context;
    }

    public BaseActivity getBaseActivity() {
        return ((BaseActivity)getContext().getActivity());
    }

    public TaxiApplication getTaxiApplication() {
        return getContext().getTaxiApplication();
    }

    public void init(BaseFragment context) {
        this.context = context;
        init();
    }

    @Override
    protected <T extends View> T getViewById(int id) {
        // Searches the hosting activity's whole view tree, not only the fragment's own view.
        return getContext().getActivity().findViewById(id);
    }

    public void initView(View v, LayoutInflater inflater) { }

    /**
     * Asks the fragment, not this aspect's own services field.
     */
    protected final boolean hasServices() {
        return getContext().hasActiveServices();
    }

    @Override
    public void onDestroy() {
        context = null;
        super.onDestroy();
    }

}
