/*
 * Adapts plain callbacks to RxJava's MaybeObserver, so a caller can subscribe to the DAO's Maybe
 * reads with only a success handler. The other handlers are public fields that a caller assigns
 * before subscribing, and any left null turns that event into a no-op.
 */
package app.ui.callback;

import io.reactivex.MaybeObserver;
import io.reactivex.disposables.Disposable;

// Forwards observer events to optional callbacks; only the success callback is set by the constructor.
public class CallbackObserver<T> implements MaybeObserver<T> {
	public ValueCallback<T> successCallback;
	public ValueCallback<Disposable> subscribeCallback;
	public ValueCallback<Throwable> errorCallback;
	public CompletionListener completeListener;

	public CallbackObserver(ValueCallback<T> successCallback){
		this.successCallback = successCallback;
	}

	public static <T> CallbackObserver<T> of(ValueCallback<T> successCallback) {
		return new CallbackObserver<>(successCallback);
	}

	/**
	 * The Disposable reaches the caller only through subscribeCallback.
	 */
	@Override
	public void onSubscribe(Disposable d) {
		if (subscribeCallback != null) {
			subscribeCallback.onValue(d);
		}
	}

	@Override
	public void onSuccess(T t) {
		if (successCallback != null) {
			successCallback.onValue(t);
		}
	}

	/**
	 * Under the Maybe contract only one of onSuccess, onError or onComplete runs, so at most one
	 * of these three callbacks fires per subscription.
	 */
	@Override
	public void onError(Throwable e) {
		if (errorCallback != null) {
			errorCallback.onValue(e);
		}
	}

	@Override
	public void onComplete() {
		if (completeListener != null) {
			completeListener.onFinished();
		}
	}

	public interface ValueCallback<T> {
		void onValue(T value);
	}

	public interface CompletionListener {
		void onFinished();
	}
}
