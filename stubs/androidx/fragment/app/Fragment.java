// Stand-in for AndroidX's Fragment (its members under their merged names): lifecycle hooks that
// BaseActivity and NavController run, the pre-attach listeners, arguments and the host activity.
package androidx.fragment.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import base.BaseActivity;

import java.util.ArrayList;

public class Fragment {
    /** Lifecycle state: -1 until attached, 0 attached, 1 created, 2 view created. */
    public int b = -1;
    /** Listeners run when the fragment is attached. */
    public final ArrayList<t_2> T = new ArrayList<>();
    /** Set by an overridden callback that did its work. */
    public boolean E;
    /** Arguments. */
    public Bundle g;
    public BaseActivity activity;
    public View view;

    /** Attaches the fragment to its activity and creates it. */
    public void attach(BaseActivity activity) {
        this.activity = activity;
        b = 0;
        for (t_2 listener : T) listener.a();
        T.clear();
        w(null);
        b = 1;
    }

    /** Makes the fragment's view in container (not attached to it). */
    public View createView(ViewGroup container) {
        view = x(activity.getLayoutInflater(), container);
        if (view != null) G(view);
        b = 2;
        return view;
    }

    public void destroyView() {
        if (view == null) return;
        y();
        view = null;
        b = 1;
    }

    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {}

    public void w(Bundle savedInstanceState) {
        onCreate(savedInstanceState);
    }

    public View x(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    public void G(View view) {}

    public void y() {
        onDestroyView();
    }

    public void onCreate(Bundle savedInstanceState) {
        E = true;
    }

    public void onDestroyView() {
        E = true;
    }

    public BaseActivity J() {
        if (activity == null) throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
        return activity;
    }

    public Activity j() {
        return activity;
    }

    public Context l() {
        return activity;
    }

    public Resources o() {
        return J().getResources();
    }
}
