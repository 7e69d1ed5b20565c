/*
 * Declares RawResource, an empty class with no body or constructor parameters.
 */
package bike.x.shared.util

class RawResource
