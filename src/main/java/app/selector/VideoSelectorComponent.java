package app.selector;

/**
 * The fragment component that VideoSelectorFragmentBase asks for when it attaches; the video
 * selector takes no injected fields, so the component only has to be of this type.
 */
public interface VideoSelectorComponent {
}
