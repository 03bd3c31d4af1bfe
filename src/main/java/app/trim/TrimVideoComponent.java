package app.trim;

/**
 * The fragment component that TrimVideoFragmentBase asks for when it attaches; the trim screen
 * takes no injected fields, so the component only has to be of this type.
 */
public interface TrimVideoComponent {
}
