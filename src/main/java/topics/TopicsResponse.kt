package topics

import java.util.Objects

/**
 * Wraps the topics returned by the Topics API.
 */
class TopicsResponse(topics: List<TopicInfo>) {
    /**
     * @property topics Gets a list of topic objects.
     */
    val topics = topics

    override fun toString(): String {
        return "Topics=$topics"
    }

    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other !is TopicsResponse -> false

            // Order is ignored: lists of equal size holding the same set of topics count as equal,
            // e.g. [a, b] and [b, a].
            topics.size != other.topics.size -> false
            else -> HashSet(topics) == HashSet(other.topics)
        }
    }

    override fun hashCode(): Int {
        return Objects.hash(HashSet(topics))
    }
}
