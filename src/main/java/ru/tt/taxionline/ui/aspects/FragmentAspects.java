/*
 * Aspect collection for a fragment that gives the fragment to each aspect at init and passes the
 * fragment's created view and inflater to each aspect in registration order.
 */
package ru.tt.taxionline.ui.aspects;

import android.view.LayoutInflater;
import android.view.View;

import ru.tt.taxionline.ui.common.BaseFragment;

public class FragmentAspects extends Aspects<FragmentAspect> {

    private BaseFragment context;

    public FragmentAspects(BaseFragment context) {
        this.context = context;
    }

    public void initAspects() {
        for (FragmentAspect aspect : aspects) {
            aspect.init(context);
        }
    }

    public void initView(View v, LayoutInflater inflater) {
        for (FragmentAspect aspect : aspects) {
            aspect.initView(v, inflater);
        }
    }

}
