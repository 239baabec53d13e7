package annotation;

/**
 * The Interface DisplayFilter.
 */
public interface DisplayFilter {
	
	/**
	 * Checks if is displayed.
	 *
	 * @param ann the ann
	 * @return true, if is displayed
	 */
	boolean isDisplayed(DisplayableAnnotation ann);
}
