/*
 * Declares a result source to which listeners are added; each listener is handed a ResultValue
 * through onResult.
 */
package app.async;

public interface ObservableResult<T> {

    public interface ResultListener<T> {

        void onResult(ResultValue<T> result);

    }


    void addListener(ResultListener<T> listener);

}
