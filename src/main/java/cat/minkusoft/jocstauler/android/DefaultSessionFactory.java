/*
 * Supplies, as a no-argument Kotlin function, a new ServerTimeSync on every call; BaseApp passes
 * the shared INSTANCE to OnlineSetup as its ServerTimeSource factory.
 */
package cat.minkusoft.jocstauler.android;

import i3.ServerTimeSource;

import app.android.ServerTimeSync;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class DefaultSessionFactory extends Lambda<ServerTimeSource> implements Function0<ServerTimeSource> {
	public static final DefaultSessionFactory INSTANCE = new DefaultSessionFactory();

	@Override
	public final ServerTimeSource invoke() {
		return new ServerTimeSync();
	}

	DefaultSessionFactory() {
		super(0);
	}
}
