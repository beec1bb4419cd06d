package sos.reports;

import java.lang.reflect.Method;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.extension.ExtensionContext;
import org.junit.jupiter.api.extension.InvocationInterceptor;
import org.junit.jupiter.api.extension.ReflectiveInvocationContext;

/**
 * Runs each test on the event thread, where Swing wants its components used, so that no work a
 * pane leaves queued there (such as a text renderer's highlight damage) runs while the test uses
 * the same components; it then waits for that queued work. What fails in the test fails it.
 */
class OnEventThread implements InvocationInterceptor {

    public void interceptTestMethod(Invocation<Void> invocation, ReflectiveInvocationContext<Method> invocationContext,
        ExtensionContext extensionContext) throws Throwable {
        // A one-slot array lets the lambda hand the failure out.
        Throwable[] failure = new Throwable[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                invocation.proceed();
            } catch (Throwable t) {
                // Catching here keeps invokeAndWait from wrapping the failure, so JUnit gets the
                // test's own exception.
                failure[0] = t;
            }
        });
        // Anything the test left queued lies ahead of this empty task, so it has run once this
        // returns.
        SwingUtilities.invokeAndWait(() -> { });
        if (failure[0] != null) {
            throw failure[0];
        }
    }
}
