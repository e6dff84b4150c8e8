package androidx.databinding;

/**
 * The component that generated bindings hand to their binding adapters. The data-binding compiler
 * writes this interface into each app, with one getter for every class whose instance binding
 * adapters the layouts use. This app's layouts use only static adapters, so it has no members.
 */
public interface DataBindingComponent {
}
