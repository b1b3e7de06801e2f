// Stand-in for AndroidX's Fragment: lifecycle hooks that BaseActivity and NavController run, the
// pre-attach listeners, arguments and the host activity.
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
    public int mState = -1;
    /** Listeners run when the fragment is attached. */
    public final ArrayList<OnPreAttachedListener> mOnPreAttachedListeners = new ArrayList<>();
    /** Set by an overridden callback that did its work. */
    public boolean mCalled;
    /** Arguments. */
    public Bundle mArguments;
    public BaseActivity activity;
    public View view;

    /** Attaches the fragment to its activity and creates it. */
    public void attach(BaseActivity activity) {
        this.activity = activity;
        mState = 0;
        for (OnPreAttachedListener listener : mOnPreAttachedListeners) listener.onPreAttached();
        mOnPreAttachedListeners.clear();
        onCreate(null);
        mState = 1;
    }

    /** Makes the fragment's view in container (not attached to it). */
    public View createView(ViewGroup container) {
        view = onCreateView(activity.getLayoutInflater(), container);
        if (view != null) onViewCreated(view);
        mState = 2;
        return view;
    }

    public void destroyView() {
        if (view == null) return;
        onDestroyView();
        view = null;
        mState = 1;
    }

    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {}

    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    public void onViewCreated(View view) {}

    public void onCreate(Bundle savedInstanceState) {
        mCalled = true;
    }

    public void onDestroyView() {
        mCalled = true;
    }

    public BaseActivity requireActivity() {
        if (activity == null) throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
        return activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public Context requireContext() {
        return activity;
    }

    public Resources getResources() {
        return requireActivity().getResources();
    }
}
