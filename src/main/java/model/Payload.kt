/*
 * Names the map that JsonWriter turns into a JSON object.
 */
package model

typealias Payload = Map<String, Any?>
