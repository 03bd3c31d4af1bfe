package com.dalvavel.giftovideo.ui.edit

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import app.calverel.HiltCalveRelFragment
import app.calverel.ResetHomeCallback
import com.dalvavel.giftovideo.R
import com.dalvavel.giftovideo.codec.ConvertConfig
import com.dalvavel.giftovideo.codec.ConvertInputData
import com.dalvavel.giftovideo.ui.home.HomeViewModel
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.CoroutineDispatcher
import theme.AppTheme

/**
 * The edit screen: extracts the frames of its input (CalveRelFragmentArgs), previews them with the
 * edit config, and hands the result to the host for converting.
 */
class CalveRelFragment : HiltCalveRelFragment() {

    /** Implemented by the host activity. */
    interface Callback {
        fun onConvert(inputData: ConvertInputData, convertConfig: ConvertConfig)

        fun onCalveRelClose()
    }

    /** Stands for the host while the fragment is not attached to one; events are dropped. */
    class EmptyCallback : Callback {
        override fun onConvert(inputData: ConvertInputData, convertConfig: ConvertConfig) = Unit

        override fun onCalveRelClose() = Unit
    }

    /** Set by the injector; the preview loads frames on defaultDispatcher. */
    lateinit var defaultDispatcher: CoroutineDispatcher

    /** Set by the injector; the loaded frame is shown from mainDispatcher. */
    lateinit var mainDispatcher: CoroutineDispatcher

    val viewModel: CalveRelViewModel by viewModels()

    val homeViewModel: Lazy<HomeViewModel> = activityViewModels()

    private var callback: Callback = EMPTY_CALLBACK

    override fun onAttach(context: Context) {
        super.onAttach(context)
        callback = context as? Callback ?: EMPTY_CALLBACK
    }

    override fun onDetach() {
        super.onDetach()
        callback = EMPTY_CALLBACK
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            setContent {
                AppTheme {
                    CalveRelScreen(this@CalveRelFragment)()
                }
                // Tells the host while the edit screen is on; ResetHomeCallback clears it.
                DisposableEffect(Unit) {
                    homeViewModel.value.editScreenShown.value = true
                    ResetHomeCallback(this@CalveRelFragment)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.result.observe(viewLifecycleOwner) { event ->
            when (val result = event.getContentIfNotHandled()) {
                is CalveRelEvent.OpenConvertScreen -> callback.onConvert(result.inputData, result.convertConfig)
                CalveRelEvent.NavigateBack -> callback.onCalveRelClose()
                null -> Unit
            }
        }
    }

    /** Tells that the frames could not be extracted; back then leaves the screen. */
    fun showErrorSnackbar() {
        Snackbar.make(requireView(), R.string.edit_load_error, Snackbar.LENGTH_LONG).show()
    }

    companion object {
        @JvmField
        val EMPTY_CALLBACK = EmptyCallback()
    }
}
