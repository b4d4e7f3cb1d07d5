/*
 * Callback that receives a single int result when it is delivered.
 */
package unnamed;

public interface IntCallback {
    void onResult(int value);
}
