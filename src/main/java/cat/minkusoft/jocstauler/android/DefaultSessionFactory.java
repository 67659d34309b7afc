package cat.minkusoft.jocstauler.android;

import i3.ServerTimeSource;

import app.android.ServerTimeSync;

import we.u_2;

/**
 * Singleton supplier handed to OnlineSetup; every invoke builds a new ServerTimeSync.
 */
final class DefaultSessionFactory extends u_2 implements ve.a_2 {
	public static final DefaultSessionFactory INSTANCE = new DefaultSessionFactory();

	@Override
	public final ServerTimeSource invoke() {
		return new ServerTimeSync();
	}

	DefaultSessionFactory() {
		super(0);
	}
}
