/*
 * Has no members; the private constructor blocks instantiation from other classes.
 */
package app.referrer;

public final class ReferrerHelper {

	private ReferrerHelper() {
	}

}
