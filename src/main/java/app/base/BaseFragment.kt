package app.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import app.common.lib.bus.event.observe as observeEvents
import io.reactivex.disposables.CompositeDisposable

/**
 * The base of every page: a navigation destination or a tab of the main page, shown through its view binding.
 *
 * The binding lives from onCreateView to onDestroyView. A page is shown while it is resumed: onResume calls
 * [onPageShow] and onPause [onPageHide]. The host activity routes Back to the current page's [onBackPressed].
 */
abstract class BaseFragment<VB : ViewBinding> : Fragment() {

    /** The host activity, set when the page is attached. */
    lateinit var mActivity: FragmentActivity

    /** [mActivity] under the other names pages use for it. */
    @get:JvmName("hostActivityValue")
    val hostActivity: FragmentActivity
        get() = mActivity

    fun hostActivity(): FragmentActivity = mActivity

    fun getHostActivity(): FragmentActivity = mActivity

    private var _binding: VB? = null

    val binding: VB
        get() = _binding ?: throw IllegalStateException("${logTag()}: no view")

    private val disposables = CompositeDisposable()

    abstract fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): VB

    /** The page's setup once its view exists. */
    abstract fun onViewMCreated(view: View, savedInstanceState: Bundle?)

    /** The page's name. */
    open fun getToolbarTitle(): String = ""

    /** The page's name, as some pages name it. */
    open fun getTitle(): String = getToolbarTitle()

    /** This page's destination id in the navigation graph (not a layout); pages override it or [getDestinationId]. */
    @IdRes
    open fun getLayoutId(): Int = getDestinationId()

    /** The destination id, as some pages name it. */
    @IdRes
    open fun getDestinationId(): Int = 0

    /** The label of this page's tab on the main page. */
    open fun getPageTitle(): String = ""

    /** The icon (a selector) of this page's tab on the main page. */
    @DrawableRes
    open fun getTabIconRes(): Int = 0

    @get:JvmName("pageTitleValue")
    val pageTitle: String
        get() = getPageTitle()

    @get:JvmName("tabIconResValue")
    val tabIconRes: Int
        get() = getTabIconRes()

    open fun onPageShow() {}

    open fun onPageHide() {}

    /** Back on this page: leaves the app through [exitApp] unless the page does something else. */
    open fun onBackPressed() {
        exitApp()
    }

    open fun exitApp() {}

    /** Runs when the view goes, before the binding is dropped. */
    open fun releaseResources() {}

    /** Runs after [onViewMCreated]. */
    open fun initData() {}

    fun getRootLayout(): View = binding.root

    /** Disposed when the view goes. */
    fun getDisposables(): CompositeDisposable = disposables

    fun logTag(): String = javaClass.simpleName

    /** The view's scope: the collectors a page starts with its view end with it. */
    val lifecycleScope: LifecycleCoroutineScope
        get() = viewLifecycleOwner.lifecycleScope

    /** Bus handlers a page registers with its view live as long as the view. */
    fun observe(tags: Array<String>, block: (Any?) -> Unit) = viewLifecycleOwner.observeEvents(tags, block)

    override fun onAttach(context: android.content.Context) {
        super.onAttach(context)
        mActivity = requireActivity()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflateBinding(inflater, container, savedInstanceState).also { _binding = it }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onViewMCreated(view, savedInstanceState)
        initData()
    }

    override fun onResume() {
        super.onResume()
        onPageShow()
    }

    override fun onPause() {
        onPageHide()
        super.onPause()
    }

    override fun onDestroyView() {
        releaseResources()
        disposables.clear()
        super.onDestroyView()
        _binding = null
    }
}
