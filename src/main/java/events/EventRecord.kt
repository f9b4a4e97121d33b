/*
 * Names the map from field name to value that Encoders writes.
 */
package events

typealias EventRecord = Map<String, Any?>
