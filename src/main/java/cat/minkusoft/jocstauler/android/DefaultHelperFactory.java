package cat.minkusoft.jocstauler.android;

import i3.OnlineIdsCallback;

import app.android.OnlineIdsForwarder;

import we.u_2;

/**
 * Singleton supplier handed to OnlineSetup; every invoke builds a new OnlineIdsForwarder.
 */
final class DefaultHelperFactory extends u_2 implements ve.a_2 {
	public static final DefaultHelperFactory INSTANCE = new DefaultHelperFactory();

	@Override
	public final OnlineIdsCallback invoke() {
		return new OnlineIdsForwarder();
	}

	DefaultHelperFactory() {
		super(0);
	}
}
