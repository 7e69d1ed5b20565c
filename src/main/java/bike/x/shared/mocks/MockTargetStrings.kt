/*
 * Returns each key unchanged, so tests can assert on keys directly.
 */
package bike.x.shared.mocks

import bike.x.shared.util.TargetStrings

class MockTargetStrings : TargetStrings {
    override fun targetString(key: String): String = key
}
