// Stand-in for the data binding runtime's DataBindingComponent (androidx.databinding, not served):
// the app has no instance binding adapters, so it is empty.
package androidx.databinding;

public interface DataBindingComponent {
}
