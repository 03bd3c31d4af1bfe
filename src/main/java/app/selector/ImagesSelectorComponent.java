package app.selector;

/**
 * The fragment component that ImagesSelectorFragmentBase asks for when it attaches; the images
 * selector takes no injected fields, so the component only has to be of this type.
 */
public interface ImagesSelectorComponent {
}
