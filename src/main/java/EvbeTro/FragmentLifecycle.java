/*
 * Declares pause and resume callbacks that any fragment implementing this interface must provide.
 */
package EvbeTro;

public interface FragmentLifecycle {

	
	    public void onPauseFragment();
	    public void onResumeFragment();


}
