package app.layout;

/**
 * A view whose aspect ratio can be configured.
 */
public interface AspectRatioTarget {

    /**
     * Sets the aspect ratio of the target view.
     */
    void setAspectRatio(float aspectRatio);

}
