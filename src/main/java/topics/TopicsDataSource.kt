package topics

import android.adservices.topics.GetTopicsRequest
import android.adservices.topics.GetTopicsResponse
import android.adservices.topics.TopicsManager
import android.annotation.SuppressLint
import java.util.concurrent.Executor
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Helper class for callers to be able to call the new Topics API in async mode.
 * @param mTopicsManager Instance [TopicsManager] to interact with the Topics API.
 */
@SuppressLint("NewApi")
open class TopicsDataSource(private val mTopicsManager: TopicsManager) : H2.c_2() {

    /**
     * Calls the Topics API with a request built from [request].
     *
     * @param request Instance of [TopicsRequestParams] to create an instance of [GetTopicsRequest].
     * @return response: An instance of [TopicsResponse] holding the topics returned from the Topics API.
     */
    override suspend fun X(request: TopicsRequestParams): TopicsResponse {
        // Built before suspending, so a failure in buildRequest throws without ever calling the
        // manager.
        val getTopicsRequest = buildRequest(request)
        // Suspends until the callback built from cbk resumes it. The executor runs the callback
        // directly on whichever thread the manager delivers it, with no thread switch.
        val response = suspendCancellableCoroutine<GetTopicsResponse> { cbk ->
            mTopicsManager.getTopics(getTopicsRequest, Executor { command -> command.run() }, K1.h_2(cbk))
        }
        // Copies the three fields of each platform topic into TopicInfo, so the response holds no
        // platform topic objects.
        val topics = response.topics.map { topic -> TopicInfo(
                taxonomyVersion = topic.taxonomyVersion,
                modelVersion = topic.modelVersion,
                topicId = topic.topicId
            ) }
        return TopicsResponse(topics)
    }

    /**
     * Function used to construct [GetTopicsRequest] to pass to the Topics API.
     *
     * Note: Classes that inherit from [TopicsDataSource] will need to override this function if using additional field to
     * create an instance of [GetTopicsRequest] other than `adsSdkName`.
     */
    open fun buildRequest(request: TopicsRequestParams): GetTopicsRequest {
        // Only adsSdkName is set here; shouldRecordObservation in the params is not passed on.
        return ComponentBase.newRequestBuilder()
            .setAdsSdkName(request.adsSdkName)
            .build()
    }
}
