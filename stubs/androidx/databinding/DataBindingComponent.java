// Stands for the androidx.databinding.DataBindingComponent interface that the data-binding compiler writes into an
// app (no registry serves it; nothing here runs that compiler).
package androidx.databinding;

/**
 * This app's binding adapters are all static (app.ui.ViewBindingsKt), so the component has no getters; bindings
 * take it (usually null) and hand it on to their included layouts.
 */
public interface DataBindingComponent {
}
