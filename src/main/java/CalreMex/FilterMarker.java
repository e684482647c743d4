package CalreMex;

// a marker a node leaves in the root filter: DEFAULT stands for a filter deferred to the default evaluation
public enum FilterMarker
{
	/**
	 * The sole value, so every marker stands for a deferred filter.
	 */
	DEFAULT
}
