/*
 * One shared bus, from getDefault, through which any code posts objects that every current
 * subscriber of toObservable receives.
 */
package cn.vallania;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * Event bus: what is sent is handed to every subscriber of toObservable().
 */
public class RxBus {
    private static volatile RxBus defaultInstance;

    private final Subject<Object, Object> bus;

    public RxBus() {
        // The publish subject delivers only what is sent after subscribing; the serialized wrapper
        // lets several threads call send without overlapping onNext calls.
        bus = new SerializedSubject<Object, Object>(PublishSubject.create());
    }

    public static RxBus getDefault() {
        // Double-checked creation on a volatile field, so at most one default bus is ever built.
        if (defaultInstance == null) {
            synchronized (RxBus.class) {
                if (defaultInstance == null) {
                    defaultInstance = new RxBus();
                }
            }
        }
        return defaultInstance;
    }

    public void send(Object o) {
        bus.onNext(o);
    }

    public Observable<Object> toObservable() {
        return bus;
    }
}
