/*
 * Supplies, as a no-argument Kotlin function, a new OnlineIdsForwarder on every call; BaseApp
 * passes the shared INSTANCE to OnlineSetup as its OnlineIdsCallback factory.
 */
package cat.minkusoft.jocstauler.android;

import i3.OnlineIdsCallback;

import app.android.OnlineIdsForwarder;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class DefaultHelperFactory extends Lambda<OnlineIdsCallback> implements Function0<OnlineIdsCallback> {
	public static final DefaultHelperFactory INSTANCE = new DefaultHelperFactory();

	@Override
	public final OnlineIdsCallback invoke() {
		return new OnlineIdsForwarder();
	}

	DefaultHelperFactory() {
		super(0);
	}
}
