/*
 * Callback through which the background tasks hand their result back, wrapped in a LisaMessage.
 */
package nl.telvenex.alliance.asynchtasks;

public abstract interface AsynchCallbackListener
{
  public  abstract void callBack( LisaMessage message);
}
