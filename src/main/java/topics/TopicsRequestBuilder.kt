package topics

import android.adservices.topics.GetTopicsRequest
import android.adservices.topics.TopicsManager
import android.annotation.SuppressLint

/**
 * Helper class for callers to be able to call the new Topics API [TopicsManager.getTopics] in async mode.
 *
 * @param manager Instance [TopicsManager] to interact with the Topics API.
 */
@SuppressLint("NewApi", "ClassVerificationFailure")
class TopicsRequestBuilder(manager: TopicsManager) : TopicsDataSource(manager) {

    /**
     * Function override to include `shouldRecordObservation` field to pass to the Topics API.
     */
    override fun buildRequest(request: TopicsRequestParams): GetTopicsRequest {
        // Unlike the parent, also passes shouldRecordObservation, so a false value is set
        // explicitly on the request rather than left to the builder.
        return ComponentBase.newRequestBuilder()
            .setAdsSdkName(request.adsSdkName)
            .setShouldRecordObservation(request.shouldRecordObservation)
            .build()
    }
}
