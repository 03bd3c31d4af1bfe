package search

/**
 * The subreddits that the Reddit tab offers, without the "r/" prefix. The first one shows first.
 */
val SUBREDDITS = listOf(
    "gifs",
    "reactiongifs",
    "HighQualityGifs",
    "perfectloops",
    "cinemagraphs",
    "wholesomegifs",
)
