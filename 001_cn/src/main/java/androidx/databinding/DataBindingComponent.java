package androidx.databinding;

/** The app's binding-adapter component (normally generated): its layouts declare no instance adapters. */
public interface DataBindingComponent {
}
