package com.cwa.xcj;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric never loads "javax." classes into its sandbox, so the layer (javax.microedition,
 * javax.wireless) and its tests would see the plain android.jar. This runner loads them there.
 */
public class LayerTestRunner extends RobolectricTestRunner {

	public LayerTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// Copies the default lists so that only shouldAcquire differs.
		InstrumentationConfiguration.Builder b = new InstrumentationConfiguration.Builder(
				super.createClassLoaderConfig(method));
		return new InstrumentationConfiguration(b.classNameTranslations, b.interceptedMethods,
				b.instrumentedPackages, b.instrumentedClasses, b.classesToNotAcquire,
				b.packagesToNotAcquire, b.classesToNotInstrument, b.packagesToNotInstrument,
				b.classesToNotInstrumentRegex) {
			@Override
			public boolean shouldAcquire(String name) {
				// && binds tighter than ||, so classes under the two javax prefixes are also
				// loaded into the sandbox. Every name the default configuration already acquires
				// still is.
				return (name.startsWith("javax.microedition.") || name.startsWith("javax.wireless."))
						&& !name.equals(LayerTestRunner.class.getName()) || super.shouldAcquire(name);
			}

			@Override
			public boolean equals(Object o) {
				// Comparing the runtime class keeps this configuration from ever equalling a plain
				// one built from the same lists.
				return o != null && o.getClass() == getClass() && super.equals(o);
			}

			@Override
			public int hashCode() {
				// Equal configurations still share a hash, because equality also requires
				// super.equals.
				return super.hashCode();
			}
		};
	}

}
