/*
 * Stand-in for the consent service's status (README): UNKNOWN until consent is gathered.
 */
package consent;

public enum ConsentStatus {
    UNKNOWN,
    NOT_REQUIRED
}
