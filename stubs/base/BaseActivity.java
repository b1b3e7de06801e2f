// Stand-in for AndroidX's FragmentActivity/AppCompatActivity base: inflates <fragment> tags into
// its fragment manager, holds the back dispatcher and the result registry.
package base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedDispatcher;
import androidx.activity.result.ActivityResultRegistry;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentHostCallback;

public class BaseActivity extends Activity {
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    /** The fragment controller and its host. */
    public static class FragmentController {
        public final Object mHost = new FragmentHostCallback();
    }

    public final FragmentController mFragments = new FragmentController();
    public final OnBackPressedDispatcher mOnBackPressedDispatcher = new OnBackPressedDispatcher();
    public final ActivityResultRegistry registry = new ActivityResultRegistry(this);

    /**
     * The layout id is ignored, unlike AndroidX, which sets it as the content view during
     * onCreate.
     */
    public BaseActivity(int contentLayoutId) {
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        if (!"fragment".equals(name)) return super.onCreateView(parent, name, context, attrs);
        Fragment fragment;
        try {
            // Only android:name names the fragment class here; AndroidX also accepts the class
            // attribute.
            fragment = (Fragment) Class.forName(attrs.getAttributeValue(ANDROID, "name"))
                    .getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        int id = attrs.getAttributeResourceValue(ANDROID, "id", View.NO_ID);
        ((FragmentHostCallback) mFragments.mHost).mFragmentManager.add(id, fragment);
        fragment.onInflate(context, attrs, null);
        fragment.attach(this);
        View view = fragment.createView((ViewGroup) parent);
        view.setId(id);
        return view;
    }

    @Override
    public void onBackPressed() {
        if (!mOnBackPressedDispatcher.dispatch()) super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // AndroidX also puts the requested permission names into this Intent; here only the grant
        // results are sent.
        registry.dispatchResult(requestCode, RESULT_OK,
                new Intent().putExtra(ActivityResultContract.EXTRA_PERMISSION_GRANT_RESULTS, grantResults));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        registry.dispatchResult(requestCode, resultCode, data);
    }
}
