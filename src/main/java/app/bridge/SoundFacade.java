/*
 * Plays and stops sound effects through a SoundFactory set with setFactory, gated by a shared
 * enabled flag. The flag can be set directly or reloaded from option op_so2 through OptionsFacade.
 * While the flag is false or no factory is set, calls do nothing.
 */
package app.bridge;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class SoundFacade {
	private static SoundFactory factory;
	public static final SoundFacade INSTANCE = new SoundFacade();
	private static boolean enabled;

	private SoundFacade() {
		// Runs while INSTANCE is being initialised. Because enabled has no initializer of its own,
		// the flag starts as true.
		enabled = true;
	}

	// helper for calls that leave pan at its default (1.0)
	public static void playEffect$default(SoundFacade soundFacade, SoundFacade.SoundEffect so, float pan, int mask, Object marker) {
		// When bit 2 of mask is set, pan is forced to 1.0; for example, mask 2 ignores pan and
		// mask 0 keeps it.
		soundFacade.playEffect(so, (mask & 2) != 0 ? 1.0F : pan);
	}

	public static final void stopAll() {
		if(enabled){
			SoundFactory f = factory;
			if(f!=null){
				f.stopAll();
			}
		}


	}

	public static final void playEffect(@NotNull SoundFacade.SoundEffect so, float pan) {
		Intrinsics.checkNotNullParameter(so, "so");
		if(enabled) {
			if(factory==null){
				System.out.println("sound factory not defined");
			}
			SoundFactory f = factory;
			if (f != null) {
				f.playEffect(so, pan);
			}
		}

	}

	public static final void setFactory(@NotNull SoundFactory implementation) {
		Intrinsics.checkNotNullParameter(implementation, "implementation");
		factory = implementation;
	}

	public static final void setEnabled(boolean value){
		enabled = value;
	}

	public static final void refreshEnabled(){
		enabled = OptionsFacade.INSTANCE.getBoolean("op_so2", true);
	}

	public static enum SoundEffect {
		MOV_FITXA,
		FI_DAU,
		SORTIDA_FITXA,
		NO_POT_MOURE,
		FITXA_MORTA,
		GUANYA,
		PERD;

		private static final EnumEntries<SoundEffect> entries = EnumEntriesKt.enumEntries(SoundEffect.values());

		public static EnumEntries<SoundEffect> getEntries() {
			return entries;
		}
	}
}
