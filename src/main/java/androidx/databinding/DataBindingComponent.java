package androidx.databinding;

/**
 * The component interface that the data-binding compiler writes for an app. This app's binding
 * adapters are all static (app.ui.ViewBindingsKt), so the component has no getters; bindings take
 * it (usually null) and hand it on to their included layouts.
 */
public interface DataBindingComponent {
}
