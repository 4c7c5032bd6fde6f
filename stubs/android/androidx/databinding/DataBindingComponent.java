/* Stand-in for the unserved data-binding runtime: the binding component type (no component is used here). */
package androidx.databinding;

public interface DataBindingComponent {
}
