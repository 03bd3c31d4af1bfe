package topics

/**
 * Request object to specify parameters when calling Topics API.
 */
class TopicsRequestParams internal constructor(
    /**
     * @property adsSdkName Ads SDK name for this request.
     */
    val adsSdkName: String = "",

    /**
     * @property shouldRecordObservation Whether to record that Topics API has been called by the caller,
     * and whether to later enable the caller to learn the topics.
     */
    val shouldRecordObservation: Boolean = false
) {
    override fun toString(): String = "GetTopicsRequest: adsSdkName=$adsSdkName, shouldRecordObservation=$shouldRecordObservation"

    /**
     * Two params are equal only when both adsSdkName and shouldRecordObservation match.
     */
    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other !is TopicsRequestParams -> false
            else -> adsSdkName == other.adsSdkName && shouldRecordObservation == other.shouldRecordObservation
        }
    }

    /**
     * Hashes the same two fields equals compares, so equal params always give equal hash codes.
     */
    override fun hashCode(): Int {
        var result = adsSdkName.hashCode()
        result = 31 * result + shouldRecordObservation.hashCode()
        return result
    }

    class Builder
}
