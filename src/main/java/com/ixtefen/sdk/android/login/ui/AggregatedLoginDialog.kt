/*
 * Shows a centered dialog with one tappable icon per login platform and starts a login for the
 * icon that is tapped. The companion show() packs the sorted platform ids, the login parameters
 * and the theme ordinal into the arguments bundle. onCreate unpacks and checks them, and
 * onViewCreated builds the icons and colors for the chosen theme. Each login runs through
 * AccountManager and its status changes go to the listener. The dialog closes once a status is
 * past CREATED/OPENING or the close button is tapped, and the window width is set in onStart and
 * again whenever the orientation changes.
 */
package com.ixtefen.sdk.android.login.ui

import android.app.Activity
import android.app.DialogFragment
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Parcelable
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import com.ixtefen.sdk.android.BuildEnv
import com.ixtefen.sdk.android.MSDK
import com.ixtefen.sdk.android.exts.finish
import com.ixtefen.sdk.android.exts.isNightMode
import com.ixtefen.sdk.android.exts.withCauseMessage
import com.ixtefen.sdk.android.login.AccountManager
import com.ixtefen.sdk.android.login.listener.OnLoginListener
import com.ixtefen.sdk.android.login.model.LoginParams
import com.ixtefen.sdk.android.login.model.LoginSessionStatus
import com.ixtefen.sdk.android.login.ui.databinding.GarenaSdkLayoutLoginUiBinding
import com.ixtefen.sdk.android.login.ui.model.AggregatedLoginParams
import com.ixtefen.sdk.android.model.CommonError
import com.ixtefen.sdk.android.model.MSDKError
import com.ixtefen.sdk.android.model.ThemeType
import kotlin.math.min
import kotlin.math.roundToInt

class AggregatedLoginDialog : DialogFragment() {

    private lateinit var platformIds: IntArray
    private var onLoginListener: OnLoginListener? = null
    private lateinit var accountManager: AccountManager
    private lateinit var aggregatedLoginParams: AggregatedLoginParams
    /**
     * Orientation the window was last sized for; 0 means unknown. It is written to the saved state
     * so a recreated dialog keeps it.
     */
    private var prevOrientation: Int = 0
    private var theme: ThemeType = ThemeType.Default

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val platformIds = arguments.getIntArray(KEY_EXTRA_PLATFORM_IDS)
        val loginParams = arguments.run {
            // Android 13 and above use the typed getParcelable; older versions read an untyped
            // Parcelable, and the safe cast gives null if it is not AggregatedLoginParams.
            if (BuildEnv.Version.isAndroid13orAbove()) {
                getParcelable(KEY_LOGIN_PARAM, AggregatedLoginParams::class.java)
            } else {
                getParcelable<Parcelable>(KEY_LOGIN_PARAM) as? AggregatedLoginParams
            }
        }
        val theme = arguments.getInt(KEY_EXTRA_THEME, ThemeType.Default.ordinal)

        // Both values are required; an empty id array fails the same way as a missing one.
        if (platformIds != null && platformIds.isNotEmpty() && loginParams != null) {
            accountManager = AccountManager(activity)
            this.platformIds = platformIds
            this.aggregatedLoginParams = loginParams
            // The stored value is an ordinal written by show(); an ordinal outside the entries
            // range throws instead of falling back.
            this.theme = ThemeType.entries[theme]
            // No saved value, or a saved 0, falls back to the orientation currently in effect.
            prevOrientation = savedInstanceState?.getInt(KEY_PRE_ORIENTATION) ?: 0
            if (prevOrientation == 0) prevOrientation = resources.configuration.orientation
        } else {
            // show() sets the listener before onCreate runs, so this error reaches the caller. The
            // cause message holds three flags; for example, an empty id array with valid params
            // gives "false, true false".
            onLoginListener?.onSessionStatusChanged(
                LoginSessionStatus.CLOSED_WITH_ERROR,
                CommonError.INVALID_PARAMETERS.withCauseMessage("${platformIds == null}, ${platformIds?.isEmpty()} ${loginParams == null}")
            )
            finish()
        }
    }

    fun setOnLoginListener(listener: OnLoginListener?) {
        this.onLoginListener = listener
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_PRE_ORIENTATION, prevOrientation)
    }

    override fun onStart() {
        super.onStart()
        resizeWindow()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Config changes that keep the orientation do not resize the window.
        if (newConfig.orientation != prevOrientation) {
            prevOrientation = newConfig.orientation
            resizeWindow()
        }
    }

    private fun resizeWindow() {
        // Needs an existing dialog window, which is why this runs from onStart and not onCreate;
        // earlier, the non-null assertion would throw.
        val window = dialog.window!!
        val params = WindowManager.LayoutParams()
        params.copyFrom(window.attributes)
        params.width = getWindowWidth()
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = params
        window.setGravity(Gravity.CENTER)
        // A transparent window background leaves only the frame drawable set on the root view in
        // onViewCreated visible.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    private fun getWindowWidth(): Int {
        val maxWidth = resources.displayMetrics.widthPixels

        // In landscape the width is a fixed 400dp with no screen cap. In portrait it is capped at
        // the screen width: a 1080px-wide screen at density 2.75 gives min(1080, 990) = 990px.
        return if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 400f,
                MSDK.application.resources.displayMetrics
            ).roundToInt()
        } else {
            min(
                maxWidth,
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 360f,
                    MSDK.application.resources.displayMetrics
                ).roundToInt()
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // After the error branch of onCreate no view is built, so onViewCreated does not run.
        if (!::platformIds.isInitialized) return null
        return inflater.inflate(R.layout.garena_sdk_layout_login_ui, container)
    }

    private fun login(platformId: Int) {
        // The first entry whose platformType matches wins; with no match, a plain
        // LoginParams(platformId) is used.
        val loginParams = aggregatedLoginParams.loginParams.firstOrNull { it.platformType == platformId }

        accountManager.login(loginParams ?: LoginParams(platformId), object : OnLoginListener {
            override fun onSessionStatusChanged(status: LoginSessionStatus, error: MSDKError?) {
                onLoginListener?.onSessionStatusChanged(status, error)
                // Forwarding comes before dismissing, so the listener sees the final status.
                // dismissAllowingStateLoss still closes the dialog if the activity state has
                // already been saved.
                if (status != LoginSessionStatus.CREATED && status != LoginSessionStatus.OPENING) {
                    dismissAllowingStateLoss()
                }
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val views = GarenaSdkLayoutLoginUiBinding.bind(view)

        // Dark forces night colors, Default follows the activity's night mode, and any other theme
        // uses day colors.
        val isNightMode = when (theme) {
            ThemeType.Dark -> true
            ThemeType.Default -> activity.isNightMode()
            else -> false
        }

        // Icons follow the id order set in show(); an id with no icon gets no entry and cannot be
        // tapped.
        platformIds.forEach { platformId ->
            PlatformIcons.getByPlatformType(platformId, isNightMode)?.let { iconId ->
                val imageView =
                    views.layoutUiEntries.addEntry(iconId) {
                        login(platformId)
                    }
                changeBackgroundColor(isNightMode, platformId, imageView)
            }
        }
        views.root.setBackgroundResource(
            if (isNightMode)
                R.drawable.garena_sdk_drawable_login_ui_frame_bg_night else
                R.drawable.garena_sdk_drawable_login_ui_frame_bg
        )
        views.title.setTextColorId(
            if (isNightMode) {
                android.R.color.white
            } else {
                android.R.color.black
            }
        )
        views.desc.setTextColorId(
            if (isNightMode) {
                R.color.garena_sdk_color_login_ui_desc_night
            } else {
                R.color.garena_sdk_color_login_ui_desc
            }
        )

        // Closing reports USER_CANCELLED with status CLOSED_WITH_ERROR, then dismisses.
        views.btnClose.setOnClickListener {
            onLoginListener?.onSessionStatusChanged(
                LoginSessionStatus.CLOSED_WITH_ERROR,
                CommonError.USER_CANCELLED
            )
            dismissAllowingStateLoss()
        }
    }

    private fun TextView.setTextColorId(@ColorRes id: Int) {
        setTextColor(resources.getColor(id))
    }

    private fun changeBackgroundColor(isNightMode: Boolean, platformType: Int, imageView: ImageView) {
        if (isNightMode) {
            val colorId: Int? = when (platformType) {
                5 -> R.color.garena_sdk_color_login_ui_vk_icon_bg_night
                6 -> R.color.garena_sdk_color_login_ui_line_icon_bg_night
                3 -> R.color.garena_sdk_color_login_ui_facebook_icon_bg_night
                13 -> R.color.garena_sdk_color_login_ui_email_icon_bg_night
                else -> null
            }

            // mutate() gives this icon its own drawable state, so setColor does not change other
            // views that load the same drawable.
            val background =
                resources.getDrawable(R.drawable.garena_sdk_drawable_login_icon_bg_night).mutate() as GradientDrawable
            // Platforms that have no night color keep the fill color defined in the drawable.
            colorId?.also { background.setColor(resources.getColor(it)) }
            imageView.background = background
        } else {
            imageView.setBackgroundResource(R.drawable.garena_sdk_drawable_login_icon_bg)
        }
    }

    companion object {
        private const val FRAGMENT_TAG = "AggregatedLoginDialog"
        private const val KEY_EXTRA_PLATFORM_IDS = "extra_ids"
        private const val KEY_EXTRA_THEME = "extra_theme"
        private const val KEY_LOGIN_PARAM = "extra_login_param"
        private const val KEY_PRE_ORIENTATION = "extra_pre_orientation"

        fun setOnLoginListener(
            activity: Activity,
            listener: OnLoginListener?
        ) {
            // Does nothing when no dialog with this tag is attached, for example before show() or
            // after it is dismissed.
            activity.fragmentManager.findFragmentByTag(
                FRAGMENT_TAG
            ).let {
                (it as? AggregatedLoginDialog)?.setOnLoginListener(listener)
            }
        }

        fun show(
            activity: Activity,
            loginParams: AggregatedLoginParams,
            platformIds: List<Int>,
            themeType: ThemeType,
            listener: OnLoginListener?
        ) = AggregatedLoginDialog().apply {

            // Ids are ordered by their index in platformPriorities, and ids missing from it sort
            // last in their original order. For example, priorities [3, 1] and ids [1, 8, 3] give
            // [3, 1, 8].
            val sortedIds = platformIds.sortedBy {
                loginParams.platformPriorities.indexOf(it).let { i -> if (i == -1) Int.MAX_VALUE else i }
            }

            arguments = Bundle().apply {
                putIntArray(KEY_EXTRA_PLATFORM_IDS, sortedIds.toIntArray())
                putParcelable(KEY_LOGIN_PARAM, loginParams)
                putInt(KEY_EXTRA_THEME, themeType.ordinal)
            }

            // remember to set this again since this is a new instance
            setOnLoginListener(listener)

            // The fixed tag is what lets the companion setOnLoginListener find this instance
            // again.
            show(activity.fragmentManager, FRAGMENT_TAG)
        }
    }
}
