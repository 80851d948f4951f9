package androidx.databinding;

/**
 * The component interface the runtime refers to and the data-binding compiler would generate. The
 * app's only binding adapter (util/BindingAdapters.kt) is static, so it declares nothing.
 */
public interface DataBindingComponent {
}
