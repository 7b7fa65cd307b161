/*
 * An empty public class in the audit compare package, with no members.
 */
package su.obvaza.discountmanager.audit.compare;

public class CardAuditDialog {}
