/*
 * Base thread type whose subclasses must supply an onMyClose callback.
 */
package it.solravel.apploadfree;

public abstract class MyThreadIO extends Thread {

    public abstract void onMyClose();
}
