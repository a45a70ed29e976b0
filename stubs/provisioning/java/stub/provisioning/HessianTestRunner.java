package stub.provisioning;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric's runner for tests that call a Hessian client: Hessian stays with the class loader
 * above Robolectric's sandbox, so that its serializers, which it looks up through every loader up
 * from the context one, are one copy. Everything else runs as under RobolectricTestRunner.
 */
public class HessianTestRunner extends RobolectricTestRunner {
    public HessianTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Unlike plain RobolectricTestRunner, which loads com.caucho classes inside its sandbox,
        // this runner leaves them to the parent class loader.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("com.caucho.")
                .build();
    }
}
