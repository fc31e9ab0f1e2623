package androidx.databinding;

/**
 * The component the data-binding compiler generates; the app's layouts use no instance adapters,
 * so it has no members.
 */
public interface DataBindingComponent {
}
