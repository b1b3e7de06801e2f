/*
 * Builds the main drawing screen. It binds the inflated layout by hand into FragmentMainBinding,
 * routes the buttons to MainFragmentClickListener by index, and links the DrawView with the
 * activity's MagicMarker so that strokes and tool state meet in one object. The lifecycle order
 * matters: the permission launcher is registered in init before the fragment is created, the back
 * callback is added in onCreate, binding exists only from onCreateView until onDestroyView, and
 * beltaNex is taken from MainActivityKotlin in onViewCreated. updatePreview paints the current
 * marker and pencil sizes into btnColorBack, first after a 500 ms delay and again after each size
 * choice.
 */
package com.renvonix.markermagic

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.result.FragmentResultLauncher
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.MainFragmentLayoutListener
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.MainFragmentBackCallback
import androidx.fragment.app.OnPreAttachedListener
import androidx.fragment.app.RegistryProvider
import callback.PermissionCallback
import com.renvonix.markermagic.markerkotlin.ColorPickerView
import com.renvonix.markermagic.markerkotlin.DrawView
import compat.ViewLayoutCompat
import contract.PermissionContract
import databinding.FragmentMainBinding
import java.util.concurrent.atomic.AtomicReference
import kotlin.math.min
import listener.MainFragmentClickListener
import marker.MagicMarker
import marker.MarkerTool
import util.ViewBindingUtils

class MainFragment : Fragment() {
    /**
     * Non-null only between onCreateView and onDestroyView, and every binding!! below assumes it
     * is called inside that window.
     */
    var binding: FragmentMainBinding? = null
    var markerTool: MarkerTool? = null
    val permissionLauncher: FragmentResultLauncher


    /**
     * Set in onViewCreated from the activity's beltaNexKotlin, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var beltaNex: MagicMarker
    /**
     * Registered in onCreate with this fragment as the lifecycle owner, so the dispatcher drops it
     * when the fragment is destroyed.
     */
    val backCallback: MainFragmentBackCallback = MainFragmentBackCallback(2, this)
    // Removed in onDestroyView(), so it never runs on a cleared binding.
    val previewTask = Runnable { updatePreview() }

    init {
        val contract = PermissionContract()
        val callback = PermissionCallback(this)
        val registryProvider = RegistryProvider(this)
        // registration is only allowed before the fragment is created
        if (mState > 1) {
            throw IllegalStateException(
                "Fragment " + this
                        + " is attempting to registerForActivityResult after being created. Fragments must call registerForActivityResult() before they are created (i.e. initialization, onAttach(), or onCreate())."
            )
        }
        val reference = AtomicReference<Any?>()
        val listener = OnPreAttachedListener(this, registryProvider, reference, contract, callback)
        // Once the fragment is attached (mState at ATTACHED or later), the pre-attach step runs
        // now; before that the listener is queued in mOnPreAttachedListeners until attachment, and
        // the same reference is handed to the launcher below.
        if (mState >= 0) {
            listener.onPreAttached()
        } else {
            mOnPreAttachedListeners.add(listener)
        }
        permissionLauncher = FragmentResultLauncher(this, reference, contract, 2)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requireActivity().mOnBackPressedDispatcher.addCallback(this, backCallback)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?
    ): View {
        val view = inflater.inflate(R.layout.fragment_main, container, false)
        // id of the view looked up last, reported when it is missing
        var id = R.id.bar
        // A lookup that returns null leaves the labelled block early with id still naming that
        // view, so the throw below reports it; for example, a layout without btn_menu gives a
        // message ending in id/btn_menu.
        run bind@{
            if (ViewBindingUtils.findChildViewById(view, R.id.bar) as FrameLayout? == null) return@bind
            id = R.id.btn_color
            val btnColor = ViewBindingUtils.findChildViewById(view, R.id.btn_color) as AppCompatImageButton?
                ?: return@bind
            id = R.id.btn_color_back
            // Typed as a plain View, which is all updatePreview needs for its size and background.
            val btnColorBack: View = ViewBindingUtils.findChildViewById(view, R.id.btn_color_back)
                ?: return@bind
            id = R.id.btn_menu
            val btnMenu = ViewBindingUtils.findChildViewById(view, R.id.btn_menu) as AppCompatImageButton?
                ?: return@bind
            id = R.id.btn_new
            val btnNew = ViewBindingUtils.findChildViewById(view, R.id.btn_new) as AppCompatImageButton?
                ?: return@bind
            id = R.id.btn_redo
            val btnRedo = ViewBindingUtils.findChildViewById(view, R.id.btn_redo) as AppCompatImageButton?
                ?: return@bind
            id = R.id.btn_size
            val btnSize = ViewBindingUtils.findChildViewById(view, R.id.btn_size) as AppCompatImageButton?
                ?: return@bind
            id = R.id.btn_size_1
            val btnSize1 = ViewBindingUtils.findChildViewById(view, R.id.btn_size_1) as AppCompatButton?
                ?: return@bind
            id = R.id.btn_size_2
            val btnSize2 = ViewBindingUtils.findChildViewById(view, R.id.btn_size_2) as AppCompatButton?
                ?: return@bind
            id = R.id.btn_size_3
            val btnSize3 = ViewBindingUtils.findChildViewById(view, R.id.btn_size_3) as AppCompatButton?
                ?: return@bind
            id = R.id.btn_size_4
            val btnSize4 = ViewBindingUtils.findChildViewById(view, R.id.btn_size_4) as AppCompatButton?
                ?: return@bind
            id = R.id.btn_size_5
            val btnSize5 = ViewBindingUtils.findChildViewById(view, R.id.btn_size_5) as AppCompatButton?
                ?: return@bind
            id = R.id.btn_size_6
            val btnSize6 = ViewBindingUtils.findChildViewById(view, R.id.btn_size_6) as AppCompatButton?
                ?: return@bind
            id = R.id.btn_undo
            val btnUndo = ViewBindingUtils.findChildViewById(view, R.id.btn_undo) as AppCompatImageButton?
                ?: return@bind
            id = R.id.buttonbar_layout
            val buttonbarLayout = ViewBindingUtils.findChildViewById(view, R.id.buttonbar_layout) as LinearLayoutCompat?
                ?: return@bind
            id = R.id.color_picker_area
            val colorPickerArea = ViewBindingUtils.findChildViewById(view, R.id.color_picker_area) as ColorPickerView?
                ?: return@bind
            id = R.id.draw_view
            val drawView = ViewBindingUtils.findChildViewById(view, R.id.draw_view) as DrawView?
                ?: return@bind
            id = R.id.sizebuttonbar_layout
            val sizebuttonbarLayout = ViewBindingUtils.findChildViewById(view, R.id.sizebuttonbar_layout) as LinearLayoutCompat?
                ?: return@bind
            // Reached only when every lookup succeeded, including bar, which is checked but not
            // kept in the binding; the root must be a ConstraintLayout or the cast throws.
            val root = view as ConstraintLayout
            binding = FragmentMainBinding(
                root, btnColor, btnColorBack, btnMenu,
                btnNew, btnRedo, btnSize, btnSize1,
                btnSize2, btnSize3, btnSize4, btnSize5,
                btnSize6, btnUndo, buttonbarLayout, colorPickerArea,
                drawView, sizebuttonbarLayout
            )
            return root
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    override fun onViewCreated(view: View) {
        val previousDensity = MainActivityKotlin.displayDensity
        // Overwrites the shared density each time a view is created, so
        // MainActivityKotlin.displayDensity follows the current configuration.
        MainActivityKotlin.displayDensity = resources.displayMetrics.density
        beltaNex = (getActivity() as MainActivityKotlin).beltaNexKotlin
        // One listener class serves every button and tells them apart by the index: 0, 3, 4, 5, 6
        // and 7 here, then 8 to 11, 1 and 2 for the size buttons below.
        binding!!.btnColor.setOnClickListener(MainFragmentClickListener(this, 0))
        binding!!.btnSize.setOnClickListener(MainFragmentClickListener(this, 3))
        binding!!.btnUndo.setOnClickListener(MainFragmentClickListener(this, 4))
        binding!!.btnRedo.setOnClickListener(MainFragmentClickListener(this, 5))
        binding!!.btnNew.setOnClickListener(MainFragmentClickListener(this, 6))
        binding!!.btnMenu.setOnClickListener(MainFragmentClickListener(this, 7))


        val buttonBar: LinearLayoutCompat = binding!!.buttonbarLayout
        // While the bar has no finished layout, onLayoutChanged waits for the layout listener, so
        // buttonBarHeight comes from a measured bar rather than one still at height 0; otherwise
        // it runs at once.
        if (!ViewLayoutCompat.isLaidOut(buttonBar) || buttonBar.isLayoutRequested()) buttonBar.addOnLayoutChangeListener(MainFragmentLayoutListener(2, this))
        else onLayoutChanged(this)


        val dv: DrawView = binding!!.drawView
        // The DrawView and beltaNex refer to each other, and both links are set here.
        dv.setCallBack(beltaNex)
        beltaNex.drawView = dv
        binding!!.btnSize1.setOnClickListener(MainFragmentClickListener(this, 8))
        binding!!.btnSize2.setOnClickListener(MainFragmentClickListener(this, 9))
        binding!!.btnSize3.setOnClickListener(MainFragmentClickListener(this, 10))
        binding!!.btnSize4.setOnClickListener(MainFragmentClickListener(this, 11))
        binding!!.btnSize5.setOnClickListener(MainFragmentClickListener(this, 1))
        binding!!.btnSize6.setOnClickListener(MainFragmentClickListener(this, 2))
        // Delayed so btnColorBack has been laid out; if it still has no size, updatePreview
        // returns without drawing.
        dv.postDelayed(previewTask, 500)


    }

    fun hideColorPicker() {
        // Acts only while the picker is visible, so calling this again after it is hidden does not
        // call onColorPickerClosed a second time.
        if (binding!!.colorPickerArea.getVisibility() == View.VISIBLE) {
            binding!!.colorPickerArea.callBack = null
            binding!!.colorPickerArea.setVisibility(View.GONE)
            beltaNex.tool.onColorPickerClosed()
        }
    }

    fun updatePreview() {
        val h = binding!!.btnColorBack.getHeight()
        val w = binding!!.btnColorBack.getWidth()
        // A zero width or height, as before layout, would make Bitmap.createBitmap throw, so the
        // preview is skipped.
        if (h < 1 || w < 1) return
        val canvas = Canvas()
        val preview = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        canvas.setBitmap(preview)
        val pencil: Paint = beltaNex.tool.pencilPaint
        pencil.setStyle(Paint.Style.FILL)
        val marker: Paint = beltaNex.tool.markerPaint
        marker.setStyle(Paint.Style.FILL)
        // The marker circle is drawn first, with its radius capped at half the width so a wide
        // marker fits; for example, width 96 with stroke width 60 gives radius 48. The pencil
        // circle is then drawn over it at its own stroke width, uncapped.
        canvas.drawCircle(
            w / 2f,
            h / 2f,
            min(w / 2f, marker.getStrokeWidth()),
            marker
        )
        canvas.drawCircle(
            w / 2f,
            h / 2f,
            pencil.getStrokeWidth(),
            pencil
        )
        // These Paint objects belong to beltaNex.tool, not to this preview, so their style is set
        // back to STROKE after the FILL drawing.
        pencil.setStyle(Paint.Style.STROKE)
        marker.setStyle(Paint.Style.STROKE)
        val drawable: Drawable = BitmapDrawable(resources, preview)
        binding!!.btnColorBack.setBackground(drawable)
    }


    /**
     * Applies the size to the tool, closes the size bar and redraws the preview so that
     * btnColorBack shows the new size.
     */
    fun selectSize(sz: Int) {
        beltaNex.tool.setSize(sz)
        binding!!.sizebuttonbarLayout.setVisibility(View.GONE)
        updatePreview()
    }

    override fun onDestroyView() {
        // Sets the flag the fragment framework checks to confirm that onDestroyView completed.
        mCalled = true
        // Runs before binding is cleared, since the DrawView to remove the task from is reached
        // through it.
        binding?.drawView?.removeCallbacks(previewTask)
        binding = null
    }

    companion object {
        /**
         * Stores the bar height in pixels in beltaNex.buttonBarHeight. The log shows the width
         * in pixels, multiplied and divided by density. For example, 1080 px at density 2.75 gives
         * about 392.7 dp.
         */
        fun onLayoutChanged(that: MainFragment) {
            val buttonBar: LinearLayoutCompat = that.binding!!.buttonbarLayout
            val density: Float = that.resources.displayMetrics.density
            val w: Float = buttonBar.width.toFloat()
            Log.d(
                "MM",
                "layoutChanged w:" + buttonBar.width + " h:" + buttonBar.height
            )
            Log.d(
                "MM",
                "layoutChanged: dens: " + density
                        + " w2: " + w * density
                        + " w3: " + w / density
            )
            that.beltaNex.buttonBarHeight = that.binding!!.buttonbarLayout.height
        }

        const val DEFAULT_ZERO = 0

    }
}
