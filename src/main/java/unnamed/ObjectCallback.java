/*
 * Callback that receives a single ImageLabel result when it is delivered.
 */
package unnamed;

public interface ObjectCallback {
    void onResult(ImageLabel result);
}
