package app.frames

import Qa.a_2
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.CoroutineDispatcher

/**
 * Holds the dispatcher and crash reporter that SelfieStickerExtractContinuation uses.
 */
class SelfieStickerFramesExtractor(
    val dispatcher: CoroutineDispatcher,
    val firebaseCrashlytics: a_2<FirebaseCrashlytics>,
)
