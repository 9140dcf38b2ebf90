package nl.telvenex.alliance.interfaces;

/**
 * 
 * Callbacks for the four swipe directions.
 * 
 */
public interface ISwipeGestureCallbacks {
    /**
     * Implementers must handle all four directions; each method covers one swipe.
     */
    public void onSwipeLeft();
    public void onSwipeRight();
	public void onSwipeUp();
	public void onSwipeDown();
}
