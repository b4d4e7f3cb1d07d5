/*
 * Declares how controllers register observers and notify them.
 */
package unnamed;

public interface Controller {
    void addObserver(Controller observer);
    void notifyObservers();
}
