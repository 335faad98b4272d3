/*
 * Wraps a SingleSource and passes subscription and success straight through. An error is first
 * handed to a consumer and then forwarded downstream. The consumer is not a constructor parameter:
 * every instance uses t_2.E.
 */
package rx.single.operators;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.exceptions.CompositeException;
import io.reactivex.rxjava3.functions.Consumer;

import pf.t_2;

import util.CoroutineLauncher;

public final class SingleDoOnError<T> extends Single<T> {
    public final Consumer<? super Throwable> onErrorConsumer;
    public final SingleSource<T> source;

    public SingleDoOnError(SingleSource<T> source) {
        super();
        t_2 onError = t_2.E;
        this.source = source;
        this.onErrorConsumer = onError;
    }

    @Override
    public void subscribeActual(SingleObserver<? super T> observer) {
        this.source.subscribe(new DoOnErrorObserver(observer));
    }

    public final class DoOnErrorObserver implements SingleObserver<T> {
        public final SingleObserver<? super T> downstream;

        public DoOnErrorObserver(SingleObserver<? super T> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onError(Throwable e) {
            Throwable throwable;
            try {
                SingleDoOnError.this.onErrorConsumer.accept(e);
                throwable = e;
            } catch (Throwable ex) {
                CoroutineLauncher.handleError(ex);
                throwable = new CompositeException(e, ex);
            }
            this.downstream.onError(throwable);
        }

        @Override
        public  void onSubscribe(Disposable d) {
            this.downstream.onSubscribe(d);
        }

        @Override
        public  void onSuccess(T t) {
            this.downstream.onSuccess(t);
        }
    }
}
