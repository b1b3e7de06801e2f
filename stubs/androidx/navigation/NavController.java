// Stand-in for AndroidX Navigation's NavController: reads the graph from res/xml, shows its start
// destination, navigates to another destination and back.
package androidx.navigation;

import android.content.res.XmlResourceParser;
import android.util.SparseArray;
import android.widget.FrameLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import java.util.ArrayList;

public class NavController {
    private final NavHostFragment host;
    private final SparseArray<String> destinations = new SparseArray<>();
    private final ArrayList<Fragment> backStack = new ArrayList<>();
    private int startDestination;
    private FrameLayout container;

    public final OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
        @Override
        public boolean isEnabled() {
            return backStack.size() > 1;
        }

        @Override
        public void handleOnBackPressed() {
            popBackStack();
        }
    };

    public NavController(NavHostFragment host, int graphId) {
        this.host = host;
        try (XmlResourceParser parser = host.getResources().getXml(graphId)) {
            // Every tag is read flat, keeping only startDestination, id and name; the actions,
            // arguments and nested graphs that AndroidX reads are skipped.
            for (int event = parser.getEventType(); event != XmlResourceParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlResourceParser.START_TAG) continue;
                String name = null;
                int id = 0;
                for (int i = 0; i < parser.getAttributeCount(); i++) {
                    String attribute = parser.getAttributeName(i);
                    if ("startDestination".equals(attribute)) startDestination = parser.getAttributeResourceValue(i, 0);
                    else if ("id".equals(attribute)) id = parser.getAttributeResourceValue(i, 0);
                    else if ("name".equals(attribute)) name = parser.getAttributeValue(i);
                }
                if (name != null) destinations.put(id, name);
            }
        } catch (Exception e) {
            throw new IllegalStateException("Navigation graph could not be read", e);
        }
    }

    /** Gives the host's view; the start destination shows in it. */
    public void setContainer(FrameLayout container) {
        this.container = container;
        container.setTag(this);
        if (backStack.isEmpty()) navigate(startDestination);
        else show(backStack.get(backStack.size() - 1));
    }

    /**
     * Takes only a destination id, not an action id as AndroidX also accepts, and always makes a
     * new instance through the no-argument constructor.
     */
    public void navigate(int destinationId) {
        Fragment fragment;
        try {
            fragment = (Fragment) Class.forName(destinations.get(destinationId)).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("Navigation destination " + destinationId + " is unknown", e);
        }
        if (!backStack.isEmpty()) backStack.get(backStack.size() - 1).destroyView();
        backStack.add(fragment);
        fragment.attach(host.requireActivity());
        show(fragment);
    }

    public boolean popBackStack() {
        if (backStack.size() < 2) return false;
        backStack.remove(backStack.size() - 1).destroyView();
        show(backStack.get(backStack.size() - 1));
        return true;
    }

    private void show(Fragment fragment) {
        container.removeAllViews();
        container.addView(fragment.createView(container));
    }
}
