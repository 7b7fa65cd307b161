/*
 * Eclipse job scheduling rule that conflicts with and contains only its own instance, so jobs
 * given the same MutexRule run one at a time.
 */
package su.obvaza.discountmanager.trees;

import org.eclipse.core.runtime.jobs.ISchedulingRule;

public class MutexRule implements ISchedulingRule {
	  public boolean isConflicting(ISchedulingRule rule) {
	    if (rule == this) {
	    	return true;
	    }
	    return false;
	  }
	  
	  public boolean contains(ISchedulingRule rule) {
	    if (rule == this) {
	    	return true;
	    }
	    return false;
	  }
}
