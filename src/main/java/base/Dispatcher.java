/*
 * Marks an Executor as a dispatcher; it adds no methods of its own.
 */
package base;

import java.util.concurrent.Executor;

public interface Dispatcher extends Executor {
}
