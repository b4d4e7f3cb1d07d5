/*
 * Declares a Controller that also receives an argument-less onAction callback.
 */
package unnamed;

public interface InputListener extends Controller {

  void onAction();
}
