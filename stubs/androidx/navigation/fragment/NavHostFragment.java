// Stand-in for AndroidX Navigation's NavHostFragment: its view hosts the destinations of the graph
// named by app:navGraph; mNavController is its controller.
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
    public NavController mNavController;
    private int graphId;

    @Override
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
        for (int i = 0; i < attrs.getAttributeCount(); i++)
            if ("navGraph".equals(attrs.getAttributeName(i))) graphId = attrs.getAttributeResourceValue(i, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNavController = new NavController(this, graphId);
        requireActivity().mOnBackPressedDispatcher.addCallback(this, mNavController.backCallback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        // A plain FrameLayout here, where AndroidX's host view is a FragmentContainerView.
        return new FrameLayout(requireContext());
    }

    @Override
    public void onViewCreated(View view) {
        mNavController.setContainer((FrameLayout) view);
    }

    /** The controller of the nav host that shows this fragment. */
    public static NavController findNavController(Fragment fragment) {
        // Walks only plain view tags up the view tree, whereas AndroidX checks parent fragments
        // first and reads a keyed tag.
        for (Object v = fragment.view; v instanceof View; v = ((View) v).getParent())
            if (((View) v).getTag() instanceof NavController) return (NavController) ((View) v).getTag();
        throw new IllegalStateException("Fragment " + fragment + " does not have a NavController set");
    }
}
