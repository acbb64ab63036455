// Stand-in for the interface that the data binding compiler generates into every app
// (androidx.databinding.DataBindingComponent); it lists the app's instance binding adapters, and
// this app has none.
package androidx.databinding;

public interface DataBindingComponent {
}
