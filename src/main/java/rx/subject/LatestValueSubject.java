/*
 * Multicasts signals to subscribers while keeping the most recent item, or the terminal error or
 * completion, so each new subscriber first receives that stored signal and then the ones that
 * follow. The subscriber list is a copy-on-write array swapped by compare-and-set, and it is
 * replaced by the TERMINATED sentinel when the subject ends. A read-write lock guards the stored
 * value together with a version counter. Each subscriber remembers the version it replayed so a
 * concurrent emission of that same version is skipped. Signals arriving during replay are queued
 * in chunks and drained afterwards.
 */
package rx.subject;

import functions.ValueAcceptor;

import handles.DisposeHandle;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import plugins.UndeliverableErrors;

import reactive.SignalObserver;

import util.ChunkedQueue;
import util.ErrorMarkers;
import util.Signal;

/**
 * A subject that keeps the latest signal and replays it to every new subscriber
 * before forwarding the signals that follow.
 *
 * @param <T>
 *          the type of item expected to be observed by the subject
 */
public final class LatestValueSubject<T> extends Subject<T> {
    public static final Object[] EMPTY = new Object[0];

    @SuppressWarnings("rawtypes")
    public static final SubjectSubscriber[] EMPTY_SUBSCRIBERS = new SubjectSubscriber[0];

    @SuppressWarnings("rawtypes")
    public static final SubjectSubscriber[] TERMINATED = new SubjectSubscriber[0];
    
    /** The cache wide read-write lock. */
    public final ReentrantReadWriteLock lock;
    
    /** The read lock. */
    public final Lock readLock;
    
    /** The write lock. */
    public final Lock writeLock;
    
    /** The array of currently subscribed subscribers. */
    public final AtomicReference<SubjectSubscriber<T>[]> subscribers;
    
    /** The latest value or terminal signal. */
    public final AtomicReference<Object> value;

    /**
     * Holds the first error, or ErrorMarkers.TERMINATED on completion; a non-null value means no
     * further signals are accepted.
     */
    public final AtomicReference<Throwable> terminal;
    
    /**
     * The version of the stored value, incremented on every setCurrent. Subscribers compare it
     * with their own index to drop a duplicate.
     */
    public long index;

    {
        lock = new ReentrantReadWriteLock();
        readLock = lock.readLock();
        writeLock = lock.writeLock();
        subscribers = new AtomicReference<SubjectSubscriber<T>[]>(EMPTY_SUBSCRIBERS);
        value = new AtomicReference<Object>();
        terminal = new AtomicReference<Throwable>();
    }

    public void setCurrent(Object o) {
        // The counter and the value change under the same write lock, so a subscriber reading
        // under the read lock sees them as a matching pair.
        writeLock.lock();
        index++;
        value.lazySet(o);
        writeLock.unlock();
    }

    @Override
    public void subscribeActual(SignalObserver<? super T> observer) {
        SubjectSubscriber<T> srp = new SubjectSubscriber<T>(observer, this);
        // onSubscribe runs before the subscriber is added, so the observer may dispose right away;
        // that case is checked after the add loop.
        observer.onSubscribe(srp);

        boolean added;
        // Copy-on-write add: if another thread changed the array between get and compareAndSet,
        // the loop retries with the fresh array.
        for (;;) {
            SubjectSubscriber<T>[] a = subscribers.get();
            if (a == TERMINATED) {
                added = false;
                break;
            }
            
            int len = a.length;
            
            @SuppressWarnings("unchecked")
            SubjectSubscriber<T>[] b = new SubjectSubscriber[len + 1];
            System.arraycopy(a, 0, b, 0, len);
            b[len] = srp;
            
            if (subscribers.compareAndSet(a, b)) {
                added = true;
                break;
            }
        }
        
        if (added) {
            // If the subscriber was disposed during onSubscribe, dispose's own remove may have run
            // before it was in the array, so it is removed again here.
            if (srp.cancelled) {
                remove(srp);
            } else if (!srp.cancelled) {
                Object o;
                
                synchronized (srp) {
                    if (srp.cancelled) {
                        return;
                    }
                    // An emitNext has already started live delivery to this subscriber, so no
                    // replay is done.
                    if (srp.emitting) {
                        return;
                    }
                    
                    LatestValueSubject<T> s = srp.parent;
                    Lock lock = s.readLock;
                    
                    lock.lock();
                    // Version and value are snapshotted under the read lock. Setting hasValue
                    // makes emitNext queue signals rather than deliver them while the replay runs.
                    srp.index = s.index;
                    o = s.value.get();
                    lock.unlock();
                    srp.hasValue = o != null;
                    srp.emitting = true;
                }
                
                // accept returns false only for a normal item, and only in that case are signals
                // queued during the replay drained.
                if (o != null && !srp.accept(o)) {
                    // Drain what was queued while the current value was delivered.
                    emitLoop:
                    while (!srp.cancelled) {
                        ChunkedQueue<Object> q;
                        
                        synchronized (srp) {
                            q = srp.queue;
                            if (q == null) {
                                // With an empty queue, clearing hasValue lets later emitNext calls
                                // deliver directly.
                                srp.hasValue = false;
                                return;
                            }
                            // The queue is detached so new signals start a fresh one while this
                            // batch is delivered outside the lock.
                            srp.queue = null;
                        }
                        
                        // Each chunk holds four items; its fifth slot links to the next chunk.
                        for (Object[] chunk = q.head; chunk != null; chunk = (Object[]) chunk[4]) {
                            for (int i = 0; i < 4; i++) {
                                Object item = chunk[i];
                                // A null slot marks the end of the filled part of the last chunk.
                                if (item == null) {
                                    break;
                                }
                                if (srp.accept(item)) {
                                    // A terminal signal or cancellation restarts the outer loop,
                                    // which exits once cancelled or once no queue remains.
                                    continue emitLoop;
                                }
                            }
                        }
                    }
                    return;
                }
            }
        } else {
            Throwable ex = terminal.get();
            if (ex == ErrorMarkers.TERMINATED) {
                observer.onComplete();
            } else {
                observer.onError(ex);
            }
        }
    }

    @Override
    public void onSubscribe(DisposeHandle d) {
        // After termination, any new upstream subscription is disposed at once.
        if (terminal.get() != null) {
            d.dispose();
        }
    }
    
    @Override
    public void onNext(T t) {
        Objects.requireNonNull(t, "onNext called with null. Null values are generally not allowed in 2.x operators and sources.");
        // Items that arrive after termination are dropped silently.
        if (terminal.get() != null) {
            return;
        }
        setCurrent(t);
        
        SubjectSubscriber<T>[] array = subscribers.get();
        for (SubjectSubscriber<T> rs : array) {
            rs.emitNext(t, index);
        }
    }

    @Override
    public void onError(Throwable t) {
        Objects.requireNonNull(t, "onError called with null. Null values are generally not allowed in 2.x operators and sources.");
        // A second error cannot be delivered to subscribers, so it is reported to the global
        // undeliverable-error handler instead.
        if (!terminal.compareAndSet(null, t)) {
            UndeliverableErrors.report(t);
            return;
        }
        Object o = new Signal.ErrorSignal(t);
        
        // Swapping in TERMINATED both captures the current subscribers and stops new ones from
        // being added. Later subscribers receive the terminal signal from the terminal field
        // instead.
        SubjectSubscriber<T>[] a = subscribers.getAndSet(TERMINATED);
        if (a != TERMINATED) {
            setCurrent(o);
        }
        for (SubjectSubscriber<T> rs : a) {
            rs.emitNext(o, index);
        }
    }
    @Override
    public void onComplete() {
        // A completion after an error or an earlier completion is ignored.
        if (!terminal.compareAndSet(null, ErrorMarkers.TERMINATED)) {
            return;
        }
        Object o = Signal.COMPLETE;
        
        SubjectSubscriber<T>[] a = subscribers.getAndSet(TERMINATED);
        if (a != TERMINATED) {
            setCurrent(o);
        }
        for (SubjectSubscriber<T> rs : a) {
            rs.emitNext(o, index);
        }
    }

    @SuppressWarnings("unchecked")
    public void remove(SubjectSubscriber<T> rs) {
        for (;;) {
            SubjectSubscriber<T>[] a = subscribers.get();
            // A terminated or empty list has nothing to remove.
            if (a == TERMINATED || a == EMPTY_SUBSCRIBERS) {
                return;
            }
            
            int len = a.length;
            int j = -1;
            
            for (int i = 0; i < len; i++) {
                if (a[i] == rs) {
                    j = i;
                    break;
                }
            }
            if (j < 0) {
                return;
            }
            
            SubjectSubscriber<T>[] b;
            
            // Removing the only subscriber reuses the shared empty array. Otherwise, for example
            // with len 3 and j 1, a[0] and then a[2] are copied into a two-element array.
            if (len == 1) {
                b = EMPTY_SUBSCRIBERS;
            } else {
                b = new SubjectSubscriber[len - 1];
                System.arraycopy(a, 0, b, 0, j);
                System.arraycopy(a, j + 1, b, j, len - j - 1);
            }
            
            if (subscribers.compareAndSet(a, b)) {
                return;
            }
        }
    }

    public static final class SubjectSubscriber<T> implements DisposeHandle, ValueAcceptor {
    
        public final LatestValueSubject<T> parent;
        public final SignalObserver<? super T> downstream;
        /**
         * Set once live delivery has started; after that, emitNext skips the lock and calls accept
         * directly.
         */
        public boolean fastPath;
        
        public boolean emitting;
        public ChunkedQueue<Object> queue;
        /**
         * While true, a replay is in progress and emitNext appends to queue instead of delivering.
         */
        public boolean hasValue;
        
        public volatile boolean cancelled;
        
        /**
         * The version this subscriber replayed, so emitNext can drop that same version when it
         * arrives live.
         */
        public long index;

        public SubjectSubscriber(SignalObserver<? super T> actual, LatestValueSubject<T> parent) {
            this.downstream = actual;
            this.parent = parent;
        }

        @Override
        public void dispose() {
            // Only the first dispose removes the subscriber from the parent.
            if (!cancelled) {
                cancelled = true;
                parent.remove(this);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public boolean accept(Object o) {
            // Returning true tells the caller to stop delivering. That happens on cancellation and
            // on both terminal signals, and false is returned after a normal item.
            if (cancelled) {
                return true;
            }
            if (o == Signal.COMPLETE) {
                downstream.onComplete();
                return true;
            } else
            if (o instanceof Signal.ErrorSignal) {
                downstream.onError(((Signal.ErrorSignal) o).error);
                return true;
            }
            
            downstream.onNext((T)o);
            return false;
        }

        public void emitNext(Object o, long stateIndex) {
            if (cancelled) {
                return;
            }
            if (!fastPath) {
                synchronized (this) {
                    if (cancelled) {
                        return;
                    }
                    // This signal is the one already replayed, so it is dropped to avoid a
                    // duplicate.
                    if (index == stateIndex) {
                        return;
                    }
                    if (hasValue) {
                        ChunkedQueue<Object> q = queue;
                        if (q == null) {
                            q = new ChunkedQueue<Object>();
                            queue = q;
                        }
                        int offset = q.offset;
                        // When the tail chunk is full (offset 4), a new five-slot chunk is linked
                        // through slot 4 and filling restarts at 0. For example, the fifth queued
                        // signal lands in slot 0 of a second chunk.
                        if (offset == 4) {
                            Object[] next = new Object[5];
                            q.tail[4] = next;
                            q.tail = next;
                            offset = 0;
                        }
                        q.tail[offset] = o;
                        q.offset = offset + 1;
                        return;
                    }
                    emitting = true;
                }
                fastPath = true;
            }
            accept(o);
        }
    }
}
