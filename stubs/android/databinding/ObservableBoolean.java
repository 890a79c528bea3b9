// Stand-in for the data-binding runtime library's ObservableBoolean, which no registry here serves.
package android.databinding;

/**
 * get() yields a Boolean here; the library's returns boolean.
 */
public class ObservableBoolean extends ObservableField<Boolean> {
    public ObservableBoolean(boolean value) {
        super(value);
    }
}
