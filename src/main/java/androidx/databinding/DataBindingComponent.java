package androidx.databinding;

/**
 * What the data binding compiler generates when no binding adapter takes a component: an empty
 * interface that DataBindingUtil and ViewDataBinding name.
 */
public interface DataBindingComponent {
}
