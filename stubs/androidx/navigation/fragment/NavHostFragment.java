// Stand-in for AndroidX Navigation's NavHostFragment: its view hosts the destinations of the graph
// named by app:navGraph; W is its controller.
package androidx.navigation.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;

public class NavHostFragment extends Fragment {
    public NavController W;
    private int graphId;

    @Override
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
        for (int i = 0; i < attrs.getAttributeCount(); i++)
            if ("navGraph".equals(attrs.getAttributeName(i))) graphId = attrs.getAttributeResourceValue(i, 0);
    }

    @Override
    public void w(Bundle savedInstanceState) {
        super.w(savedInstanceState);
        W = new NavController(this, graphId);
        J().h.a(this, W.backCallback);
    }

    @Override
    public View x(LayoutInflater inflater, ViewGroup container) {
        return new FrameLayout(l());
    }

    @Override
    public void G(View view) {
        W.setContainer((FrameLayout) view);
    }

    /** The controller of the nav host that shows this fragment. */
    public static NavController findNavController(Fragment fragment) {
        for (Object v = fragment.view; v instanceof View; v = ((View) v).getParent())
            if (((View) v).getTag() instanceof NavController) return (NavController) ((View) v).getTag();
        throw new IllegalStateException("Fragment " + fragment + " does not have a NavController set");
    }
}
